package com.ixlavio.qallam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import com.ixlavio.qallam.Adapter.ViewPagerFragmentAdapter;
import com.ixlavio.qallam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMainActivityWithBothPages() throws Exception {
        MainActivity main = AppLauncher.start().get();
        assertTrue(main.viewPager.getAdapter() instanceof ViewPagerFragmentAdapter);
        assertEquals(main.firstPage, ((ViewPagerFragmentAdapter) main.viewPager.getAdapter()).getItem(0));
        assertEquals(main.secondPage, ((ViewPagerFragmentAdapter) main.viewPager.getAdapter()).getItem(1));
        ListView arabic = main.firstPage.rootView.findViewById(R.id.listView);
        assertEquals("آخر", ((Cursor) arabic.getItemAtPosition(0)).getString(1));
        ListView kurdish = main.secondPage.rootView.findViewById(R.id.listView);
        assertEquals("ئاسمان", ((Cursor) kurdish.getItemAtPosition(0)).getString(1));
    }
}

/*
 * Checks the start-up path. The splash screen must bring up the main activity with both pages
 * wired into the pager and each page's word list loaded. Below SDK 29, the splash first asks for
 * the phone-state permission and opens the main activity exactly once after it is granted.
 * Build.VERSION.SDK_INT is global static state, so the test that changes it restores it in
 * finally.
 */
package com.ixlavio.qallam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.widget.ListView;

import com.ixlavio.qallam.Adapter.ViewPagerFragmentAdapter;
import com.ixlavio.qallam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMainActivityWithBothPages() throws Exception {
        MainActivity main = AppLauncher.start().get();
        assertTrue(main.viewPager.getAdapter() instanceof ViewPagerFragmentAdapter);
        // getItem must return the very fragments the activity keeps as firstPage and secondPage,
        // not new instances.
        assertEquals(main.firstPage, ((ViewPagerFragmentAdapter) main.viewPager.getAdapter()).getItem(0));
        assertEquals(main.secondPage, ((ViewPagerFragmentAdapter) main.viewPager.getAdapter()).getItem(1));
        ListView arabic = main.firstPage.rootView.findViewById(R.id.listView);
        // The first row of each list shows that both dictionaries were loaded, the Arabic one on
        // page 0 and the Kurdish one on page 1.
        assertEquals("آخر", ((Cursor) arabic.getItemAtPosition(0)).getString(1));
        ListView kurdish = main.secondPage.rootView.findViewById(R.id.listView);
        assertEquals("ئاسمان", ((Cursor) kurdish.getItemAtPosition(0)).getString(1));
    }

    @Test
    public void belowSdk29GrantingPhoneStateOpensMainActivityOnce() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked to 28 to take the below-29 branch. The real value is saved first and
        // put back in finally, so later tests run on the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            AppLauncher.idleFor(Duration.ofSeconds(1));
            assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
            // Robolectric records the permission request as a started activity with the
            // REQUEST_PERMISSIONS action. The null right after it proves nothing else, in
            // particular no main activity, starts before the answer.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
            assertNull(shadowOf(app).getNextStartedActivity());

            // the user allows it, and Android hands the answer back to the screen that asked
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // The grant is delivered straight to the callback, as Android would deliver it,
            // because the shadow does not call it back by itself.
            splash.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // The wait is real time rather than looper time, and idle then runs whatever has been
            // posted. This gives a start that arrives after a real delay its chance to happen.
            Thread.sleep(800);
            AppLauncher.idle();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // A second started activity would mean the grant path opened MainActivity twice.
            assertNull("MainActivity opened twice", shadowOf(app).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

/*
 * Launches the app through AppLauncher, prints how many words each of the main screen's two pages
 * lists along with its first word, and saves the window as PNG files before and after switching
 * the pager to its second page. picture lays out and draws the decor view at its current size into
 * a bitmap. The final assertion checks that the pager stayed on page index 1.
 */
package com.ixlavio.qallam.Activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ixlavio.qallam.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher activity, follows Splash to MainActivity and writes a picture
 * of each page of the main screen to target/main-screen.png and target/main-screen-page2.png. Not part of the test run: README's start command
 * runs it alone (mvn -B test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi")
public class StartApp {
    @Test
    public void startAndPicture() throws Exception {
        MainActivity main = AppLauncher.start().get();
        for (View page : new View[]{main.firstPage.rootView, main.secondPage.rootView}) {
            ListView list = page.findViewById(R.id.listView);
            // The cursor adapter returns its cursor moved to the asked row, so getString(1) reads
            // the second column of the first row.
            System.out.println("page lists " + list.getCount() + " words, first: "
                    + ((android.database.Cursor) list.getItemAtPosition(0)).getString(1));
        }
        picture(main, "target/main-screen.png");
        // Passing false skips the smooth scroll, so the page is current at once and the next
        // picture shows it without idling the looper.
        main.viewPager.setCurrentItem(1, false);
        picture(main, "target/main-screen-page2.png");
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    private static void picture(MainActivity main, String name) throws Exception {
        View screen = main.getWindow().getDecorView();
        // EXACTLY specs at the present width and height keep the window its size while measure and
        // layout place views changed since the last pass, such as the newly shown page.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen picture: " + file.getAbsolutePath());
    }
}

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
 * of the main screen to target/main-screen.png. Not part of the test run: README's start command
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
            System.out.println("page lists " + list.getCount() + " words, first: "
                    + ((android.database.Cursor) list.getItemAtPosition(0)).getString(1));
        }
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen picture: " + file.getAbsolutePath());
        assertEquals(0, main.viewPager.getCurrentItem());
    }
}

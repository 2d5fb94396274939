/*
 * Drives the app under Robolectric as a device would: start polls for Splash's launch of
 * MainActivity and takes it through its lifecycle by hand, follow builds whatever screen was last
 * asked for, and the touch helpers tap through Finger at computed points. Time only moves when the
 * main Looper is idled.
 */
package com.ixlavio.qallam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixlavio.qallam.Finger;
import com.ixlavio.qallam.Menu.MenuTouch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, from its launcher activity, and follows the screens it opens.
 */
final class AppLauncher {
    private AppLauncher() {
    }

    /** Starts Splash and follows it to MainActivity, which it opens after 500 ms. */
    static ActivityController<MainActivity> start() throws InterruptedException {
        return start(() -> { });
    }

    /**
     * As start(), running beforeLayout once MainActivity is created, before its first layout
     * creates the pages.
     */
    static ActivityController<MainActivity> start(Runnable beforeLayout) throws InterruptedException {
        // lists report the row they jump to as their selection, as on a keyboard-driven device
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Robolectric.buildActivity(Splash.class).setup();
        Intent next = null;
        // Sleeps in real time instead of idling the Looper, for at most 100 × 20 ms = 2 s, four
        // times Splash's 500 ms.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("Splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from Splash's own intent so MainActivity gets whatever extras Splash set; only
        // create runs before beforeLayout.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).create();
        beforeLayout.run();
        // The rest in the platform's order, onPostCreate with no saved state, then visible
        // attaches the window so views get sizes.
        main.start().postCreate(null).resume().visible();
        // lets the menu's start-up animations run, as the first second after start does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Turns the main screen to its second page with the menu's right button, as a user does. */
    static void toSecondPage(MainActivity main) throws ReflectiveOperationException {
        MenuTouch.drawOn(main.menuView);
        MenuTouch.tapRightButton(main.menuView);
        drawFrames(main, Duration.ofSeconds(2));
    }

    /** Opens the screen that the last startActivity asked for, checking that it is the given one. */
    static <T extends Activity> T follow(Class<T> screen) {
        // getNextStartedActivity removes the request it returns, so each start can be followed
        // only once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the key with the given code on a shown keyboard, through the window. */
    static void press(KeyboardView keyboardView, int code) {
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            // Only a key's primary code is matched. Key coordinates exclude the view's padding, so
            // it is added back: a key 100 px wide at x 0 under padding 8 is tapped at 58.
            if (key.codes[0] == code) {
                Finger.tap(keyboardView, keyboardView.getPaddingLeft() + key.x + key.width / 2f,
                        keyboardView.getPaddingTop() + key.y + key.height / 2f);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    static void type(KeyboardView keyboardView, String text) {
        for (char c : text.toCharArray()) {
            // Each char serves as a key code, so a word can only be typed where some key's first
            // code equals each character.
            press(keyboardView, c);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets time pass while the screen is drawn, frame by frame, as a device draws it. */
    static void drawFrames(Activity activity, Duration duration) {
        View screen = activity.getWindow().getDecorView();
        // The decor view needs a non-zero size by now, or createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 16 ms, about one 60 Hz frame, idling then drawing, so 2 s makes 125 steps.
        for (long ms = 0; ms < duration.toMillis(); ms += 16) {
            idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** Touches the clear icon at the right end of a search field. */
    static void tapClearIcon(EditText field) {
        // One pixel inside the right padding at mid-height, the last column of the right compound
        // drawable: a 400 px field with padding 20 is touched at x 379.
        Finger.tap(field, field.getWidth() - field.getPaddingRight() - 1, field.getHeight() / 2f);
    }
}

/*
 * Exercises the main activity's frame: the drawn menu view and its page buttons, the pager's
 * zoom-out transition, the order in which back closes things, menu items that toast and open
 * screens, share the APK or recolour the app, the text-to-speech speaker, and start-up checks on
 * the debug flag and installed packages. MenuTouch draws and taps the menu by its drawn regions,
 * so drawOn must come before any measure or tap. AppLauncher.drawFrames advances page animations.
 * Helpers gather colour swatches, read background colours, install fake packages and build
 * signature bytes of a chosen hash.
 */
package com.ixlavio.qallam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlavio.qallam.Finger;
import com.ixlavio.qallam.Keyboard.KDKeyboardView;
import com.ixlavio.qallam.Menu.MenuItem2;
import com.ixlavio.qallam.Menu.MenuTouch;
import com.ixlavio.qallam.Menu.MenuView;
import com.ixlavio.qallam.R;
import com.ixlavio.qallam.Service.DetectorService;
import com.thebluealliance.spectrum.internal.ColorItem;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Reads the latest toast's view as a TextView, so this only works for toasts whose view is a
     * single TextView.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void menuButtonsSwitchPagesWithTheZoomOutTransformer() throws Exception {
        MainActivity main = AppLauncher.start().get();
        // Drawing first gives the menu its size and item regions; without it the taps have nothing
        // to hit.
        MenuTouch.drawOn(main.menuView);
        MenuTouch.tapRightButton(main.menuView);
        AppLauncher.drawFrames(main, Duration.ofSeconds(2));
        assertEquals(1, main.viewPager.getCurrentItem());
        // the page left behind stands at position -1: shrunk to 0.85 and half faded
        assertEquals(0.85f, main.firstPage.rootView.getScaleX(), 0.001f);
        assertEquals(0.5f, main.firstPage.rootView.getAlpha(), 0.001f);

        MenuTouch.tapLeftButton(main.menuView);
        AppLauncher.drawFrames(main, Duration.ofSeconds(2));
        assertEquals(0, main.viewPager.getCurrentItem());

        // The pager's private mScroller is read by reflection to prove it was replaced by a
        // DurationScroller, the class that sets how long page switches take.
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertEquals("DurationScroller", scroller.get(main.viewPager).getClass().getSimpleName());
    }

    @Test
    public void openMenuIsHalfItsWidthHighWithEveryItemInsideAndClosesToItsRadius() throws Exception {
        MenuView menu = AppLauncher.start().get().menuView;
        MenuTouch.drawOn(menu);
        // Closed, the menu is one seventh of its width high; for example, 700 px wide gives 100
        // px, the radius the test names refer to.
        assertEquals(menu.getWidth() / 7, menu.getHeight());

        MenuTouch.tapToggle(menu);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isExpanded());
        // Open, the menu is half its width high, so 700 px wide gives 350 px, and every item's
        // region must start at or below top 0.
        assertEquals(menu.getWidth() / 2, menu.getHeight());
        for (Map.Entry<String, MenuItem2> item : MenuTouch.items(menu).entrySet()) {
            Rect bounds = item.getValue().getRegion().getBounds();
            assertTrue(item.getKey() + " lies above the menu: " + bounds, bounds.top >= 0);
        }

        MenuTouch.tapToggle(menu);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isExpanded());
        assertEquals(menu.getWidth() / 7, menu.getHeight());
    }

    @Test
    public void closedMenuStaysItsRadiusHighAfterTheKeyboardAndItsButtonsStillTurnPages() throws Exception {
        MainActivity main = AppLauncher.start().get();
        MenuView menu = main.menuView;
        MenuTouch.drawOn(menu);
        // The keyboard on the Arabic page is shown, typed into and cancelled, and the closed menu
        // must come back to width/7 rather than keep another height.
        Finger.tap(main.firstPage.searchEditText);
        KDKeyboardView keyboard = main.firstPage.rootView.findViewById(R.id.KDKeyboard);
        AppLauncher.press(keyboard, 'ب');
        AppLauncher.press(keyboard, Keyboard.KEYCODE_CANCEL);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertEquals(menu.getWidth() / 7, menu.getHeight());
        AppLauncher.toSecondPage(main);
        assertEquals(1, main.viewPager.getCurrentItem());

        Finger.tap(main.secondPage.editText);
        AppLauncher.press(main.secondPage.rootView.findViewById(R.id.KDKeyboard), 'ب');
        // On the Kurdish page, back closes the keyboard instead of the cancel key. The left menu
        // button must still turn back to page 0 afterwards.
        main.onBackPressed();
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertEquals(menu.getWidth() / 7, menu.getHeight());
        MenuTouch.tapLeftButton(menu);
        AppLauncher.drawFrames(main, Duration.ofSeconds(2));
        assertEquals(0, main.viewPager.getCurrentItem());
    }

    @Test
    public void backClosesTheKeyboardThenTheMenuThenLeaves() throws Exception {
        MainActivity main = AppLauncher.start().get();
        MenuTouch.drawOn(main.menuView);
        Finger.tap(main.firstPage.searchEditText);
        // Back works in layers: the first press hides the keyboard, the next closes the expanded
        // menu, and only the third finishes the activity. Each step is checked with isFinishing.
        main.onBackPressed();
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertFalse(main.firstPage.isKeyboardVisible());
        assertFalse(main.isFinishing());

        MenuTouch.tapToggle(main.menuView);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertTrue(main.menuView.isExpanded());
        main.onBackPressed();
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertFalse(main.menuView.isExpanded());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutHelpAndRegistryToastAndOpenTheirScreens() throws Exception {
        MainActivity main = AppLauncher.start().get();
        // Each row pairs the item name MenuTouch looks up with the Kurdish toast it must show, and
        // screens lists the activity each opens, in the same order.
        String[][] items = {{"About", "دەربارە"}, {"Help", "یارمەتی"}, {"Registry", "بەشی خۆتۆمارکردن"}};
        Class<?>[] screens = {AboutActivity.class, HelpActivity.class, RegActivity.class};
        for (int i = 0; i < items.length; i++) {
            MenuTouch.chooseItem(main.menuView, items[i][0]);
            assertEquals(items[i][1], toastText());
            // asSubclass narrows the Class<?> so follow accepts it as an Activity class.
            AppLauncher.follow(screens[i].asSubclass(android.app.Activity.class));
        }
    }

    @Test
    public void sendApkOffersTheAppsOwnApkFile() throws Exception {
        MainActivity main = AppLauncher.start().get();
        MenuTouch.chooseItem(main.menuView, "SendAPK");

        // Sharing goes through a chooser that wraps an ACTION_SEND intent. Its stream URI comes
        // from the app's file provider with a read grant so the receiving app can open it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
        Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixlavio.qallam.fileprovider", apk.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The APK is copied to cache/apk/Qallam.apk, and equal length to the installed sourceDir
        // file shows the whole file was copied.
        File copy = new File(main.getCacheDir(), "apk/Qallam.apk");
        assertEquals(new File(main.getApplicationInfo().sourceDir).length(), copy.length());
    }

    @Test
    public void pickedColourRecoloursMenuPagesAndLaterScreens() throws Exception {
        MainActivity main = AppLauncher.start().get();
        MenuTouch.chooseItem(main.menuView, "colorItem");

        // The colour dialog is found by its "colorDialog" tag. Its swatches are gathered from the
        // dialog window's view tree and must match the demo_colors array one for one.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("colorDialog");
        List<ColorItem> colours = new ArrayList<>();
        collect(dialog.getDialog().getWindow().getDecorView(), colours);
        assertEquals(main.getResources().getIntArray(R.array.demo_colors).length, colours.size());
        // Tapping the third swatch picks demo_colors[2]. The menu, both first-page bars, the
        // second page's bar and a word screen opened later must all take that colour.
        Finger.tap(colours.get(2));
        int picked = main.getResources().getIntArray(R.array.demo_colors)[2];

        assertEquals(picked, MenuTouch.menuColor(main.menuView));
        assertEquals(picked, background(main.firstPage.rootView.findViewById(R.id.linearLayout)));
        assertEquals(picked, background(main.firstPage.rootView.findViewById(R.id.linearLayout2)));
        assertEquals(picked, background(main.secondPage.rootView.findViewById(R.id.linearLayout)));

        Finger.tap(((ListView) main.firstPage.rootView.findViewById(R.id.listView)).getChildAt(1));
        ArabicMeanActivity word = AppLauncher.follow(ArabicMeanActivity.class);
        assertEquals(picked, background(word.findViewById(R.id.linearLayout)));

        // kept for the next start
        main.finish();
        // A fresh start after finish still shows the picked colour, so the choice is stored rather
        // than held in memory.
        assertEquals(picked, MenuTouch.menuColor(AppLauncher.start().get().menuView));
    }

    /**
     * The cast fails with ClassCastException when the background is not a plain ColorDrawable,
     * which fails the test.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Depth-first walk that adds each ColorItem found and does not look inside it.
     */
    private static void collect(View view, List<ColorItem> found) {
        if (view instanceof ColorItem) {
            found.add((ColorItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void speakerButtonSpeaksTheWordOnceTextToSpeechIsReady() throws Exception {
        // The callback runs during start-up. It marks Arabic as available and reports the last
        // TextToSpeech instance as initialised with SUCCESS, which is what lets the speaker
        // buttons appear.
        MainActivity main = AppLauncher.start(() -> {
            ShadowTextToSpeech.addLanguageAvailability(new Locale("ar"));
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }).get();
        ListView list = main.firstPage.rootView.findViewById(R.id.listView);
        View sound = list.getChildAt(1).findViewById(R.id.sound);
        assertEquals(View.VISIBLE, sound.getVisibility());
        Finger.tap(sound);
        // The spoken text must be exactly the name shown in the same row.
        assertEquals(((TextView) list.getChildAt(1).findViewById(R.id.Search_list_item_name)).getText().toString(),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void speakerButtonStaysHiddenUntilTextToSpeechIsReady() throws Exception {
        MainActivity main = AppLauncher.start().get();
        ListView list = main.firstPage.rootView.findViewById(R.id.listView);
        // Without the onInit call from the other test, the engine never reports ready and the
        // speaker stays GONE.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.sound).getVisibility());
    }

    @Test
    public void debuggableBuildClosesMainActivity() throws Exception {
        // The debuggable flag is set on the application info before start-up, and the main
        // activity then finishes itself at once.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(AppLauncher.start().get().isFinishing());
    }

    /**
     * Builds a PackageInfo with one signature made from the given bytes and registers it with the
     * shadow package manager, so start-up code that queries packages sees it.
     */
    private static void install(String name, String version, byte[] signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        info.signatures = new Signature[]{new Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Takes the next started service off the shadow's queue, so each call consumes one start and
     * returns null once none are left.
     */
    private static Intent startedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void detectorServiceStartsForAnother3xKdictSignature() throws Exception {
        // Version 3.2 with signature bytes {1, 2, 3} is the case that starts DetectorService.
        install("www.kdict.net", "3.2", new byte[]{1, 2, 3});
        AppLauncher.start();
        assertEquals(DetectorService.class.getName(), startedService().getComponent().getClassName());
    }

    @Test
    public void detectorServiceStaysOffOtherwise() throws Exception {
        // Three start-ups that must not start the service: version 2.9; version 3.2 but a
        // signature whose hash is exactly -1177106831; and version 3.2 with com.ixlavio.FastDict
        // also installed. Installs accumulate, so the third case has both packages present.
        install("www.kdict.net", "2.9", new byte[]{1, 2, 3});
        AppLauncher.start();
        assertNull(startedService());

        install("www.kdict.net", "3.2", bytesHashingTo(-1177106831));
        AppLauncher.start();
        assertNull(startedService());

        install("www.kdict.net", "3.2", new byte[]{1, 2, 3});
        install("com.ixlavio.FastDict", "1.0", new byte[]{4});
        AppLauncher.start();
        assertNull(startedService());
    }

    /** Seven bytes whose Arrays.hashCode, and so the Signature's hash, is the given one. */
    private static byte[] bytesHashingTo(int hash) {
        // Arrays.hashCode starts at 1 and does h = 31*h + b for each of the 7 bytes, giving 31^7 +
        // b0*31^6 + … + b6 in wrapping int arithmetic. Subtracting 31^7 leaves the weighted sum
        // the bytes must make, kept in a long so the later divisions are exact.
        long rest = hash - (int) 27512614111L; // 31^7 as an int
        byte[] bytes = new byte[7];
        for (int i = 6; i >= 0; i--) {
            // Balanced base-31 digits from the last byte, whose weight is 1. For example, rest 47
            // gives floorMod(62, 31) - 15 = -15, then rest = (47 + 15) / 31 = 2. Digits stay in
            // -15..15, so they always fit a byte, and seven of them cover well beyond the int
            // range.
            long digit = Math.floorMod(rest + 15, 31) - 15;
            bytes[i] = (byte) digit;
            rest = (rest - digit) / 31;
        }
        // Checks that Signature.hashCode really equals Arrays.hashCode of the bytes; otherwise the
        // helper fails here rather than in the test using it.
        assertEquals(hash, new Signature(bytes).hashCode());
        return bytes;
    }
}

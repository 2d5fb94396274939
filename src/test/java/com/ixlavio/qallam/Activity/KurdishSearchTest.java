/*
 * Drives the Kurdish page of the main screen through its on-screen keyboard under Robolectric.
 * Each test types letters, reads the word list's cursor rows and follows taps into the meaning
 * screen. Locked words lead on to registration. The fields are filled again by startApp before
 * every test, so each test begins on a fresh activity showing the unfiltered Kurdish list.
 */
package com.ixlavio.qallam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.inputmethodservice.Keyboard;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.base.core.util.TextHelper;

import com.ixlavio.qallam.Finger;
import com.ixlavio.qallam.Keyboard.KDKeyboardView;
import com.ixlavio.qallam.R;
import com.ixlavio.qallam.ui.ColoredLinkSpan;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KurdishSearchTest {
    private MainActivity main;
    private TranslateFragment2 page;
    private ListView list;
    private KDKeyboardView keyboard;

    /**
     * The list and keyboard are looked up under the second page's root view because the first page
     * uses the same ids (listView, KDKeyboard), so calling toSecondPage first puts these tests on
     * the Kurdish page.
     */
    @Before
    public void startApp() throws Exception {
        main = AppLauncher.start().get();
        AppLauncher.toSecondPage(main);
        page = main.secondPage;
        list = page.rootView.findViewById(R.id.listView);
        keyboard = page.rootView.findViewById(R.id.KDKeyboard);
    }

    /**
     * Column 1 of the cursor at row 0 holds the word text, as the assertions comparing it with
     * Kurdish words show.
     */
    private String firstWord() {
        return ((Cursor) list.getItemAtPosition(0)).getString(1);
    }

    @Test
    public void keyboardTypesListsJumpsClearsAndHides() {
        Finger.tap(page.editText);
        // The keyboard comes in with an animation; idling a second lets it settle, so translation
        // 0 and alpha 1 are its final values rather than a frame in between.
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertTrue(page.isKeyboardVisible());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(0f, keyboard.getTranslationX(), 0f);
        assertEquals(1f, keyboard.getAlpha(), 0f);

        AppLauncher.press(keyboard, 'ب');
        // One letter filters the list to three words. After the second letter the test reads the
        // selected position instead, so the list jumps to the matching row, here row 1.
        assertEquals(3, list.getCount());
        assertEquals("باوک", firstWord());
        AppLauncher.press(keyboard, 'ر');
        assertEquals(1, list.getSelectedItemPosition());

        // Clearing the field brings back the unfiltered list, whose first word is the same one
        // LaunchTest sees at start-up.
        AppLauncher.tapClearIcon(page.editText);
        assertEquals("ئاسمان", firstWord());

        // KEYCODE_CANCEL acts as the hide key. After the animation the keyboard is gone and the
        // menu view is visible.
        AppLauncher.press(keyboard, Keyboard.KEYCODE_CANCEL);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertFalse(page.isKeyboardVisible());
        assertEquals(View.VISIBLE, main.menuView.getVisibility());
    }

    @Test
    public void everyLetterOfTheWordsHasItsKey() {
        Finger.tap(page.editText);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        // Typing letter by letter fails if a letter has no key. The selected row holds the full
        // word while the field keeps only the typed prefix.
        AppLauncher.type(keyboard, "دەری");
        assertEquals("دەریا", ((Cursor) list.getSelectedItem()).getString(1));
        AppLauncher.tapClearIcon(page.editText);
        AppLauncher.type(keyboard, "پێن");
        assertEquals("پێن", page.editText.getOriginalText());
        assertEquals("پێنووس", ((Cursor) list.getSelectedItem()).getString(1));
    }

    @Test
    public void eachMeaningPartShowsThatArabicWordsMeaning() {
        Finger.tap(page.editText);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        AppLauncher.press(keyboard, 'خ');
        Finger.tap(list.getChildAt(0));
        KurdishMeanActivity screen = AppLauncher.follow(KurdishMeanActivity.class);
        TextView mean = screen.findViewById(R.id.mean_TV);
        TextView wordMean = screen.findViewById(R.id.wordMean);
        // The meaning text is two Arabic words joined by " - ", and each part carries its own
        // ColoredLinkSpan, so two spans are expected.
        assertEquals(TextHelper.toDisplayText("أرض - صعيد"), mean.getText().toString());
        ColoredLinkSpan[] parts = ((Spanned) mean.getText()).getSpans(0, mean.length(), ColoredLinkSpan.class);
        assertEquals(2, parts.length);

        // Tapping the second span fills wordMean with that Arabic word's Kurdish meaning, passed
        // through the same toDisplayText as the meaning itself.
        Finger.tap(mean, parts[1]);
        assertEquals(TextHelper.toDisplayText("خاک"), wordMean.getText().toString());

        // أرض is a locked word
        Finger.tap(mean, parts[0]);
        // For the locked first part, wordMean holds a link instead of a meaning, and clicking it
        // is expected to lead to RegActivity.
        ArabicSearchTest.clickLink(wordMean);
        AppLauncher.follow(RegActivity.class);
    }

    @Test
    public void lockedWordShowsTheRegisterLink() {
        // No letter is typed here, so child 3 is the fourth row of the unfiltered list, whose word
        // is locked.
        Finger.tap(list.getChildAt(3));
        KurdishMeanActivity screen = AppLauncher.follow(KurdishMeanActivity.class);
        assertEquals("ئەسپ", ((TextView) screen.findViewById(R.id.word_TV)).getText().toString());
        ArabicSearchTest.clickLink(screen.findViewById(R.id.mean_TV));
        AppLauncher.follow(RegActivity.class);
    }
}

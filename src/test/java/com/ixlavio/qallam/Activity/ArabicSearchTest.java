/*
 * Works MainActivity's first page through the app's own keyboard: typing narrows or jumps the word
 * list, delete and the clear icon bring back the starting list, Done hides the keyboard and shows
 * the menu, and rows open ArabicMeanActivity with its meaning, phrases and register link. Each
 * test starts a fresh app with the search field tapped.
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
import com.ixlavio.qallam.Menu.MenuView;
import com.ixlavio.qallam.R;
import com.ixlavio.qallam.ui.ColoredLinkSpan;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArabicSearchTest {
    private MainActivity main;
    private TranslateFragment page;
    private ListView list;
    private KDKeyboardView keyboard;

    @Before
    public void startApp() throws Exception {
        main = AppLauncher.start().get();
        page = main.firstPage;
        list = page.rootView.findViewById(R.id.listView);
        keyboard = page.rootView.findViewById(R.id.KDKeyboard);
        Finger.tap(page.searchEditText);
        // A second of idle time lets the keyboard finish appearing before any key is pressed.
        AppLauncher.idleFor(Duration.ofSeconds(1));
    }

    private String firstWord() {
        // List items are cursors on their row; column 1 is the word.
        return ((Cursor) list.getItemAtPosition(0)).getString(1);
    }

    @Test
    public void keyboardTypesListsJumpsClearsAndHides() {
        assertTrue(page.isKeyboardVisible());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(View.GONE, main.menuView.getVisibility());

        AppLauncher.press(keyboard, 'ك');
        // The typed letter is checked in originalText, which the keyboard keeps, not in the
        // field's display text.
        assertEquals("ك", page.searchEditText.getOriginalText());
        assertEquals(3, list.getCount());
        assertEquals("كتاب", firstWord());

        AppLauncher.type(keyboard, "تب");
        // With كتب typed out the list jumps to that word's row, reported as the selection,
        // position 1.
        assertEquals(1, list.getSelectedItemPosition());

        for (int i = 0; i < 3; i++) {
            // Three deletes undo the three typed letters, bringing back the full starting list of
            // 8, آخر first.
            AppLauncher.press(keyboard, Keyboard.KEYCODE_DELETE);
        }
        assertEquals("", page.searchEditText.getText().toString());
        assertEquals(8, list.getCount());
        assertEquals("آخر", firstWord());

        // KEYCODE_CANCEL acts as Done: the keyboard hides and, a second later, the menu is visible
        // again.
        AppLauncher.press(keyboard, Keyboard.KEYCODE_CANCEL);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        assertFalse(page.isKeyboardVisible());
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(View.VISIBLE, main.menuView.getVisibility());
    }

    @Test
    public void harakatAndHamzaKeysTypeWholeWordsInEitherMode() {
        // with harakat, the word is matched as written, harakat included
        Finger.tap(page.rootView.findViewById(R.id.radioButton2));
        AppLauncher.type(keyboard, "كُتُب");
        assertEquals("كُتُب", ((Cursor) list.getSelectedItem()).getString(1));

        // The other radio button turns harakat matching off; the clear icon empties the field so
        // the next word starts fresh.
        Finger.tap(page.rootView.findViewById(R.id.radioButton));
        AppLauncher.tapClearIcon(page.searchEditText);
        AppLauncher.type(keyboard, "والدة");
        assertEquals("والدة", ((Cursor) list.getSelectedItem()).getString(1));
    }

    @Test
    public void clearIconBringsBackTheFirstList() {
        AppLauncher.type(keyboard, "بي");
        // After بي the first row is باب, the same first word queryWords gives for ب.
        assertEquals("باب", firstWord());
        AppLauncher.tapClearIcon(page.searchEditText);
        // Clearing empties originalText too, and the list returns to the starting one, آخر first.
        assertEquals("", page.searchEditText.getOriginalText());
        assertEquals("آخر", firstWord());
    }

    @Test
    public void wordScreenShowsTheReadableMeaningAndRelatedPhrases() {
        // Row 1 of the starting list is the word the screen then shows with harakat, أَب.
        Finger.tap(list.getChildAt(1));
        ArabicMeanActivity screen = AppLauncher.follow(ArabicMeanActivity.class);
        assertEquals("أَب", ((TextView) screen.findViewById(R.id.word_TV)).getText().toString());
        TextView mean = screen.findViewById(R.id.mean_TV);
        assertEquals(TextHelper.toDisplayText("باوک"), mean.getText().toString());

        ListView phrases = screen.findViewById(R.id.defListView);
        assertEquals(3, phrases.getCount());
        TextView firstPhrase = phrases.getChildAt(0).findViewById(R.id.Search_list_item_name);
        assertEquals("أب وأم", firstPhrase.getText().toString());
        // Exactly one span covers the phrase's first two characters.
        assertEquals(1, ((Spanned) firstPhrase.getText()).getSpans(0, 2, Object.class).length);

        // a phrase's meaning is locked for an unregistered app
        Finger.tap(phrases.getChildAt(0));
        // The word field now shows the phrase, so it loaded on the same screen instead of opening
        // another.
        assertEquals("أب وأم", ((TextView) screen.findViewById(R.id.word_TV)).getText().toString());
        clickLink(mean);
        AppLauncher.follow(RegActivity.class);
    }

    @Test
    public void lockedWordShowsTheRegisterLink() {
        // the keyboard covers the row until Done hides it
        AppLauncher.press(keyboard, Keyboard.KEYCODE_CANCEL);
        AppLauncher.idleFor(Duration.ofSeconds(1));
        // Row 3 is a locked word: its shaped meaning must not appear, and its one link leads to
        // registration.
        Finger.tap(list.getChildAt(3));
        ArabicMeanActivity screen = AppLauncher.follow(ArabicMeanActivity.class);
        TextView mean = screen.findViewById(R.id.mean_TV);
        assertFalse(mean.getText().toString().contains(TextHelper.toDisplayText("زەوی")));
        clickLink(mean);
        AppLauncher.follow(RegActivity.class);
    }

    static void clickLink(TextView view) {
        ColoredLinkSpan[] links = ((Spanned) view.getText()).getSpans(0, view.length(), ColoredLinkSpan.class);
        // Exactly one ColoredLinkSpan is allowed, and Finger taps that span on the view.
        assertEquals(1, links.length);
        Finger.tap(view, links[0]);
    }
}

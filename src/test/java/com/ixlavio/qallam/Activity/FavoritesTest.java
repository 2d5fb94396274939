/*
 * Stars words on the meaning screens and checks the toast each tap shows, the star's state when
 * the word is opened anew, and the Favorite screen's list, newest first, for the first page's
 * words and the second page's.
 */
package com.ixlavio.qallam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.base.core.util.TextHelper;

import com.ixlavio.qallam.Menu.MenuTouch;
import com.ixlavio.qallam.Finger;
import com.ixlavio.qallam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static <T extends Activity> T open(ListView list, int row, Class<T> screen) {
        // Taps the row's view, so only rows laid out on screen can be opened, counted from the
        // first visible child.
        Finger.tap(list.getChildAt(row));
        return AppLauncher.follow(screen);
    }

    private static ToggleButton star(Activity screen) {
        return screen.findViewById(R.id.startoggleButton);
    }

    private static FavoriteActivity openFavorites(MainActivity main) throws Exception {
        MenuTouch.chooseItem(main.menuView, "Favorite");
        return AppLauncher.follow(FavoriteActivity.class);
    }

    private static String row(ListView list, int position) {
        // Column 2 of a favourites row is the word.
        return ((Cursor) list.getItemAtPosition(position)).getString(2);
    }

    @Test
    public void arabicStarAddsRemovesAndListsNewestFirst() throws Exception {
        MainActivity main = AppLauncher.start().get();
        ListView words = main.firstPage.rootView.findViewById(R.id.listView);

        ArabicMeanActivity father = open(words, 1, ArabicMeanActivity.class);
        // Nothing is stored yet, so the star starts off.
        assertFalse(star(father).isChecked());
        Finger.tap(star(father));
        assertEquals("زیادکرا بۆ بەشی لیستی دڵخوازەکان", ShadowToast.getTextOfLatestToast());
        // A freshly built screen reads the star from storage, so this shows the tap was saved and
        // not just drawn.
        assertTrue(star(open(words, 1, ArabicMeanActivity.class)).isChecked());
        // The first screen stays usable after another opened, and its second tap removes the
        // favourite.
        Finger.tap(star(father));
        assertEquals("سڕایەوە لە لیستی دڵخوازەکان", ShadowToast.getTextOfLatestToast());
        assertFalse(star(open(words, 1, ArabicMeanActivity.class)).isChecked());

        Finger.tap(star(open(words, 1, ArabicMeanActivity.class)));
        Finger.tap(star(open(words, 2, ArabicMeanActivity.class)));
        // أب is starred before أخ, so أخ, the later one, heads the list.
        FavoriteActivity favorites = openFavorites(main);
        ListView list = favorites.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("أخ", row(list, 0));
        assertEquals("أب", row(list, 1));

        // Opening from the list shows the same meaning screen, word with harakat and star already
        // checked.
        ArabicMeanActivity again = open(list, 0, ArabicMeanActivity.class);
        assertEquals("أَخ", ((TextView) again.findViewById(R.id.word_TV)).getText().toString());
        assertEquals(TextHelper.toDisplayText("برا"), ((TextView) again.findViewById(R.id.mean_TV)).getText().toString());
        assertTrue(star(again).isChecked());
    }

    @Test
    public void kurdishStarAddsAndListsOnPageTwo() throws Exception {
        MainActivity main = AppLauncher.start().get();
        AppLauncher.toSecondPage(main);
        ListView words = main.secondPage.rootView.findViewById(R.id.listView);
        Finger.tap(star(open(words, 1, KurdishMeanActivity.class)));
        // Row 1 is starred before row 0, so row 0's word, starred last, heads the list.
        Finger.tap(star(open(words, 0, KurdishMeanActivity.class)));
        KurdishMeanActivity removed = open(words, 2, KurdishMeanActivity.class);
        Finger.tap(star(removed));
        // A second tap on the same screen unstars row 2, so the list holds only two.
        Finger.tap(star(removed));

        ListView list = openFavorites(main).findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("ئاسمان", row(list, 0));
        assertEquals("ئاو", row(list, 1));

        KurdishMeanActivity again = open(list, 1, KurdishMeanActivity.class);
        assertEquals("ئاو", ((TextView) again.findViewById(R.id.word_TV)).getText().toString());
        // The Kurdish word's screen shows its Arabic meaning shaped for display.
        assertEquals(TextHelper.toDisplayText("ماء"), ((TextView) again.findViewById(R.id.mean_TV)).getText().toString());
        assertTrue(star(again).isChecked());
    }
}

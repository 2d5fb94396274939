/*
 * Runs ArkuDatabase, KuarDatabase and FavoritesDatabase under Robolectric on their asset databases
 * and checks their rules: the table a word's first letter picks, matching with and without
 * harakat, reading stored meanings through Transliterator, and favourites filed by id, word and
 * table.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;

import app.base.core.db.Transliterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstLetterPicksTheTableAndUnmappedLettersFallBack() {
        ArkuDatabase arku = new ArkuDatabase(context);
        // The cursor is read without moveToFirst, so queryWords returns it already on its first
        // row; column 1 is the word.
        assertEquals("آخر", arku.queryWords("أب").getString(1));
        // the alef forms share table a; an unmapped letter falls back to it too
        for (String word : new String[]{"إ", "ا", "آ", "ژ"}) {
            Cursor words = arku.queryWords(word);
            assertEquals(8, words.getCount());
        }
        assertEquals("باب", arku.queryWords("ب").getString(1));

        KuarDatabase kuar = new KuarDatabase(context);
        assertEquals("باوک", kuar.queryWords("ب").getString(1));
        assertEquals("ئاسمان", kuar.queryWords("ا").getString(1));
        // transliterateFirst gives the Latin table name for a word's first letter, two letters
        // long for ژ.
        assertEquals("b", KuarDatabase.transliterateFirst("باوک"));
        assertEquals("zh", KuarDatabase.transliterateFirst("ژیان"));
    }

    @Test
    public void matchingWithAndWithoutHarakat() {
        ArkuDatabase arku = new ArkuDatabase(context);
        // without harakat the stripped form is matched, sorted; with them the written word is
        Cursor stripped = arku.queryMatches("كتب", false);
        assertEquals(1, stripped.getCount());
        assertEquals("كُتُب", stripped.getString(1));
        // With harakat on, the unmarked letters find nothing, since كُتُب is stored marked.
        assertEquals(0, arku.queryMatches("كتب", true).getCount());
        Cursor written = arku.queryMatches("كت", true);
        assertEquals("كتاب", written.getString(1));
        assertEquals(3, arku.queryContains("أب").getCount());
    }

    @Test
    public void meaningIsReadableOnlyWithItsOwnKey() {
        String stored = new KuarDatabase(context).queryWords("ب").getString(2);
        // Only key "3" gives the meaning back; key "0" leaves the stored characters as they are,
        // so the result differs.
        Transliterator.setLanguage("3");
        assertEquals("أب - والد", Transliterator.transliterate(stored));
        Transliterator.setLanguage("0");
        assertNotEquals("أب - والد", Transliterator.transliterate(stored));
    }

    @Test
    public void favoritesAreKeyedByTheirDirectionsTableAndListedNewestFirst() {
        FavoritesDatabase arku = new FavoritesDatabase(context);
        arku.setTableName("arku");
        arku.insertFavorite(1, "باب", "m", "", "باب");
        arku.insertFavorite(1, "آخر", "m", "", "آخر");
        // Column 1 of findFavorite is the letter table taken from the word's first letter: b for
        // باب, a for آخر.
        assertEquals("b", arku.findFavorite(1, "باب").getString(1));
        assertEquals("a", arku.findFavorite(1, "آخر").getString(1));
        // listFavorites puts the newest first, so آخر, added second, is row 0; column 2 is the
        // word.
        assertEquals("آخر", arku.listFavorites().getString(2));

        // only the row of the same id and table goes
        arku.deleteFavorite(1, "باب");
        assertEquals(0, arku.findFavorite(1, "باب").getCount());
        assertEquals(1, arku.listFavorites().getCount());

        FavoritesDatabase kuar = new FavoritesDatabase(context);
        kuar.setTableName("kuar");
        kuar.insertFavorite(1, "ژیان", "m", "", "");
        // The kuar favourite is filed under zh and leaves the arku count at 1, so each list only
        // sees its own table.
        assertEquals("zh", kuar.listFavorites().getString(1));
        assertEquals(1, arku.listFavorites().getCount());
    }
}

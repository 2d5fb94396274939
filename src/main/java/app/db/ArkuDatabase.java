/*
 * Answers dictionary lookups from arku.db, whose entries are split across tables named by a Latin
 * key taken from a word's first character. A shared static map turns that character into the table
 * name. The constructor rebuilds the map, and transliterateFirst refills it if it is empty. Each
 * query method builds its SQL around that table name, binds the word as a LIKE pattern where it
 * filters, and returns the cursor already moved to its first row.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class ArkuDatabase extends DatabaseHelper {
    /**
     * Shared by every instance. Keys are single characters and values are table names, and several
     * keys share a value, such as the four that map to "a".
     */
    private static HashMap<String, String> charMap;

    static {
        ArkuDatabase.charMap = new HashMap<String, String>();
    }

    public ArkuDatabase(Context context) {
        super(context, "arku.db", null, 3);
        initCharMap();
    }

    /**
     * Reads only the first character, so an empty word throws StringIndexOutOfBoundsException. A
     * character with no entry falls back to the value of the first key put, which is "a", so such
     * a word is looked up in table a.
     */
    private static String transliterateFirst(String word) {
        if (ArkuDatabase.charMap.size() == 0) {
            initCharMap();
        }

        final String key = word.substring(0, 1);
        String result;
        if (ArkuDatabase.charMap.containsKey(key)) {
            result = ArkuDatabase.charMap.get(key);
        } else {
            result = ArkuDatabase.charMap.get("\u0623");
        }
        return result;
    }

    /**
     * Clearing first means the map holds exactly these 33 entries after every call, whatever it
     * held before.
     */
    private static void initCharMap() {
        ArkuDatabase.charMap.clear();
        ArkuDatabase.charMap.put("\u0623", "a");
        ArkuDatabase.charMap.put("\u0628", "b");
        ArkuDatabase.charMap.put("\u062c", "j");
        ArkuDatabase.charMap.put("\u062f", "d");
        ArkuDatabase.charMap.put("\u0639", "e");
        ArkuDatabase.charMap.put("\u0641", "f");
        ArkuDatabase.charMap.put("\u06af", "g");
        ArkuDatabase.charMap.put("\u0647", "h");
        ArkuDatabase.charMap.put("\u062b", "th");
        ArkuDatabase.charMap.put("\u0643", "k");
        ArkuDatabase.charMap.put("\u0644", "l");
        ArkuDatabase.charMap.put("\u0645", "m");
        ArkuDatabase.charMap.put("\u0646", "n");
        ArkuDatabase.charMap.put("\u063a", "ee");
        ArkuDatabase.charMap.put("\u0642", "q");
        ArkuDatabase.charMap.put("\u0631", "r");
        ArkuDatabase.charMap.put("\u0633", "s");
        ArkuDatabase.charMap.put("\u062a", "t");
        ArkuDatabase.charMap.put("\u0635", "ss");
        ArkuDatabase.charMap.put("\u0648", "w");
        ArkuDatabase.charMap.put("\u062e", "x");
        ArkuDatabase.charMap.put("\u06cc", "y");
        ArkuDatabase.charMap.put("\u0632", "z");
        ArkuDatabase.charMap.put("\u0634", "sh");
        ArkuDatabase.charMap.put("\u0630", "zz");
        ArkuDatabase.charMap.put("\u062d", "i");
        ArkuDatabase.charMap.put("\u0636", "zzz");
        ArkuDatabase.charMap.put("\u0638", "zzzz");
        ArkuDatabase.charMap.put("\u0637", "tt");
        ArkuDatabase.charMap.put("\u0625", "a");
        ArkuDatabase.charMap.put("\u0627", "a");
        ArkuDatabase.charMap.put("\u0622", "a");
        ArkuDatabase.charMap.put("\u064a", "y");
    }

    /**
     * Returns every row of the table chosen by the word's first character; the rest of the word is
     * not used.
     */
    public Cursor queryWords(String word) {
        final SQLiteDatabase db = getReadableDatabase();
        final String sql = "SELECT * FROM "
                + transliterateFirst(word);
        Cursor mCursor = db.rawQuery(sql, null);
        // moveToFirst returns false when no row matched, and that result is ignored, so callers
        // get a cursor either way and must check its count.
        mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor queryPrefix(String word) {
        final SQLiteDatabase db = getReadableDatabase();
        final String sql = "SELECT * FROM "
                + transliterateFirst(word) + " WHERE ar LIKE ?";
        // Binds word plus % as the LIKE argument, so only rows whose ar starts with word match; a
        // % or _ inside word also acts as a wildcard.
        Cursor mCursor = db.rawQuery(sql, new String[]{word + "%"});
        mCursor.moveToFirst();
        return mCursor;
    }

    public Cursor queryMatches(String word, boolean withHarakat) {
        final SQLiteDatabase db = getReadableDatabase();
        Cursor mCursor = null;
        // When withHarakat is true, this matches an ar prefix in table order. Otherwise it matches
        // an arr prefix, sorted by arr and then ar.
        if (withHarakat) {
            final String sql = "SELECT * FROM "
                    + transliterateFirst(word)
                    + " WHERE ar LIKE ?";
            mCursor = db.rawQuery(sql, new String[]{word + "%"});
        } else {
            final String sql = "SELECT * FROM "
                    + transliterateFirst(word)
                    + " WHERE (arr LIKE ?) ORDER BY arr,ar ASC";
            mCursor = db.rawQuery(sql, new String[]{word + "%"});
        }

        mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Unlike the other queries, this always searches the Alf table whatever the first character
     * is, and wraps word in % on both sides so it matches anywhere inside ar; for example, word
     * "ab" binds "%ab%".
     */
    public Cursor queryContains(String word) {
        final SQLiteDatabase db = getReadableDatabase();
        final String sql = "SELECT * FROM Alf"
                + " WHERE ar LIKE ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + word + "%"});
        mCursor.moveToFirst();
        return mCursor;
    }
}

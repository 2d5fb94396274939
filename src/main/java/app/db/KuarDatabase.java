/*
 * Serves lookups from kuar.db, whose entries sit in tables named by a Latin key for a word's first
 * character. A static map built by initCharMap turns that character into the table name.
 * transliterateFirst is public so FavoritesDatabase can derive the same key when it files kuar
 * favourites. Both queries return their cursor already moved to the first row.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class KuarDatabase extends DatabaseHelper {
    /**
     * Static and shared by all instances and by FavoritesDatabase through transliterateFirst; each
     * constructor call clears and refills it.
     */
    private static HashMap<String, String> charMap;

    static {
        KuarDatabase.charMap = new HashMap<String, String>();
    }

    public KuarDatabase(Context context) {
        super(context, "kuar.db", null, 3);
        initCharMap();
    }

    /**
     * Reads only the first character, so an empty word throws StringIndexOutOfBoundsException. An
     * unmapped character falls back to the first key's value "a", so that word is looked up in
     * table a.
     */
    public static String transliterateFirst(String word) {
        if (KuarDatabase.charMap.size() == 0) {
            initCharMap();
        }
        final String key = word.substring(0, 1);
        String result;
        if (KuarDatabase.charMap.containsKey(key)) {
            result = KuarDatabase.charMap.get(key);
        } else {
            result = KuarDatabase.charMap.get("\u0626");
        }
        return result;
    }

    private static void initCharMap() {
        KuarDatabase.charMap.clear();
        KuarDatabase.charMap.put("\u0626", "a");
        KuarDatabase.charMap.put("\u0628", "b");
        KuarDatabase.charMap.put("\u062c", "j");
        KuarDatabase.charMap.put("\u062f", "d");
        KuarDatabase.charMap.put("\u0639", "e");
        KuarDatabase.charMap.put("\u0641", "f");
        KuarDatabase.charMap.put("\u06af", "g");
        KuarDatabase.charMap.put("\u0647", "h");
        KuarDatabase.charMap.put("\u0698", "zh");
        KuarDatabase.charMap.put("\u0643", "k");
        KuarDatabase.charMap.put("\u0644", "l");
        KuarDatabase.charMap.put("\u0645", "m");
        KuarDatabase.charMap.put("\u0646", "n");
        KuarDatabase.charMap.put("\u067e", "p");
        KuarDatabase.charMap.put("\u0642", "q");
        KuarDatabase.charMap.put("\u0631", "r");
        KuarDatabase.charMap.put("\u0633", "s");
        KuarDatabase.charMap.put("\u062a", "t");
        KuarDatabase.charMap.put("\u06a4", "v");
        KuarDatabase.charMap.put("\u0648", "w");
        KuarDatabase.charMap.put("\u062e", "x");
        KuarDatabase.charMap.put("\u06cc", "y");
        KuarDatabase.charMap.put("\u0632", "z");
        KuarDatabase.charMap.put("\u0634", "sh");
        KuarDatabase.charMap.put("\u0695", "rr");
        KuarDatabase.charMap.put("\u062d", "i");
        KuarDatabase.charMap.put("\u063a", "ee");
        KuarDatabase.charMap.put("\u06b5", "ll");
        KuarDatabase.charMap.put("\u0686", "ch");
    }

    /**
     * Returns the whole table for the word's first character; nothing else in word filters the
     * rows.
     */
    public Cursor queryWords(String word) {
        final SQLiteDatabase db = this.getReadableDatabase();
        final String sql = "SELECT * FROM " + transliterateFirst(word);
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Filters on ku, not on ar as ArkuDatabase does, binding word plus % so only ku values that
     * start with word match.
     */
    public Cursor queryPrefix(String word) {
        final SQLiteDatabase db = this.getReadableDatabase();
        final String sql = "SELECT * FROM " + transliterateFirst(word) + " WHERE ku LIKE ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{word + "%"});
        mCursor.moveToFirst();
        return mCursor;
    }
}

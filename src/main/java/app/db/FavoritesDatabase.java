/*
 * Stores and reads favourite words in fav.db, in a table chosen at run time through setTableName,
 * which must run before any other instance method because each one reads tableName. Each row
 * records the word's _id and a key naming the dictionary table the word came from. Find and delete
 * derive that key from KuarDatabase.transliterateFirst when the table is "kuar" and from this
 * class's own static letter table via latinFor otherwise. Insert does the same for "kuar" and
 * "arku" but stores the table name itself for any other name.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FavoritesDatabase extends DatabaseHelper {
    /**
     * 32 slots, all filled by initEntries. latinFor reads every slot, so the array size and the
     * number of entries must match.
     */
    private static KeyMapping[] entries;

    static {
        FavoritesDatabase.entries = new KeyMapping[32];
    }

    /**
     * Set only through setTableName and null until then, so every query method throws
     * NullPointerException if it runs first.
     */
    private String tableName;

    public FavoritesDatabase(Context context) {
        super(context, "fav.db", null, 3);
        initEntries();
    }

    /**
     * Scans the slots from index 0 upward and returns the table name of the first one whose
     * getLetter equals the word's first character. With no match it falls back to slot 0's table
     * name. An empty word throws StringIndexOutOfBoundsException from substring.
     */
    private static String latinFor(String word) {
        if (FavoritesDatabase.entries == null) {
            initEntries();
        }
        final String key = word.substring(0, 1);
        for (int i = 0; i < FavoritesDatabase.entries.length; ++i) {
            final KeyMapping mapping = FavoritesDatabase.entries[i];
            if (mapping.getLetter().equals(key)) {
                return FavoritesDatabase.entries[i].getTableName();
            }
        }
        return FavoritesDatabase.entries[0].getTableName();
    }

    /**
     * Writes all 32 slots of the shared static array in place, so each new instance overwrites the
     * same slots with fresh KeyMapping objects rather than adding more.
     */
    private static void initEntries() {
        FavoritesDatabase.entries[0] = new KeyMapping("a", "\u0623");
        FavoritesDatabase.entries[1] = new KeyMapping("b", "\u0628");
        FavoritesDatabase.entries[2] = new KeyMapping("j", "\u062c");
        FavoritesDatabase.entries[3] = new KeyMapping("d", "\u062f");
        FavoritesDatabase.entries[4] = new KeyMapping("e", "\u0639");
        FavoritesDatabase.entries[5] = new KeyMapping("f", "\u0641");
        FavoritesDatabase.entries[6] = new KeyMapping("g", "\u06af");
        FavoritesDatabase.entries[7] = new KeyMapping("h", "\u0647");
        FavoritesDatabase.entries[8] = new KeyMapping("th", "\u062b");
        FavoritesDatabase.entries[9] = new KeyMapping("k", "\u0643");
        FavoritesDatabase.entries[10] = new KeyMapping("l", "\u0644");
        FavoritesDatabase.entries[11] = new KeyMapping("m", "\u0645");
        FavoritesDatabase.entries[12] = new KeyMapping("n", "\u0646");
        FavoritesDatabase.entries[13] = new KeyMapping("ee", "\u063a");
        FavoritesDatabase.entries[14] = new KeyMapping("q", "\u0642");
        FavoritesDatabase.entries[15] = new KeyMapping("r", "\u0631");
        FavoritesDatabase.entries[16] = new KeyMapping("s", "\u0633");
        FavoritesDatabase.entries[17] = new KeyMapping("t", "\u062a");
        FavoritesDatabase.entries[18] = new KeyMapping("ss", "\u0635");
        FavoritesDatabase.entries[19] = new KeyMapping("w", "\u0648");
        FavoritesDatabase.entries[20] = new KeyMapping("x", "\u062e");
        FavoritesDatabase.entries[21] = new KeyMapping("y", "\u06cc");
        FavoritesDatabase.entries[22] = new KeyMapping("z", "\u0632");
        FavoritesDatabase.entries[23] = new KeyMapping("sh", "\u0634");
        FavoritesDatabase.entries[24] = new KeyMapping("zz", "\u0630");
        FavoritesDatabase.entries[25] = new KeyMapping("i", "\u062d");
        FavoritesDatabase.entries[26] = new KeyMapping("zzz", "\u0636");
        FavoritesDatabase.entries[27] = new KeyMapping("zzzz", "\u0638");
        FavoritesDatabase.entries[28] = new KeyMapping("tt", "\u0637");
        FavoritesDatabase.entries[29] = new KeyMapping("a", "\u0625");
        FavoritesDatabase.entries[30] = new KeyMapping("a", "\u0627");
        FavoritesDatabase.entries[31] = new KeyMapping("y", "\u064a");
    }

    /**
     * Deletes only the row matching both id and the key derived from word, so the same id saved
     * under two keys is removed just for the one word maps to. Unlike insertFavorite, id and key
     * go straight into the SQL text rather than being bound.
     */
    public Cursor deleteFavorite(int id, String word) {
        final SQLiteDatabase db = getReadableDatabase();
        String key;
        if (tableName.equals("kuar")) {
            key = KuarDatabase.transliterateFirst(word);
        } else {
            key = latinFor(word);
        }
        final String sql = "DELETE FROM " + tableName
                + " WHERE _id = " + id + " AND table_name = '" + key
                + "'";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Looks up the same id-and-key pair that deleteFavorite removes; a cursor with no rows means
     * no matching favourite in the current table.
     */
    public Cursor findFavorite(int id, String word) {
        final SQLiteDatabase db = getReadableDatabase();
        String key;
        if (tableName.equals("kuar")) {
            key = KuarDatabase.transliterateFirst(word);
        } else {
            key = latinFor(word);
        }
        final String sql = "SELECT * FROM " + tableName
                + " WHERE _id = " + id + " AND table_name = '" + key
                + "'";
        final Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor listFavorites() {
        final SQLiteDatabase db = getReadableDatabase();
        // Returns every favourite in the current table ordered by idd, highest first;
        // insertFavorite does not set idd itself.
        final Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " ORDER BY idd DESC", null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * For "kuar", key, word and mean go into table_name, ku and ar, and dWord and
     * wordWithoutHarakat are ignored. Otherwise key, word, mean, dWord and wordWithoutHarakat go
     * into table_name, ar, ku, d and arr.
     */
    public Cursor insertFavorite(int id, String word, String mean, String dWord,
                                 String wordWithoutHarakat) {
        final SQLiteDatabase db = getReadableDatabase();

        // For example, tableName "arku" gives latinFor(word), while any name other than "kuar" or
        // "arku" stores that name itself as table_name.
        String key;
        if (tableName.equals("kuar")) {
            key = KuarDatabase.transliterateFirst(word);
        } else if (tableName.equals("arku")) {
            key = latinFor(word);
        } else {
            key = tableName;
        }
        String sql;
        String[] args;
        if (tableName.equals("kuar")) {
            // With id 7 this builds INSERT INTO kuar (_id,table_name,ku,ar) VALUES (7,?,?,?) and
            // binds key, word and mean in that order.
            sql = "INSERT INTO "
                    + tableName
                    + " (_id,table_name,ku,ar)"
                    + " VALUES ("
                    + id
                    + ",?,?,?)";
            args = new String[]{String.valueOf(key), String.valueOf(word), String.valueOf(mean)};
        } else {
            sql = "INSERT INTO "
                    + tableName
                    + " (_id,table_name,ar,ku,d,arr)"
                    + " VALUES ("
                    + id
                    + ",?,?,?,?,?)";
            // Only id is concatenated into the SQL and the rest are bound. String.valueOf turns a
            // null argument into the text "null" instead of SQL NULL.
            args = new String[]{String.valueOf(key), String.valueOf(word), String.valueOf(mean),
                    String.valueOf(dWord), String.valueOf(wordWithoutHarakat)};
        }
        final Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Selects the table that every other instance method reads and writes; switching it leaves
     * rows stored under another table untouched.
     */
    public void setTableName(String name) {
        tableName = name;
    }
}

/*
 * Adds nothing to SQLiteAssetHelper: name must match a file under assets/databases/, and version
 * is passed on as the database version.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Opens a database shipped in assets/databases/, copied to the app's storage on first use.
 */
public class DatabaseHelper extends SQLiteAssetHelper {
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}

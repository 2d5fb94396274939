/*
 * Reads and writes one string under the key "serial" in a private SharedPreferences file whose
 * name the caller picks.
 */
package app.core.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored activation serial, kept in the preferences named by the constructor.
 */
public class SerialStore {
    private final SharedPreferences preferences;

    public SerialStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Null while no serial is stored.
     */
    public String getSerial() {
        return preferences.getString("serial", null);
    }

    public void saveSerial(String serial) {
        // apply() updates the in-memory value at once and writes to disk later, so getSerial sees
        // the new serial right away.
        preferences.edit().putString("serial", serial).apply();
    }
}

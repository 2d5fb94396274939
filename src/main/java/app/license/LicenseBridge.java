/*
 * Forwards static calls to methods on a MainActivity instance stored by setActivity, returning
 * each result unchanged. Every method reads that field, so setActivity must run first; until then
 * any call throws NullPointerException.
 */
package app.license;

import com.ixlavio.qallam.Activity.MainActivity;

public class LicenseBridge {
    /**
     * Keeps a static reference to the last activity passed to setActivity until it is replaced.
     */
    private static MainActivity activity;
    public static String fullKeyFor(String license) {
        return activity.Z2V0RnVsbEtleQ(license);
    }
    public static int currentCode() {
        return activity.Z2V0S0xDb2Rl();
    }
    public static String trialKey() {
        return activity.Z2V0VHJpYWxLZXk();
    }
    public static boolean hasCharacter(String character) {
        return activity.aXNDaGFyRXhpc3Q(character);
    }
    public static boolean hasKuarChar(String character) {
        return activity.aXNLdUFyQ2hhckV4aXN0(character);
    }
    public static boolean isSerialValid(String serial) {
        return activity.aXNTZXJpYWxOdW1iZXI(serial);
    }
    public static void setActivity(MainActivity mainActivity) {
        activity = mainActivity;
    }
}

/*
 * Reads and writes the list's two settings in the default shared preferences. Each getInstance
 * call wraps a new object over the same store, so all instances see the same values.
 */
package us.lanlelin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The list's settings: select on tap ("actionmode_click") and the view mode ("view_mode": "0"
 * list, "1" grid).
 */
public final class AppPreferences {

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean isSelectOnTap() {
        return prefs.getBoolean("actionmode_click", false);
    }

    public boolean isListView() {
        // Any stored value other than "0", such as "1", counts as grid. An unset key counts as
        // list.
        return "0".equals(prefs.getString("view_mode", "0"));
    }

    public void setViewMode(String mode) {
        // apply writes to disk in the background, but later reads see the new value at once.
        prefs.edit().putString("view_mode", mode).apply();
    }
}

/*
 * Keeps one process-wide theme state that load refreshes from the default SharedPreferences. The
 * getters derive colours from that state, so a changed preference takes effect only after load is
 * called again.
 */
package us.renmeto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * Holds the theme settings: dark or light, and the accent colour. The activities load it from the
 * default preferences when they start and whenever a preference changes.
 */
public final class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    /**
     * Public and mutable, so any code can change it; the preference is read again only on the next
     * load.
     */
    public boolean darkTheme = false;

    private int accentColor = Color.parseColor("#FF4081");

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads "dark_theme" and "accent_color" (a colour such as "#FF4081").
     */
    public void load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        darkTheme = prefs.getBoolean("dark_theme", false);
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // can parse.
        accentColor = Color.parseColor(prefs.getString("accent_color", "#FF4081"));
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getPrimaryColor() {
        return darkTheme ? Color.parseColor("#212121") : Color.parseColor("#3F51B5");
    }
}

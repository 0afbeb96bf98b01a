/*
 * Wraps the default shared preferences for typed reads and writes, and works out where backups
 * live. getBackupFolder first uses the tree stored under "backup_uri", where the platform supports
 * trees. Otherwise it uses the "backup_folder" string, and failing that AppBackup on external
 * storage. The loader, startup and the main screen all ask it, so they agree on one folder.
 */
package us.lanlelin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

import us.renmeto.compat.FeatureFlags;

/**
 * The app's settings in the default preferences, where SettingsActivity writes them.
 */
public final class PrefsHelper {

    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * An unset key reads as false, which is how "promo_shown" starts out as not shown.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * The document tree chosen as the backup folder, or null.
     */
    public Uri getBackupUri(Context context) {
        // SettingsActivity stores this as the tree Uri's string form.
        String uri = prefs.getString("backup_uri", null);
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * The folder that a chosen tree stands for (its id is "primary:" and the path on the external
     * storage), else the folder set in Settings, by default AppBackup on the external storage.
     */
    public String getBackupFolder(Context context) {
        String external = Environment.getExternalStorageDirectory().getPath();
        Uri tree = getBackupUri(context);
        if (FeatureFlags.useDocumentTree() && tree != null) {
            // For a tree whose document id is "primary:Backups/apps", this gives the external
            // storage path plus "/Backups/apps". The length of "primary:" is cut from the front of
            // the id.
            return external + "/" + DocumentsContract.getTreeDocumentId(tree).substring("primary:".length());
        }
        // A stored tree takes priority over this. The AppBackup default holds only while
        // "backup_folder" has never been written.
        return prefs.getString("backup_folder", external + "/AppBackup");
    }
}

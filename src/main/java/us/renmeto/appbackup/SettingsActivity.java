/*
 * Shows the preference screen from R.xml.settings. Where document trees are supported, it also
 * lets the user pick the backup folder as a tree, keeps a lasting permission on that tree and
 * stores its Uri under "backup_uri". For as long as the activity lives it watches preference
 * changes, and it announces a change of "accent_color" as an "accent_color_changed" broadcast.
 */
package us.renmeto.appbackup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import us.lanlelin.utils.PrefsHelper;
import us.renmeto.compat.FeatureFlags;

/**
 * The settings that the app reads, in the default preferences. Where document trees are used, the
 * backup folder can also be chosen with the system's folder picker.
 */
public class SettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Request code that ties onActivityResult to the folder picker started in onPreferenceClick.
     */
    private static final int PICK_TREE = 1;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // Below API 21 the entry is removed from the screen, so the folder can only come from
        // "backup_folder". From API 21 on, tapping the entry opens the picker.
        Preference tree = findPreference("backup_uri");
        if (FeatureFlags.useDocumentTree()) {
            tree.setOnPreferenceClickListener(this);
        } else {
            getPreferenceScreen().removePreference(tree);
        }
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("accent_color".equals(key)) {
            // Only the accent colour goes out as a broadcast. Other keys are left to listeners on
            // the default preferences, such as ToolbarFragmentDrawerActivity.
            sendBroadcast(new Intent("accent_color_changed"));
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_TREE);
        // true marks the click as handled, so the preference does nothing else.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns a code other than RESULT_OK and leaves the stored tree
        // unchanged.
        if (requestCode == PICK_TREE && resultCode == RESULT_OK && data != null) {
            Uri tree = data.getData();
            // Without a persistable grant, access to the tree would end with this process. Both
            // read and write access are requested.
            getContentResolver().takePersistableUriPermission(tree,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // From here on, getBackupFolder derives the folder from this tree.
            PrefsHelper.getInstance(this).put("backup_uri", tree.toString());
        }
    }
}

/*
 * Deletes the APK file of every selected item, then has MainActivity reload the list so that it
 * matches the folder.
 */
package us.lanlelin.utils;

import android.app.Activity;

import java.io.File;
import java.util.List;

import us.renmeto.appbackup.MainActivity;
import us.renmeto.model.AppInfoItem;

public final class AppDeleteHelper {

    /**
     * Deletes the backup files of the selected items among these, then reloads the list.
     */
    public static void deleteApps(Activity activity, List<AppInfoItem> items) {
        for (AppInfoItem item : items) {
            if (item.isSelected()) {
                // The result of delete is not checked, so a file that is not removed shows up
                // again after the reload. The activity passed in must be a MainActivity for the
                // cast below.
                new File(item.getPath()).delete();
            }
        }
        ((MainActivity) activity).restartAppLoader();
    }
}

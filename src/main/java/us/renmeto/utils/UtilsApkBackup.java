/*
 * Removes a package's backup files using the list BackupManager last loaded, then asks
 * MainActivity to reload it. The context must be that activity, or the cast throws.
 */
package us.renmeto.utils;

import android.content.Context;

import java.io.File;

import us.renmeto.appbackup.MainActivity;
import us.renmeto.appbackup.manager.BackupManager;
import us.renmeto.model.AppInfoItem;

public final class UtilsApkBackup {

    /**
     * Deletes every backup of the package that the last load found in the backup folder, then
     * reloads the list.
     */
    public static void deleteBackupApk(Context context, String packageName) {
        // One package can have several listed backups, so every match is deleted, not just the
        // first.
        for (AppInfoItem item : BackupManager.getInstance().getApps()) {
            if (item.getPackageName().equals(packageName)) {
                new File(item.getPath()).delete();
            }
        }
        ((MainActivity) context).restartAppLoader();
    }
}

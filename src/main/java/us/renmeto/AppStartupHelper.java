/*
 * Makes sure the current backup folder exists at startup, so that later listing and writing find
 * it.
 */
package us.renmeto;

import android.content.Context;

import java.io.File;

import us.lanlelin.utils.PrefsHelper;

public final class AppStartupHelper {

    /**
     * Creates the backup folder when it is missing.
     */
    public static void init(Context context) {
        // mkdirs also creates missing parent folders. It returns false when the folder already
        // exists, and that result is not used.
        new File(PrefsHelper.getInstance(context).getBackupFolder(context)).mkdirs();
    }
}

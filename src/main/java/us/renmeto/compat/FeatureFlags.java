/*
 * Chooses platform-dependent behaviour from the running API level, which is read again on every
 * call.
 */
package us.renmeto.compat;

import android.os.Build;

public final class FeatureFlags {

    /**
     * The overflow menu lives in the action bar from API 14 on, so the menu key is hidden there.
     */
    public static boolean shouldHideMenuKey() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Folders chosen as document trees need API 21.
     */
    public static boolean useDocumentTree() {
        // ACTION_OPEN_DOCUMENT_TREE and DocumentsContract.getTreeDocumentId, used by
        // SettingsActivity and PrefsHelper, exist from this level on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

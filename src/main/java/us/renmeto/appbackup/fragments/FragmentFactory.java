/*
 * Gives the fragment shown as the main content, a new BackupListFragment on every call.
 */
package us.renmeto.appbackup.fragments;

import android.support.v4.app.Fragment;

public final class FragmentFactory {

    /**
     * The main screen.
     */
    public static Fragment newInstance() {
        return new BackupListFragment();
    }
}

/*
 * Stand-in for the AppBrain ads SDK, which no registry serves: init only, no ad is shown.
 */
package com.appbrain;

import android.content.Context;

public final class AppBrain {

    /**
     * Empty body, so nothing is initialized.
     */
    public static void init(Context context) {
    }
}

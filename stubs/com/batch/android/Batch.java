/*
 * Stand-in for the Batch SDK (an offers and engagement service), which no registry serves. It
 * takes the lifecycle calls and the unlock listener and never redeems an offer.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public final class Batch {

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Unlock {

        /**
         * The listener is dropped, where the SDK keeps it to report redeemed offers.
         */
        public static void setUnlockListener(BatchUnlockListener unlockListener) {
        }
    }
}

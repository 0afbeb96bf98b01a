/*
 * Reports whether the current configuration is landscape; square or undefined orientations count
 * as not landscape.
 */
package us.renmeto.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

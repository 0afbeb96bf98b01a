/*
 * Stores under "proversion" whether the given package is installed. It is checked again on every
 * call, so once that package is removed the flag turns off at the next call.
 */
package us.renmeto;

import android.content.Context;
import android.content.pm.PackageManager;

import us.lanlelin.utils.PrefsHelper;

public final class ProUnlockHelper {

    /**
     * Records "proversion": pro only while the pro package is installed.
     */
    public static void setProPackage(Context context, String proPackage) {
        boolean pro;
        try {
            context.getPackageManager().getPackageInfo(proPackage, 0);
            pro = true;
        } catch (PackageManager.NameNotFoundException e) {
            pro = false;
        }
        PrefsHelper.getInstance(context).put("proversion", pro);
    }
}

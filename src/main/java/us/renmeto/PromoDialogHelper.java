/*
 * Shows a two-button dialog with the given message once per installation, and passes whichever
 * button is pressed to the listener.
 */
package us.renmeto;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import us.lanlelin.utils.PrefsHelper;
import us.renmeto.appbackup.R;
import us.renmeto.promo.PromoCallbacks;

/**
 * Shows the promo dialog on the first start only.
 */
public final class PromoDialogHelper {

    public static void show(Activity activity, String message, final PromoCallbacks.ButtonListener listener) {
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        // "promo_shown" is written before the dialog appears. A dialog dismissed without a button,
        // or an app killed while it shows, therefore still counts as shown.
        if (prefs.getBoolean("promo_shown")) {
            return;
        }
        prefs.put("promo_shown", true);
        new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(R.string.promo_yes)
                .negativeText(R.string.promo_no)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onButtonClick(which);
                    }
                })
                .show();
    }
}

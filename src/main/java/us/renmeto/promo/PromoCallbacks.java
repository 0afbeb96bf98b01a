/*
 * Defines how the promo dialog reports which action, such as positive or negative, dismissed it.
 */
package us.renmeto.promo;

import com.afollestad.materialdialogs.DialogAction;

public interface PromoCallbacks {

    /**
     * Told which button of the promo dialog closed it.
     */
    interface ButtonListener {

        void onButtonClick(DialogAction dialog);
    }
}

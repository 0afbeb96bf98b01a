/*
 * Lets a row's option button pass the tapped view and that row's backup to one listener.
 */
package us.renmeto.listener;

import android.view.View;

import us.renmeto.model.AppInfoItem;

/**
 * Told when the option button of an app row is tapped.
 */
public interface AppActionListener {

    void onAppAction(View view, AppInfoItem item);
}

/*
 * Starts a support action mode as soon as it is constructed, inflates the given menu into it and
 * colours its bar. Taps on menu items and the end of the mode are passed to the Callback. The
 * caller keeps this object to set the title and to finish the mode. finish, a back press and the
 * close button all end in onActionModeDestroyed.
 */
package us.renmeto.actionmode;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A support action mode over a selection: its menu's items go to the {@link Callback}, and so
 * does its end, however it ends.
 */
public final class SelectionActionMode implements ActionMode.Callback {

    public interface Callback {

        boolean onActionItemSelected(MenuItem item);

        /**
         * Called once the mode is gone, whether it ended through finish or was dismissed by the
         * user. The returned value is not used here.
         */
        boolean onActionModeDestroyed();
    }

    private final int menuResId;

    private final Callback callback;

    /**
     * The running mode, which setTitle and finish act on.
     */
    private ActionMode mode;

    public SelectionActionMode(AppCompatActivity activity, int menuResId, int color, Callback callback) {
        this.menuResId = menuResId;
        this.callback = callback;
        // startSupportActionMode calls onCreateActionMode before it returns. The bar therefore
        // exists when the next line colours it.
        mode = activity.startSupportActionMode(this);
        activity.findViewById(android.support.v7.appcompat.R.id.action_mode_bar).setBackgroundColor(color);
    }

    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    public void finish() {
        mode.finish();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(menuResId, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false tells the framework that the menu was not changed, since nothing here updates it
        // after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemSelected(item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        callback.onActionModeDestroyed();
    }
}

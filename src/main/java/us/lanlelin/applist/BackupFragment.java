/*
 * Builds the backup screen on top of AppListFragment by inflating a recycler view layout and
 * wiring the toggle, restore and delete buttons to this fragment as their click listener. Each
 * button's image or text colour follows the current theme. Restore and delete clicks first count
 * the adapter's selected items and show a toast when there are none; otherwise restore goes to the
 * subclass's restoreSelectedApps and delete goes to deleteSelectedApps. The toggle button's view
 * tag holds a three-step selection state that advances on each click.
 */
package us.lanlelin.applist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import us.lanlelin.utils.AppDeleteHelper;
import us.renmeto.appbackup.R;
import us.renmeto.utils.ThemeManager;
import us.renmeto.utils.ToastUtils;

/**
 * Fragment class for Backup main layout View
 *
 */
public abstract class BackupFragment extends AppListFragment implements View.OnClickListener {

    protected ImageButton toggleButton;

    protected Button restoreButton;

    protected ImageButton deleteButton;

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        toggleButton = (ImageButton) view.findViewById(R.id.check1);
        // The tag starts at 0, the state that matches the "off" check image set at the end of this
        // method.
        toggleButton.setTag(0);
        toggleButton.setOnClickListener(this);

        restoreButton = (Button) view.findViewById(R.id.bkp);
        deleteButton = (ImageButton) view.findViewById(R.id.delete);
        restoreButton.setOnClickListener(this);
        // Must come after restoreButton is found above, since it sets that button's text colour.
        tintRestoreButton();
        deleteButton.setOnClickListener(this);

        if (ThemeManager.getInstance().darkTheme) {
            deleteButton.setImageResource(R.drawable.ic_action_delete);
            toggleButton.setImageResource(R.drawable.btn_check_off_holo_dark);
        } else {
            deleteButton.setImageResource(R.drawable.ic_action_delete_black);
            toggleButton.setImageResource(R.drawable.btn_check_off_holo_light);
        }
    }

    protected final void setRestoreText() {
        restoreButton.setText(R.string.restore);
    }

    protected final void tintRestoreButton() {
        restoreButton.setTextColor(ThemeManager.getInstance().getAccentColor());
    }

    @Override
    public void onClick(View v) {

        // A null adapter counts as zero selected, so these clicks only show the toast and do
        // nothing else.
        if (v == restoreButton) {
            //if no app item is selected
            if ((adapter != null ? adapter.countSelected() : 0) == 0) {

                ToastUtils.show(activity, R.string.no_app_selected, Toast.LENGTH_SHORT);

            } else {
                restoreSelectedApps();
            }
        } else if (v == deleteButton) {
            if ((adapter != null ? adapter.countSelected() : 0) == 0) {

                ToastUtils.show(activity, R.string.no_app_selected, Toast.LENGTH_SHORT);

            } else {
                deleteSelectedApps();
            }
        } else if (v == toggleButton) {
            if (adapter != null) {
                // The tag cycles 0 to 1 to 2 and back to 0. From 0 it selects the items that are
                // not installed, from 1 it selects everything, and from any other value it clears
                // all selections. equals(0) compares against an autoboxed Integer, which matches
                // the Integer values stored by setTag. selectMissing only adds selections and
                // never clears existing ones.
                if (toggleButton.getTag().equals(0)) {
                    toggleButton.setTag(1);
                    toggleButton.setImageResource(R.drawable.btn_check_on_disable_holo_light);
                    adapter.selectMissing();
                    updateSelectionTitle();

                } else if (toggleButton.getTag().equals(1)) {
                    toggleButton.setTag(2);
                    if (ThemeManager.getInstance().darkTheme)
                        toggleButton.setImageResource(R.drawable.btn_check_on_holo_dark);
                    else
                        toggleButton.setImageResource(R.drawable.btn_check_on_holo_light);
                    adapter.selectAll();
                    updateSelectionTitle();

                } else {
                    toggleButton.setTag(0);
                    if (ThemeManager.getInstance().darkTheme) {
                        toggleButton.setImageResource(R.drawable.btn_check_off_holo_dark);
                    } else {
                        toggleButton.setImageResource(R.drawable.btn_check_off_holo_light);
                    }
                    adapter.deselectAll();
                    updateSelectionTitle();
                }
            }
        }
    }

    /**
     * Called when the main button is clicked while apps are selected.
     */
    protected abstract void restoreSelectedApps();

    /**
     * Handles the delete button for the selected apps.
     */
    protected void deleteSelectedApps() {
        // The zero-selection check is repeated here, so a direct call also warns the user. This
        // toast is longer and uses a different message from the one shown in onClick.
        if ((adapter != null ? adapter.countSelected() : 0) == 0) {
            ToastUtils.show(activity, R.string.select_app_first, Toast.LENGTH_LONG);
        } else {
            // The whole item list is passed, selected and unselected alike.
            AppDeleteHelper.deleteApps(activity, adapter.items);
        }
    }
}

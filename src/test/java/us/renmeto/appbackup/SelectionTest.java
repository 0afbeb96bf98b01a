/*
 * Robolectric tests of selecting backups and acting on them through long presses, taps, the toggle
 * button, the options menu, the action mode items and the row popup. setUp starts a fresh activity
 * for each test, so every test sees the same three files. Results are read from BackupManager's
 * shared list of apps, the action mode title, the started intents, toasts and the backup folder.
 * Device.settle is called after each delete and before the folder or rows are read.
 */
package us.renmeto.appbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import us.renmeto.appbackup.fragments.BackupListFragment;
import us.renmeto.appbackup.manager.BackupManager;
import us.renmeto.model.AppInfoItem;
import us.renmeto.utils.ThemeManager;

/**
 * Selecting backups and acting on them. The list starts as Clock, Notes (not installed), Camera
 * (installed).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    private MainActivity activity;
    private BackupListFragment screen;

    @Before
    public void setUp() throws Exception {
        activity = Device.startWithThreeBackups().get();
        screen = Device.screen(activity);
    }

    /**
     * Names in the list's starting order, so a position here matches the row index passed to
     * Device.row.
     */
    private static final String[] NAMES = {"Clock", "Notes", "Camera"};

    /**
     * Looks the item up by name in BackupManager's list rather than by index, so the answer holds
     * however that list is ordered.
     */
    private static boolean selected(int position) {
        for (AppInfoItem item : BackupManager.getInstance().getApps()) {
            if (item.getName().equals(NAMES[position])) {
                return item.isSelected();
            }
        }
        // A name missing from the list fails the test instead of counting as unselected.
        throw new AssertionError(NAMES[position]);
    }

    @Test
    public void longPressOpensTheActionModeAndTapsToggleUntilNoneIsLeft() {
        Device.row(activity, 0).performLongClick();
        assertEquals("1 selected", Device.actionModeTitle(activity));
        Device.row(activity, 1).performClick();
        assertEquals("2 selected", Device.actionModeTitle(activity));
        Device.row(activity, 0).performClick();
        Device.row(activity, 1).performClick();
        // A null title means the action mode closed once the last selected row was tapped off.
        assertNull(Device.actionModeTitle(activity));
        assertFalse(selected(1));
    }

    @Test
    public void selectAppsOpensTheActionModeInThePrimaryColour() {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_apps));
        assertEquals("0 selected", Device.actionModeTitle(activity));
        // The cast fails the test if the bar's background is not a plain colour.
        ColorDrawable bar = (ColorDrawable) activity.findViewById(android.support.v7.appcompat.R.id.action_mode_bar).getBackground();
        assertEquals(ThemeManager.getInstance().getPrimaryColor(), bar.getColor());
    }

    @Test
    public void toggleCyclesNoneMissingAllNone() {
        // The toggle is found as the first child of the restore button's parent.
        ImageButton toggle = (ImageButton) ((ViewGroup) activity.findViewById(R.id.bkp).getParent()).getChildAt(0);
        int[] images = {R.drawable.btn_check_on_disable_holo_light, R.drawable.btn_check_on_holo_light, R.drawable.btn_check_off_holo_light};
        // Trace of three clicks: first the two not-installed backups (Clock, Notes) with the
        // partly checked image, then all three with the checked image, then none with the
        // unchecked image.
        boolean[][] selections = {{true, true, false}, {true, true, true}, {false, false, false}};
        for (int step = 0; step < 3; step++) {
            toggle.performClick();
            assertEquals(images[step], shadowOf(toggle.getDrawable()).getCreatedFromResId());
            for (int i = 0; i < 3; i++) {
                assertEquals(selections[step][i], selected(i));
            }
        }
    }

    @Test
    public void actionModeSelectsAllOrMissingAndUnselectEndsIt() {
        Device.row(activity, 2).performLongClick();
        // Camera is already selected, so adding the two not-installed backups gives 3.
        screen.onActionItemSelected(new RoboMenuItem(R.id.select_un_backup));
        assertEquals("3 selected", Device.actionModeTitle(activity));
        // Unselecting everything closes the action mode, as the null title shows.
        screen.onActionItemSelected(new RoboMenuItem(R.id.unselect_all));
        assertNull(Device.actionModeTitle(activity));
        Device.row(activity, 0).performLongClick();
        screen.onActionItemSelected(new RoboMenuItem(R.id.select_all));
        assertEquals("3 selected", Device.actionModeTitle(activity));
    }

    @Test
    public void actionModeSharesTheSelectedFiles() {
        Device.row(activity, 0).performLongClick();
        Device.row(activity, 2).performClick();
        screen.onActionItemSelected(new RoboMenuItem(R.id.share));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        // The URIs come in list order, Clock then Camera, not in the order they were selected.
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(new File(Device.backupFolder(), "Clock.apk")),
                Uri.fromFile(new File(Device.backupFolder(), "Camera.apk"))), uris);
    }

    @Test
    public void actionModeDeletesTheSelectedBackups() {
        Device.row(activity, 1).performLongClick();
        screen.onActionItemSelected(new RoboMenuItem(R.id.delete));
        Device.settle(activity);
        assertFalse(new File(Device.backupFolder(), "Notes.apk").exists());
        assertEquals(2, Device.rows(activity).size());
    }

    @Test
    public void restoreStartsTheInstallerForEachSelectedBackup() {
        Device.row(activity, 0).performLongClick();
        Device.row(activity, 1).performClick();
        activity.findViewById(R.id.bkp).performClick();
        // The most recent first.
        for (String name : new String[]{"Notes", "Clock"}) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.fromFile(new File(Device.backupFolder(), name + ".apk")), intent.getData());
            // Each intent is a view of the apk file with the package-archive MIME type, the form
            // that opens the installer.
            assertEquals("application/vnd.android.package-archive", intent.getType());
        }
    }

    @Test
    public void deleteButtonDeletesOnlyTheSelectedFiles() {
        Device.row(activity, 0).performLongClick();
        // Only Clock was selected, so Notes must survive the delete button.
        activity.findViewById(R.id.delete).performClick();
        Device.settle(activity);
        assertFalse(new File(Device.backupFolder(), "Clock.apk").exists());
        assertTrue(new File(Device.backupFolder(), "Notes.apk").exists());
        assertEquals(2, Device.rows(activity).size());
    }

    @Test
    public void optionButtonRestoresSharesOrDeletesThatBackup() {
        // The popup's listener is invoked directly for each item rather than by clicking the menu,
        // all on Camera's row.
        Device.row(activity, 2).findViewById(R.id.optionbutton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.restore));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.share));
        // A single backup is shared with ACTION_SEND, where a selection uses ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        Device.settle(activity);
        assertFalse(new File(Device.backupFolder(), "Camera.apk").exists());
        assertEquals(2, Device.rows(activity).size());
    }

    @Test
    public void nothingSelectedGivesTheToastAndNoAction() {
        // With nothing selected, restore only shows the toast, delete leaves all three files, the
        // delete action reports false, and no activity is started.
        activity.findViewById(R.id.bkp).performClick();
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.delete).performClick();
        assertEquals(3, Device.backupFolder().list().length);
        assertFalse(screen.onActionItemSelected(new RoboMenuItem(R.id.delete)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

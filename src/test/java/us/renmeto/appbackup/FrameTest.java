/*
 * Covers the main screen around the list: drawer, overflow menu, live preference changes, back
 * handling and first start. setUp keeps the controller, so tests can pause, stop and resume the
 * same activity. It also keeps the default preferences, so a test can change a setting and watch
 * the screen follow.
 */
package us.renmeto.appbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import us.lanlelin.utils.PrefsHelper;
import us.renmeto.utils.ThemeManager;

/**
 * The main screen's frame, the settings, back and the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        controller = Device.startWithThreeBackups();
        activity = controller.get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents report their target class, and implicit ones report action and data.
        // Each call consumes one started intent, and one must have been started.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void drawerShowsItsRowsAndSelectsThem() {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView drawer = (ListView) ((ViewGroup) activity.findViewById(R.id.drawer)).getChildAt(0);
        // The drawer's background uses the theme's primary colour.
        assertEquals(ThemeManager.getInstance().getPrimaryColor(), ((ColorDrawable) activity.findViewById(R.id.background).getBackground()).getColor());
        // Two rows by default; the third appears only after show_appmgr is set and the activity
        // passes through pause and resume.
        assertEquals(2, drawer.getCount());
        prefs.edit().putBoolean("show_appmgr", true).commit();
        controller.pause().resume();
        assertEquals(3, drawer.getCount());
        assertEquals("Settings", ((TextView) drawer.getAdapter().getView(2, null, drawer)).getText().toString());
        drawerLayout.openDrawer(GravityCompat.START);
        // Position 2 is Settings, which starts SettingsActivity without becoming the checked row;
        // the check stays at 1.
        drawer.performItemClick(null, 2, 2);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        assertEquals(1, drawer.getCheckedItemPosition());
        // A second of looper time lets the drawer's close animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        // Positions past the visible rows are still handled: 3 starts a store search and 4 starts
        // a chooser.
        activity.onDrawerItemSelected(3);
        assertEquals("android.intent.action.VIEW market://search?q=ExampleDeveloper", nextStarted());
        activity.onDrawerItemSelected(4);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void overflowOpensSettingsGoProAndRate() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.gopro));
        // Go Pro only shows a toast saying Pro is already unlocked.
        assertEquals("You already have all Pro features unlocked", ShadowToast.getTextOfLatestToast());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        // Rate opens the store page for this app's own package.
        assertEquals("android.intent.action.VIEW market://details?id=us.renmeto.appbackup", nextStarted());
    }

    @Test
    public void selectOnTapFollowsTheSettingAtOnce() {
        prefs.edit().putBoolean("actionmode_click", true).commit();
        // Idling lets the preference change apply before the tap, with no restart.
        shadowOf(Looper.getMainLooper()).idle();
        Device.row(activity, 0).performClick();
        assertEquals("1 selected", Device.actionModeTitle(activity));
    }

    @Test
    public void darkThemeRebuildsTheScreenDark() {
        prefs.edit().putBoolean("dark_theme", true).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again because the theme change may have rebuilt the activity.
        activity = controller.get();
        assertEquals(Color.parseColor("#212121"), ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        ImageButton delete = (ImageButton) activity.findViewById(R.id.delete);
        assertEquals(R.drawable.ic_action_delete, shadowOf(delete.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void accentColourChangedInSettingsRecoloursTheRestoreButton() {
        // The settings screen is opened first, as when the user changes the colour there.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        prefs.edit().putString("accent_color", "#009688").commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The running screen recolours its restore button from the new accent without a restart.
        assertEquals(Color.parseColor("#009688"), ((Button) activity.findViewById(R.id.bkp)).getCurrentTextColor());
    }

    @Test
    public void newBackupFolderIsReadOnReturn() throws Exception {
        // A sibling folder that holds only Clock, so the result cannot come from the old folder.
        File folder = new File(Device.backupFolder().getParentFile(), "Other");
        Device.putApk("Clock", folder);
        controller.pause().stop();
        prefs.edit().putString("backup_folder", folder.getPath()).commit();
        // The folder changes while the activity is stopped, so the restart must load from the new
        // path.
        controller.restart().start().resume();
        Device.settle(activity);
        assertEquals(Arrays.asList("Clock"), Device.names(activity));
    }

    @Test
    public void backAsksForASecondPressWithinTwoSeconds() {
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Three seconds is longer than the two-second window, so the next press counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartShowsThePromoOnceAndMakesTheFolder() {
        // The first start in setUp showed the promo; its positive button dismisses it.
        MaterialDialog promo = (MaterialDialog) ShadowDialog.getLatestDialog();
        promo.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(promo.isShowing());
        Device.start();
        // A second start must not show the promo again, so the count of shown dialogs stays at
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(Device.backupFolder().isDirectory());
        // Dismissing the promo does not set the pro flag.
        assertFalse(PrefsHelper.getInstance(activity).getBoolean("proversion"));
    }

    @Test
    public void menuKeyOpensTheOverflow() {
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).isOverflowMenuShowing());
    }
}

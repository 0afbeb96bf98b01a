/*
 * Exercises the list's menu options and live behaviour with three backups, where only Camera is
 * installed. The menu helper rebuilds the toolbar menu so its check marks match the current state.
 * Tests act through the fragment's option handler, then idle or settle the looper before reading
 * rows, because sorting, filtering and reloads arrive through posted work or a loader.
 */
package us.renmeto.appbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import us.renmeto.appbackup.fragments.BackupListFragment;

/**
 * The list's options. The list starts as Clock, Notes (not installed), Camera (installed).
 */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    private MainActivity activity;
    private BackupListFragment screen;

    @Before
    public void setUp() throws Exception {
        activity = Device.startWithThreeBackups().get();
        screen = Device.screen(activity);
    }

    private Menu menu() {
        // Invalidating and idling forces the menu to rebuild with the current check states.
        activity.supportInvalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void sortOrdersTheRowsChecksTheItemAndKeepsTheChoice() {
        // The default sort puts uninstalled apps first, giving Clock, Notes, Camera.
        assertTrue(menu().findItem(R.id.sortbynotinstalled).isChecked());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.sortbynamed));
        shadowOf(Looper.getMainLooper()).idle();
        // sortbynamed orders names Z to A.
        assertEquals(Arrays.asList("Notes", "Clock", "Camera"), Device.names(activity));
        assertTrue(menu().findItem(R.id.sortbynamed).isChecked());
        // A reload must keep the chosen order, so the choice has to be stored and not just applied
        // once.
        screen.onRefresh();
        Device.settle(activity);
        assertEquals(Arrays.asList("Notes", "Clock", "Camera"), Device.names(activity));
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        final SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        // The mixed-case query "cL" must still match Clock.
        search.setQuery("cL", false);
        // Filtering completes through posted work, so the test waits for the row count instead of
        // idling once.
        Device.waitFor(() -> Device.rows(activity).size() == 1);
        assertEquals(Arrays.asList("Clock"), Device.names(activity));
        search.setQuery("", false);
        Device.waitFor(() -> Device.rows(activity).size() == 3);
        assertEquals(3, Device.rows(activity).size());
    }

    @Test
    public void viewAsGridOrListSwitchesAtOnceAndIsKept() {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_view_as_grid));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = Device.list(activity);
        // Grid mode uses three columns, and each cell's first child lays out vertically.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ((ViewGroup) Device.row(activity, 0)).getChildAt(0)).getOrientation());
        // A fresh start opens in grid mode too, so the choice persists.
        assertTrue(Device.list(Device.start().get()).getLayoutManager() instanceof GridLayoutManager);
        // list still refers to the first activity's view, which must switch back at once.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_view_as_simple));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((ViewGroup) Device.row(activity, 0)).getChildAt(0)).getOrientation());
    }

    @Test
    public void pullToRefreshReadsTheFolderAgain() throws Exception {
        File folder = Device.backupFolder();
        new File(folder, "Clock.apk").delete();
        // Deleting Clock and adding a second Notes file show that the refresh reads the folder
        // again.
        Files.copy(new File(folder, "Notes.apk").toPath(), new File(folder, "Notes copy.apk").toPath());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // The spinner is switched on by hand, as a pull would, to check that the refresh switches
        // it off.
        swipe.setRefreshing(true);
        screen.onRefresh();
        Device.settle(activity);
        // names keeps only first words, so "Notes copy" also reads as Notes.
        assertEquals(Arrays.asList("Notes", "Notes", "Camera"), Device.names(activity));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void storageBarShowsTheFolderVolume() {
        File folder = Device.backupFolder();
        long total = folder.getTotalSpace();
        assertEquals(Formatter.formatFileSize(activity, total), ((TextView) activity.findViewById(R.id.tot1)).getText().toString());
        assertEquals(Formatter.formatFileSize(activity, folder.getUsableSpace()), ((TextView) activity.findViewById(R.id.avail1)).getText().toString());
        // Progress is the used share in percent; for example, total 100 and usable 40 give 60, and
        // the delta of 1 allows for rounding.
        assertEquals((total - folder.getUsableSpace()) * 100 / total, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress(), 1);
    }

    @Test
    public void iconsShowTheInstalledAppOrTheDefaultAndWaitWhileScrolling() throws Exception {
        PackageManager pm = activity.getPackageManager();
        ImageView camera = (ImageView) Device.row(activity, 2).findViewById(R.id.app_icon);
        ImageView notes = (ImageView) Device.row(activity, 1).findViewById(R.id.app_icon);
        // Camera is installed, so its row shows the very icon the package manager returns.
        assertSame(pm.getApplicationIcon("com.example.camera"), camera.getDrawable());
        assertNotSame(camera.getDrawable(), notes.getDrawable());

        RecyclerView list = Device.list(activity);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moving 200 pixels with the finger still down starts a drag on the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        ((ViewGroup) activity.findViewById(R.id.bkp).getParent()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the drag is held, the tap makes Camera's row stop showing the package icon.
        assertNotSame(pm.getApplicationIcon("com.example.camera"), camera.getDrawable());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the finger lifts and two seconds pass, the package icon is back.
        assertSame(pm.getApplicationIcon("com.example.camera"), camera.getDrawable());
    }

    @Test
    public void installedStatusFollowsPackageChanges() {
        Device.install("com.example.notes", "Notes", "/system/app/Notes.apk");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        Device.settle(activity);
        // The list reloads on the package broadcast; the status follows the size after three
        // spaces.
        assertTrue(Device.rowText(activity, "Notes").endsWith("   Installed"));
        shadowOf(activity.getPackageManager()).removePackage("com.example.camera");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.camera")));
        Device.settle(activity);
        // Removing Camera makes its row show Not installed.
        assertTrue(Device.rowText(activity, "Camera").endsWith("Not installed"));
    }
}

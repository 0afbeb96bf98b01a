/*
 * Test helpers that stage what a device holds for the app and read back what the main screen
 * shows. Staging writes APKs into the folder PrefsHelper currently names, installs stub packages
 * and registers the storage documents provider. start then launches MainActivity, and settle
 * drives the main looper until its loader finishes. The row readers see only the child views the
 * RecyclerView has laid out, not the whole adapter.
 */
package us.renmeto.appbackup;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.externalstorage.ExternalStorageProvider;

import us.lanlelin.utils.PrefsHelper;
import us.renmeto.appbackup.fragments.BackupListFragment;

/**
 * What a device holds for the app: APK files in the backup folder, installed packages and the
 * external storage documents provider; and the app started on it.
 */
final class Device {

    static File backupFolder() {
        // Read again on every call, so it follows changes to the folder or tree preference.
        return new File(PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getBackupFolder(RuntimeEnvironment.getApplication()));
    }

    /**
     * Copies a test APK (Notes, Camera or Clock, made at build time) into the folder.
     */
    static File putApk(String name, File folder) throws Exception {
        // Creates the folder when it is missing; REPLACE_EXISTING lets a test reuse a name.
        folder.mkdirs();
        return Files.copy(new File("target/test-apks/" + name + ".apk").toPath(), new File(folder, name + ".apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING).toFile();
    }

    static void install(String packageName, String label, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A fixed version, so copies made by the app end in " 1.0.apk".
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Tests pass the expected label here; for example, "Notes" turns up in the copy name
        // "Notes 1.0.apk".
        info.applicationInfo.name = label;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // A known icon lets tests check by identity that a row shows the installed package's icon.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    static void registerDocumentsProvider() {
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");
    }

    /**
     * Notes, Camera and Clock in the backup folder, Camera installed, and the app started with its
     * list loaded.
     */
    static ActivityController<MainActivity> startWithThreeBackups() throws Exception {
        for (String name : new String[]{"Notes", "Camera", "Clock"}) {
            putApk(name, backupFolder());
        }
        // Only Camera counts as installed, so Notes and Clock show as not installed.
        install("com.example.camera", "Camera", "/system/app/Camera.apk");
        return start();
    }

    static ActivityController<MainActivity> start() {
        registerDocumentsProvider();
        // setup drives the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    /**
     * Runs the main looper until the list's loader has delivered and its broadcast is handled.
     */
    static void settle(final MainActivity activity) {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !activity.getSupportLoaderManager().hasRunningLoaders();
            }
        });
    }

    /**
     * Runs the main looper until the condition holds, while other threads work.
     */
    static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms, about five seconds. On timeout it simply returns, and the
        // caller's asserts report the failure.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle delivers anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BackupListFragment screen(MainActivity activity) {
        // Throws ClassCastException if another fragment fills R.id.content.
        return (BackupListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /**
     * The rows' texts, top to bottom: name and version, then size and status.
     */
    static List<String> rows(MainActivity activity) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The status sits at the end of the joined text, which tests check with endsWith.
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.app_size)).getText());
        }
        return rows;
    }

    /**
     * The first word of each row's name, top to bottom.
     */
    static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (String row : rows(activity)) {
            // Only the first word is kept, so "Notes copy" gives "Notes" and names may repeat.
            names.add(row.split(" ")[0]);
        }
        return names;
    }

    static String rowText(MainActivity activity, String name) {
        for (String row : rows(activity)) {
            // The trailing space stops "Notes" from matching a longer first word; null means no
            // row matched.
            if (row.startsWith(name + " ")) {
                return row;
            }
        }
        return null;
    }

    static View row(MainActivity activity, int position) {
        // position is a child index among the laid-out rows, not an adapter position.
        return list(activity).getChildAt(position);
    }

    /**
     * The open action mode's title, or null when none is shown.
     */
    static CharSequence actionModeTitle(MainActivity activity) {
        // A second of looper time lets the bar's show or hide animation complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_mode_bar);
        return bar == null || bar.getVisibility() != View.VISIBLE ? null : ((ActionBarContextView) bar).getTitle();
    }
}

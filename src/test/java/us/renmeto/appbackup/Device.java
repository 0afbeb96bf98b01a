package us.renmeto.appbackup;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.android.externalstorage.ExternalStorageProvider;

import us.lanlelin.utils.PrefsHelper;
import us.renmeto.appbackup.fragments.BackupListFragment;

/**
 * What a device holds for the app: APK files in the backup folder, installed packages and the
 * external storage documents provider; and the app started on it.
 */
final class Device {

    static File backupFolder() {
        return new File(PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getBackupFolder(RuntimeEnvironment.getApplication()));
    }

    /**
     * Copies a test APK (Notes, Camera or Clock, made at build time) into the folder.
     */
    static File putApk(String name, File folder) throws Exception {
        folder.mkdirs();
        return Files.copy(new File("target/test-apks/" + name + ".apk").toPath(), new File(folder, name + ".apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING).toFile();
    }

    static void install(String packageName, String label, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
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
        install("com.example.camera", "Camera", "/system/app/Camera.apk");
        return start();
    }

    static ActivityController<MainActivity> start() {
        registerDocumentsProvider();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    /**
     * Runs the main looper until the list's loader has delivered and its broadcast is handled.
     */
    static void settle(MainActivity activity) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.getSupportLoaderManager().hasRunningLoaders()) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BackupListFragment screen(MainActivity activity) {
        return (BackupListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }
}

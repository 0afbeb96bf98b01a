/*
 * Checks that a package-added broadcast copies the new app's APK into the backup folder when the
 * "auto" preference is on, naming the copy from label and version. Each test delivers broadcasts
 * through the broadcast helper, then inspects files on disk or the listed rows. setUp turns auto
 * on; the third test switches it off and on again to cover the preference.
 */
package us.renmeto.appbackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import us.lanlelin.utils.PrefsHelper;

/**
 * PackageChangeReceiver, as the manifest declares it, copying new installs.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String notesApk = new File("target/test-apks/Notes.apk").getAbsolutePath();

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", true).commit();
    }

    /**
     * Delivers the broadcast as the device would: to the receivers that the manifest declares for
     * it (Robolectric registers those without their data scheme), then to the registered ones.
     */
    private void broadcast(String action, String packageName) throws Exception {
        // Package broadcasts carry a package: URI, so receivers can read the package name from the
        // data.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        app.sendBroadcast(intent);
        // Runs work posted by the receivers, such as the list reloading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newInstallsAreCopiedIntoTheFolderAndListed() throws Exception {
        // Starting with an empty folder shows that the new rows come from the copies, not from
        // files placed beforehand.
        MainActivity activity = Device.start().get();
        Device.install("com.example.notes", "Notes", notesApk);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        Device.install("com.example.camera", "Camera", new File("target/test-apks/Camera.apk").getAbsolutePath());
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.camera");
        Device.settle(activity);
        // Copies are named "label version.apk", and Device.install always sets version 1.0.
        File copy = new File(Device.backupFolder(), "Notes 1.0.apk");
        // Equal bytes show the whole file was copied.
        assertArrayEquals(Files.readAllBytes(new File(notesApk).toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(new File(Device.backupFolder(), "Camera 1.0.apk").exists());
        // The list reloaded by itself after the broadcasts and now shows both copies.
        assertEquals(Arrays.asList("Camera", "Notes"), Device.names(activity));
    }

    @Test
    public void withATreeChosenTheCopyLandsInTheTree() throws Exception {
        // Registered before the settings screen so the chosen tree URI can be resolved through the
        // documents provider.
        Device.registerDocumentsProvider();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference pick = ((SettingsActivity) settings).findPreference("backup_uri");
        pick.getOnPreferenceClickListener().onPreferenceClick(pick);
        // The preference must ask the system picker for a document tree.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ATree");
        // Returns a tree on the primary volume, which must be stored and mapped to the Tree
        // directory on external storage.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, PrefsHelper.getInstance(app).getBackupUri(app));
        File folder = new File(Environment.getExternalStorageDirectory(), "Tree");
        assertEquals(folder, Device.backupFolder());
        // The mapped directory is not created for the test, so it is made here before anything is
        // copied.
        folder.mkdirs();

        Device.install("com.example.notes", "Notes", notesApk);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        // A second broadcast for the same package must not add a second file.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertEquals(Arrays.asList("Notes 1.0.apk"), Arrays.asList(folder.list()));
        assertEquals(new File(notesApk).length(), new File(folder, "Notes 1.0.apk").length());
    }

    @Test
    public void nothingIsCopiedWhenOffGoneOutsideTheFolderOrRemoved() throws Exception {
        File folder = Device.backupFolder();
        Device.install("com.example.notes", "Notes", notesApk);
        // A removal must copy nothing, even with auto on.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", false).commit();
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        // Neither the removal nor the add with auto off may create the folder.
        assertFalse(folder.exists());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", true).commit();
        // A package that is not installed cannot be copied.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.gone");
        // A label containing "../" must not put a file outside the folder; the parent directory is
        // checked below.
        Device.install("com.example.evil", "../Evil", notesApk);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.evil");
        assertFalse(new File(folder.getParentFile(), "Evil 1.0.apk").exists());
        // The folder may exist now, but it must be empty.
        assertFalse(folder.exists() && folder.list().length > 0);
    }
}

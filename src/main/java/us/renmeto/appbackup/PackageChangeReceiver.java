/*
 * Reacts to package broadcasts: for a newly added package, and only when the "auto" preference is
 * on, copies its installed APK into the backup location as "<label> <versionName>.apk". With the
 * document-tree flag on and a stored tree URI, the copy goes through DocumentFile and the method
 * returns either way; otherwise it copies into the backup folder path, after checking the target
 * stays inside that folder. Removal and other actions are ignored, failures are printed, and a
 * toast reports each successful save.
 */
package us.renmeto.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import us.lanlelin.utils.PrefsHelper;
import us.renmeto.compat.FeatureFlags;

public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Loaded from preferences on each added-package broadcast and only read within that same call.
     */
    private boolean autoBackupEnabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Uri data = intent.getData();
        // Package broadcasts carry a "package:" URI, so the scheme-specific part is the package
        // name, e.g. "package:com.example.app" gives "com.example.app".
        String pkgname = data.getEncodedSchemeSpecificPart();

        if (!Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {

            // New application installed

            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {

                try {

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // Defaults to false, so a missing preference means no backup.
                    autoBackupEnabled = prefs.getBoolean("auto", false);

                    if (autoBackupEnabled) {


                        final String name = getAppLabel(context, pkgname);

                        Log.e("new", "app installed '" + pkgname);

                        final PackageManager pm = context.getPackageManager();
                        PackageInfo pinfo = null;
                        try {
                            // If the lookup fails, pinfo stays null and the method returns below
                            // without any backup or toast.
                            pinfo = pm.getPackageInfo(pkgname, PackageManager.GET_UNINSTALLED_PACKAGES);
                        } catch (final PackageManager.NameNotFoundException ignored) {

                        }


                        if (pinfo == null) {
                            return;
                        }

                        final String sourceDir = pinfo.applicationInfo.sourceDir;

                        // E.g. label "Notes" and versionName "2.1" give "Notes 2.1.apk"; a null
                        // versionName is formatted as "null".
                        final String filename = String.format("%s %s.apk", name, pinfo.versionName);
                        if (FeatureFlags.useDocumentTree()) {

                            final PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
                            final Uri backupUri = prefsHelper.getBackupUri(context);

                            if (backupUri != null) {

                                try {
                                    final DocumentFile tree = DocumentFile.fromTreeUri(context, backupUri);
                                    // An existing file with this name is reused and opened in "w"
                                    // mode, so a reinstall of the same version overwrites it;
                                    // otherwise a new file with the APK MIME type is created.
                                    DocumentFile file = tree.findFile(filename);

                                    if(file == null) {

                                        file = tree.createFile("application/vnd.android.package-archive", filename);
                                    }

                                    // The resources close in reverse order even if the copy
                                    // throws, so the descriptor is always released.
                                    try (final ParcelFileDescriptor pfd = context.getContentResolver()
                                            .openFileDescriptor(file.getUri(), "w");
                                         final FileInputStream in = new FileInputStream(new File(sourceDir));
                                         final FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {

                                        FileChannel src = in.getChannel();
                                        FileChannel dest = out.getChannel();

                                        dest.transferFrom(src, 0, src.size());
                                    }

                                    Toast.makeText(context, String.format("app has been saved as %s", prefsHelper.getBackupFolder(context) + "/" + filename), Toast.LENGTH_SHORT).show();
                                    return;
                                } catch (IOException | NullPointerException e) {

                                    e.printStackTrace();
                                    return;
                                }

                            }
                        }

                        // Reached when the document-tree flag is off or no tree URI has been
                        // stored.
                        final String backupFolder = PrefsHelper.getInstance(context).getBackupFolder(context);
                        File dir = new File(backupFolder);
                        File dst = new File(dir, filename);
                        File src = new File(sourceDir);

                        try {
                            // The label comes from the installed app, so separators or ".." in it
                            // could move dst out of dir; e.g. "../x 1.0.apk" resolves outside and
                            // is refused.
                            if (!isInsideDir(dir, dst)) {
                                throw new IOException("Invalid file name " + filename);
                            }
                            // The parent differs from dir only when the label contains a
                            // separator; missing folders are created before the copy.
                            final File parent = dst.getParentFile();
                            if (parent != null && !parent.exists()) {
                                if (!parent.mkdirs()) {
                                    throw new IOException("Cannot create dir " + parent.getAbsolutePath());
                                }
                            }

                            // Closing each channel also closes the stream it was taken from.
                            try (FileChannel inChannel = new FileInputStream(src).getChannel();
                                 FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
                                outChannel.transferFrom(inChannel, 0, inChannel.size());
                            }

                            Toast.makeText(context, String.format("app has been saved as %s", backupFolder + "/" + filename), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {

                    // Any other exception in the added-package path is printed here, so the
                    // receiver returns normally.
                    e.printStackTrace();
                }
            }
        }


    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Resolving "." inside dir gives its canonical path; the trailing separator stops
        // "/backup" from matching "/backupX/a.apk".
        String base = new File(dir, ".").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private static String getAppLabel(Context ctx, String pkgname) {
        final PackageManager pm = ctx.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(pkgname, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // Falls back to "(unknown)" when the package cannot be found, so the filename still forms.
        return (String) (info != null ? pm.getApplicationLabel(info) : "(unknown)");
    }

}

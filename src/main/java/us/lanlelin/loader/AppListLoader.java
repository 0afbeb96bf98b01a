/*
 * Loads one AppInfoItem for each file in the backup folder that ends in .apk and that the package
 * manager can parse, and does so off the main thread. Each item holds the label, package, version,
 * path, readable size, modification time and whether that package is installed. onStartLoading
 * either starts loadInBackground or hands back the list already held. deliverResult stores each
 * result both here and in BackupManager, so the shared list is always the last one delivered.
 */
package us.lanlelin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.lanlelin.utils.PrefsHelper;
import us.renmeto.appbackup.manager.BackupManager;
import us.renmeto.model.AppInfoItem;

/**
 * Reads the APK files of the backup folder, each marked installed when the device knows its
 * package, and leaves the list in {@link BackupManager}.
 */
public final class AppListLoader extends AsyncTaskLoader<List<AppInfoItem>> {

    /**
     * The last list delivered. It stays null until the first load finishes, and that null is what
     * makes onStartLoading load rather than redeliver.
     */
    private List<AppInfoItem> apps;

    /**
     * @param id the loader's id in the activity's loader manager.
     */
    public AppListLoader(Context context, int id) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Once a list is held, starting again redelivers it without reading the folder again.
        if (apps == null) {
            forceLoad();
        } else {
            deliverResult(apps);
        }
    }

    @Override
    public List<AppInfoItem> loadInBackground() {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        List<AppInfoItem> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable. The loop then runs over
        // an empty array and the result is an empty list.
        File[] files = new File(PrefsHelper.getInstance(context).getBackupFolder(context)).listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Files without the .apk suffix, and archives the package manager cannot parse, give
            // null and are skipped.
            PackageInfo info = file.getName().endsWith(".apk") ? pm.getPackageArchiveInfo(file.getPath(), 0) : null;
            if (info == null) {
                continue;
            }
            // An archive's ApplicationInfo has no source path of its own. Pointing both fields at
            // the file lets loadLabel read the label from the APK's resources.
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file.getPath();
            boolean installed;
            try {
                // Only the exception matters here: it means the device has no package by that
                // name, and the returned info is not used.
                pm.getPackageInfo(info.packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            list.add(new AppInfoItem(info.applicationInfo.loadLabel(pm).toString(), info.packageName,
                    info.versionName, file.getPath(), Formatter.formatFileSize(context, file.length()),
                    file.lastModified(), installed));
        }
        return list;
    }

    @Override
    public void deliverResult(List<AppInfoItem> data) {
        // Kept so that a later onStartLoading can redeliver it. BackupManager is given the same
        // list object, not a copy.
        apps = data;
        BackupManager.getInstance().setApps(data);
        super.deliverResult(data);
    }
}

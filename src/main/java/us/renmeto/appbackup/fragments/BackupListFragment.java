/*
 * Lists the backups that the loader leaves in BackupManager, sorted by the order stored under
 * "backup_sort_order", and lets the user restore, share or delete them. Attaching sets up the
 * adapter and starts the loader. Each refresh copies the shared list, clears any filter copy,
 * sorts, and records which folder it came from. The loader is restarted when the screen comes back
 * with a different folder in the settings, or when a package is added or removed.
 */
package us.renmeto.appbackup.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.util.ArrayList;

import us.lanlelin.adapter.AppListAdapter;
import us.lanlelin.applist.BackupFragment;
import us.lanlelin.utils.PrefsHelper;
import us.renmeto.appbackup.MainActivity;
import us.renmeto.appbackup.R;
import us.renmeto.appbackup.manager.BackupManager;
import us.renmeto.listener.AppActionListener;
import us.renmeto.model.AppInfoItem;
import us.renmeto.utils.ThemeManager;
import us.renmeto.utils.UtilsApkBackup;

/**
 * The main screen: the backups of the backup folder, to restore, share and delete.
 */
public final class BackupListFragment extends BackupFragment implements AppActionListener {

    /**
     * The folder of the list shown, so that a new folder set in Settings is read on return.
     */
    private String folder;

    @Override
    protected void onAttach(AppCompatActivity activity) {
        super.onAttach(activity);
        setAdapter(new AppListAdapter(activity, this, getItemLayout(), this));
        // Runs after setAdapter, since it works on the fragment's views.
        setRestoreText();
        ((MainActivity) activity).startAppLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // folder is null until the first refresh, so the first resume after attaching does not
        // reload. After that, any change of folder triggers a reload, for example a new tree
        // picked in Settings.
        if (folder != null && !folder.equals(PrefsHelper.getInstance(activity).getBackupFolder(activity))) {
            reloadData();
        }
    }

    @Override
    protected String getPrefKey() {
        return "backup_sort_order";
    }

    @Override
    protected void onRefreshApps() {
        // The list is copied, so sorting it here never reorders the list that BackupManager and
        // the loader hold. The items themselves are shared, so their selected state is shared too.
        adapter.items = new ArrayList<>(BackupManager.getInstance().getApps());
        // The previous unfiltered copy belongs to the old list, so it is cleared along with it.
        adapter.originalItems = null;
        adapter.sortItems(getSortComparator());
        swipeRefresh.setRefreshing(false);
        // This is the value that onResume compares against.
        folder = PrefsHelper.getInstance(activity).getBackupFolder(activity);
        updateStorageInfo(folder);
    }

    @Override
    protected void reloadData() {
        ((MainActivity) activity).restartAppLoader();
    }

    @Override
    protected void onPackageAdded(String packageName) {
        reloadData();
    }

    @Override
    protected void onPackageRemoved(String packageName) {
        reloadData();
    }

    @Override
    protected void onColorChanged() {
        adapter.setTintColor(ThemeManager.getInstance().getAccentColor());
        tintRestoreButton();
    }

    /**
     * Restore: starts the package installer for each selected backup.
     */
    @Override
    protected void restoreSelectedApps() {
        // Each selected backup starts its own installer screen, one after another.
        for (AppInfoItem item : adapter.items) {
            if (item.isSelected()) {
                install(item);
            }
        }
    }

    private void install(AppInfoItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type routes this view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(item.getPath())), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap toggles selection only when select-on-tap is on or an action mode is running.
        // Otherwise only the base handling below runs.
        if (selectOnTap || actionMode != null) {
            AppInfoItem item = (AppInfoItem) adapter.getItem(position);
            item.setSelected(!item.isSelected());
            // Only this row is rebound, to show its new selected state.
            adapter.notifyItemChanged(position);
        }
        // This runs after the toggle, so the base handling sees the item's new state.
        super.onItemClick(view, position);
    }

    /**
     * The row's option button: restore, share or delete that one backup.
     */
    @Override
    public void onAppAction(View view, final AppInfoItem item) {
        PopupMenu popup = new PopupMenu(activity, view);
        popup.inflate(R.menu.app_actions);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.restore:
                        install(item);
                        break;
                    case R.id.share:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.getPath())));
                        activity.startActivity(intent);
                        break;
                    case R.id.delete:
                        // Deletion is asked for by package name, not by this item's path.
                        UtilsApkBackup.deleteBackupApk(activity, item.getPackageName());
                        break;
                }
                // Every menu id counts as handled, including ids with no case above.
                return true;
            }
        });
        popup.show();
    }
}

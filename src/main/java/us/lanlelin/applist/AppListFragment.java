/*
 * Abstract base fragment that shows installed-app items in a RecyclerView, as either a list or a
 * grid, with selection, sharing, deleting backups, sorting, searching and a storage usage bar.
 * onAttach registers two broadcast receivers: one for system package events and one for the custom
 * refresh, view, preference and accent actions. Both receivers route into abstract hooks that
 * subclasses implement, and onDetachFromWindow unregisters them. Selection state lives in the
 * adapter. A contextual action mode starts when the selected count becomes non-zero and ends when
 * it drops to zero, and ending it clears every selection. The sort choice is saved as an int under
 * the subclass's preference key, then read back both to check the matching menu item and to build
 * the comparator.
 */
package us.lanlelin.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import us.lanlelin.adapter.AppListAdapter;
import us.lanlelin.utils.AppPreferences;
import us.renmeto.actionmode.SelectionActionMode;
import us.renmeto.appbackup.MainActivity;
import us.renmeto.appbackup.R;
import us.renmeto.builder.ActionModeBuilder;
import us.renmeto.builder.LegacyActionModeBuilder;
import us.renmeto.decoration.SpacingItemDecoration;
import us.renmeto.fragment.BaseRecyclerFragment;
import us.renmeto.model.AppInfoItem;
import us.renmeto.sorting.comparators.InstallTimeComparator;
import us.renmeto.sorting.comparators.InstallTimeDescComparator;
import us.renmeto.sorting.comparators.InstalledFirstComparator;
import us.renmeto.sorting.comparators.NameComparator;
import us.renmeto.sorting.comparators.NameDescComparator;
import us.renmeto.sorting.comparators.NotInstalledFirstComparator;
import us.renmeto.sorting.comparators.StatusComparator;
import us.renmeto.sorting.comparators.StatusDescComparator;
import us.renmeto.utils.DeviceUtils;
import us.renmeto.utils.ThemeManager;
import us.renmeto.utils.ToastUtils;
import us.renmeto.utils.UtilsApkBackup;

public abstract class AppListFragment extends BaseRecyclerFragment<AppListAdapter> implements SwipeRefreshLayout.OnRefreshListener, SelectionActionMode.Callback {

	/**
	 * Assigned in initViews, so every use of these views depends on the view already having been
	 * created.
	 */
	protected ProgressBar progressBar;
	protected TextView availableSpaceText;
	protected TextView totalSpaceText;
	protected SwipeRefreshLayout swipeRefresh;

	/**
	 * Non-null only while the contextual selection mode is open; onActionModeDestroyed sets it
	 * back to null.
	 */
	protected SelectionActionMode actionMode;

	private BroadcastReceiver packageReceiver;
	private PreferenceChangeReceiver preferenceReceiver;
	/**
	 * Read from AppPreferences on attach and again on a pref_changed broadcast. When true, each
	 * item click opens or closes the action mode; when false, it only refreshes the title.
	 */
	protected boolean selectOnTap = false;

	/**
	 * Kept as a field so that a REFRESH_VIEW broadcast can change its spacing in place rather than
	 * adding a second decoration.
	 */
	private SpacingItemDecoration itemDecoration;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_recyclerview_without_buttons, container, false);
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		super.initViews(view, savedInstanceState);
		setHasFixedSize(true);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.blue_700, R.color.green_700, R.color.orange_700, R.color.red_700);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setMax(100);
		totalSpaceText = (TextView) view.findViewById(R.id.tot1);
		availableSpaceText = (TextView) view.findViewById(R.id.avail1);

		// Pausing the adapter's icon loader whenever the list moves keeps icon loading out of the
		// way of scrolling.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// The adapter resumes its icon loader when scrolling stops and pauses it for both
				// dragging and settling.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					adapter.resumeIconLoader();
				} else {
					adapter.pauseIconLoader();
				}
			}

			@Override
			public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	@Override
	protected void onAttach(AppCompatActivity activity) {
		super.onAttach(activity);
		// The "package" data scheme must be added to the filter, because package broadcasts carry
		// a package: URI and would not match a filter without it.
		packageReceiver = new PackageChangeReceiver();
		IntentFilter filterPkgChange = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filterPkgChange.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filterPkgChange.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filterPkgChange.addDataScheme("package");
		this.activity.registerReceiver(packageReceiver, filterPkgChange);

		// Custom action strings sent elsewhere in the app, such as by the view-mode menu items
		// below, which broadcast REFRESH_VIEW.
		preferenceReceiver = new PreferenceChangeReceiver();
		IntentFilter filter = new IntentFilter("REFRESH_APPS");
		filter.addAction("REFRESH_VIEW");
		filter.addAction("pref_changed");
		filter.addAction("accent_color_changed");
		this.activity.registerReceiver(preferenceReceiver, filter);
		initViewMode(activity);
		setHasOptionsMenu(true);

		// densityDpi / 160 is the density scale factor. At 480 dpi that is 3, so the spacing is 30
		// in grid mode (10 × 3) or 3 in list mode (1 × 3).
		float densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
		itemDecoration = new SpacingItemDecoration((int) (getSpanCount() * (densityDpi / 160)));
		recyclerView.addItemDecoration(itemDecoration);

		setLayoutManager(createLayoutManager());
	}

	/**
	 * Not a column count: this value only scales the item spacing. Actual columns come from
	 * createLayoutManager.
	 */
	private int getSpanCount() {
		return isListLayout() ? 1 : 10;
	}

	@Override
	public final boolean onActionItemSelected(MenuItem item) {
		boolean returnVal = true;

		// Returns false without acting when there is no adapter, or when nothing is selected, in
		// which case it also shows a toast.
		if (adapter == null) {
			returnVal = false;
		} else if (adapter.countSelected() == 0) {
			ToastUtils.show(this.activity, R.string.no_app_selected, Toast.LENGTH_LONG);
			returnVal = false;
		} else {
			switch (item.getItemId()) {
				case R.id.share:
					if (adapter != null) {
						// Builds one ACTION_SEND_MULTIPLE intent with a file URI for each selected
						// item's path. Unselected items are skipped, and an empty or null list
						// sends nothing.
						List<AppInfoItem> items = adapter.items;
						if (items != null && items.size() != 0) {
							ArrayList<Uri> uris = new ArrayList<>();
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND_MULTIPLE);
							intent.setType("*/*");
							Iterator<AppInfoItem> iterator = items.iterator();
							while (iterator.hasNext()) {
								AppInfoItem item1 = iterator.next();
								if (item1.isSelected()) {
									uris.add(Uri.fromFile(new File(item1.getPath())));
								}
							}
							intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
							activity.startActivity(intent);
						}
					}
					// Leaving the action mode also clears the selection through
					// onActionModeDestroyed.
					finishActionMode();
					break;
				case R.id.select_all:
					adapter.selectAll();
					updateSelectionTitle();
					break;
				case R.id.select_un_backup:
					adapter.selectMissing();
					updateSelectionTitle();
					break;
				case R.id.unselect_all:
					finishActionMode();
					break;
				// Walks every adapter position and deletes the backup APK for each selected
				// package, then closes the mode.
				case R.id.delete:
					int count = adapter.getItemCount();
					for (int index = 0; index < count; ++index) {
						if (((AppInfoItem) adapter.getItem(index)).isSelected()) {
							UtilsApkBackup.deleteBackupApk(activity, ((AppInfoItem) adapter.getItem(index)).getPackageName());
						}
					}
					finishActionMode();
					break;
				default:
					returnVal = false;
			}
		}

		return returnVal;
	}

	/**
	 * Safe to call with no open mode; the mode's destroy callback clears the field.
	 */
	protected final void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public final boolean onActionModeDestroyed() {
		// Clearing every selection here keeps the adapter in step with the closed mode, so the
		// next selection starts a fresh mode.
		adapter.deselectAll();
		actionMode = null;
		return true;
	}

	private void initViewMode(AppCompatActivity activity) {
		AppPreferences prefs = AppPreferences.getInstance(activity);
		this.selectOnTap = prefs.isSelectOnTap();
	}

	@Override
	protected void onDetachFromWindow() {
		// Mirrors the two registrations in onAttach. The null checks skip any receiver that was
		// never created.
		if (packageReceiver != null) {
			this.activity.unregisterReceiver(packageReceiver);
		}
		if (preferenceReceiver != null) {
			this.activity.unregisterReceiver(preferenceReceiver);
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		if (selectOnTap) {
			updateActionMode();
		} else {
			updateSelectionTitle();
		}
	}

	/**
	 * Updates the "N selected" title and closes the mode once the count reaches 0.
	 */
	public final void updateSelectionTitle() {
		if (actionMode != null) {
			int selectedCount = adapter.countSelected();
			if (!(selectedCount > 0)) {
				actionMode.finish();
			}
			// Checked again because finishing the mode can lead to onActionModeDestroyed setting
			// the field to null.
			if (actionMode != null) {
				actionMode.setTitle(this.activity.getResources().getString(R.string.no_of_selected, selectedCount));
			}
		}
	}

	@Override
	public final boolean onItemLongClick(final int position) {
		boolean handled;
		if (adapter == null) {
			handled = false;
		} else {
			// Marks the pressed item as selected, then opens the action mode or updates it with
			// the new count.
			AppInfoItem item = (AppInfoItem) adapter.getItem(position);
			item.setSelected(true);
			// The redraw is posted to this thread's looper, so it runs after the current
			// long-click callback returns.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public final void run() {
					adapter.notifyItemChanged(position);
				}
			});
			updateActionMode();
			handled = true;
		}
		return handled;
	}

	protected final void openMainScreen() {
		finishActionMode();
		((MainActivity) this.activity).showHome();
	}

	/**
	 * Grid columns depend on the screen size class and orientation. Large or bigger screens get 12
	 * columns in landscape and 6 in portrait; smaller screens get 6 and 3.
	 */
	protected final RecyclerView.LayoutManager createLayoutManager() {
		RecyclerView.LayoutManager manager;
		if (isListLayout()) {
			manager = new LinearLayoutManager(this.activity);
		} else {
			boolean isLarge = (this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
					Configuration.SCREENLAYOUT_SIZE_LARGE;
			int spans;
			if (isLarge) {
				spans = DeviceUtils.isLandscape(this.activity) ? 12 : 6;
			} else {
				spans = DeviceUtils.isLandscape(this.activity) ? 6 : 3;
			}

			manager = new GridLayoutManager(this.activity, spans);
		}
		return manager;
	}

	private boolean isListLayout() {
		AppPreferences prefs = AppPreferences.getInstance(this.activity);
		return prefs.isListView();
	}

	/**
	 * First tries the File space queries. If they throw, it falls back to StatFs, using the
	 * byte-based getters from API 18 and block count × block size before that.
	 */
	protected final void updateStorageInfo(String packageDataDir) {
		File path = new File(packageDataDir);
		try {
			long totalSpace = path.getTotalSpace();
			long freeSpace = path.getUsableSpace();
			updateStorageBar(totalSpace, freeSpace);
		} catch (Exception e1) {
			e1.printStackTrace();

			StatFs stat = new StatFs(packageDataDir);
			long freeSpace;
			long total;
			boolean canGetTotalSpace = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
			if (!canGetTotalSpace) {
				long block = (long) stat.getBlockCount();
				long blockSize = (long) stat.getBlockSize();
				long free = (long) stat.getAvailableBlocks();
				total = block * blockSize;
				freeSpace = free * blockSize;
			} else {
				freeSpace = stat.getAvailableBytes();
				total = stat.getTotalBytes();
			}
			updateStorageBar(total, freeSpace);
		}
	}

	/**
	 * Percent used is (total − free) × 100 / total, so total 1000 and free 250 give 75000 / 1000 =
	 * 75. With total 0 the division throws ArithmeticException, which is caught, and the bar stays
	 * at 0.
	 */
	private void updateStorageBar(long total, long free) {
		this.totalSpaceText.setText(Formatter.formatFileSize(this.activity, total));
		this.availableSpaceText.setText(Formatter.formatFileSize(this.activity, free));
		long p = (total - free) * 100L;

		long t = 0;
		try {
			t = p / total;

		} catch (ArithmeticException e) {
			//do nothing
		}

		progressBar.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(progressBar.getContext(),
				 R.color.md_grey_700), PorterDuff.Mode.MULTIPLY));

		progressBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ThemeManager.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY));

		Log.e("new", "progress " + t);

		// The progress is reset to 0 before the new value is set.
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.setProgress((int) t);
		progressBar.invalidate();
	}

	/**
	 * Chooses among four item layouts based on list or grid mode and the dark or light theme.
	 */
	protected final int getItemLayout() {
		return this.isListLayout() ? (ThemeManager.getInstance().darkTheme ? R.layout.card_list_item : R.layout.card_list_item_light) : (ThemeManager.getInstance().darkTheme ? R.layout
				.grid_items_cards_dark : R.layout.grid_items_cards_light);
	}

	@Override
	public final void onRefresh() {
		reloadData();
	}

	protected abstract void onPackageRemoved(String packageName);

	protected abstract void onPackageAdded(String packageName);

	protected abstract void onRefreshApps();

	protected abstract void onColorChanged();

	protected abstract void reloadData();

	protected abstract String getPrefKey();

	/**
	 * Typing filters the adapter on each change. Submitting collapses the search view and resets
	 * the filter to an empty query.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public final boolean onQueryTextSubmit(String query) {
				MenuItemCompat.collapseActionView(searchItem);
				if (adapter != null) {
					adapter.getFilter().filter("");
				}
				return false;
			}

			@Override
			public final boolean onQueryTextChange(String newText) {
				if (adapter != null) {
					adapter.getFilter().filter(newText);
				}
				return false;
			}
		});
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The default covers stored value 8 and any unknown value, matching getSortComparator's
		// fallback to not-installed-first.
		int sortMenuId = R.id.sortbynotinstalled;
		switch (getSortOrder(this.activity)) {
			case 1:
				sortMenuId = R.id.sortbyname;
				break;
			case 2:
				sortMenuId = R.id.sortbystatus;
				break;
			case 3:
				sortMenuId = R.id.sortbyinstalltime;
				break;
			case 4:
				sortMenuId = R.id.sortbyinstalltimed;
				break;
			case 5:
				sortMenuId = R.id.sortbynamed;
				break;
			case 6:
				sortMenuId = R.id.sortbystatusd;
				break;
			case 7:
				sortMenuId = R.id.sortbyinstalled;
				break;
			default:
				break;
		}
		if (menu.findItem(sortMenuId) != null) {
			menu.findItem(sortMenuId).setChecked(true);
		}
	}

	/**
	 * Returns 8 when nothing has been saved under the subclass key.
	 */
	private int getSortOrder(AppCompatActivity activity) {
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		return prefs.getInt(getPrefKey(), 8);
	}

	/**
	 * Each sort item re-sorts the adapter, checks itself and saves its code: 1 name, 2 status, 3
	 * install time, 4 install time descending, 5 name descending, 6 status descending, 7 installed
	 * first, 8 not installed first.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {

			case R.id.sortbyname:
				if (adapter == null) {
					break;
				}
				adapter.sortItems(new NameComparator());
				item.setChecked(true);
				saveSortOrder(1);
				break;
			case R.id.sortbyinstalltime:
				adapter.sortItems(new InstallTimeComparator());
				item.setChecked(true);
				saveSortOrder(3);
				break;
			case R.id.sortbyinstalltimed:
				adapter.sortItems(new InstallTimeDescComparator());
				item.setChecked(true);
				saveSortOrder(4);
				break;
			case R.id.sortbyinstalled:
				adapter.sortItems(new InstalledFirstComparator());
				item.setChecked(true);
				saveSortOrder(7);
				break;
			case R.id.sortbynotinstalled:
				adapter.sortItems(new NotInstalledFirstComparator());
				item.setChecked(true);
				saveSortOrder(8);
				break;
			case R.id.sortbynamed:
				adapter.sortItems(new NameDescComparator());
				item.setChecked(true);
				saveSortOrder(5);
				break;
			case R.id.sortbystatus:
				if (adapter == null) {
					break;
				}
				adapter.sortItems(new StatusComparator());
				item.setChecked(true);
				saveSortOrder(2);
				break;
			case R.id.sortbystatusd:
				adapter.sortItems(new StatusDescComparator());
				item.setChecked(true);
				saveSortOrder(6);
				break;
			// Opens the selection mode directly from the menu, even when the selected count is 0.
			case R.id.select_apps:
				startActionMode();
				if (actionMode != null) {
					actionMode.setTitle(String.valueOf(adapter.countSelected()) + " selected");
				}
				break;
			// Saves the view mode, then broadcasts REFRESH_VIEW so that the receiver rebuilds the
			// layout manager, spacing and item layout.
			case R.id.menu_view_as_simple:
				AppPreferences.getInstance(this.activity).setViewMode("0");
				this.activity.sendBroadcast(new Intent("REFRESH_VIEW"));
				break;
			case R.id.menu_view_as_grid:
				AppPreferences.getInstance(this.activity).setViewMode("1");
				this.activity.sendBroadcast(new Intent("REFRESH_VIEW"));
				break;
			default:
				returnVal = false;
				break;
		}
		return returnVal;
	}

	/**
	 * Keeps the mode in step with the selection: it opens the mode on the first selection and
	 * finishes it when none remain. Either way, it then sets the title if a mode is still open.
	 */
	private void updateActionMode() {
		boolean hasSelection = adapter.countSelected() > 0;
		if (hasSelection && actionMode == null) {
			startActionMode();
		} else if (!hasSelection && actionMode != null) {
			actionMode.finish();
		}

		if (actionMode != null) {
			actionMode.setTitle(String.valueOf(adapter.countSelected()) + " selected");
		}
	}

	/**
	 * Picks ActionModeBuilder from API 14 and LegacyActionModeBuilder below that, and tints the
	 * mode with the theme's primary color.
	 */
	private void startActionMode() {
		actionMode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new ActionModeBuilder() : new LegacyActionModeBuilder())
				.with(this.activity).withDefaults()
				.setColor(ThemeManager.getInstance().getPrimaryColor()).start(this.activity, this);
	}

	/**
	 * commit() writes the preference synchronously before returning.
	 */
	private void saveSortOrder(int sortOrder) {
		this.activity.getPreferences(Context.MODE_PRIVATE)
				.edit()
				.putInt(getPrefKey(), sortOrder)
				.commit();
	}

	/**
	 * Uses the same int codes as onOptionsItemSelected, with an unknown code falling back to
	 * not-installed-first.
	 */
	protected final Comparator<AppInfoItem> getSortComparator() {

		Comparator<AppInfoItem> comparator;
		switch (getSortOrder(this.activity)) {
			case 1:
				comparator = new NameComparator();
				break;
			case 2:
				comparator = new StatusComparator();
				break;
			case 3:
				comparator = new InstallTimeComparator();
				break;
			case 4:
				comparator = new InstallTimeDescComparator();
				break;
			case 5:
				comparator = new NameDescComparator();
				break;
			case 6:
				comparator = new StatusDescComparator();
				break;
			case 7:
				comparator = new InstalledFirstComparator();
				break;
			case 8:
				comparator = new NotInstalledFirstComparator();
				break;
			default:
				comparator = new NotInstalledFirstComparator();
		}
		return comparator;
	}

	private final class PackageChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Uri data = intent.getData();
			// The package name comes from the data URI's scheme-specific part, such as
			// "com.example.app" from package:com.example.app. Without a URI it falls back to a
			// "pkgname" extra, and it stays empty when neither is present.
			String packageName = "";
			if (data != null) {
				packageName = data.getEncodedSchemeSpecificPart();
			} else {
				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey("pkgname")) {
					packageName = extras.getString("pkgname");
				}
			}

			switch (action) {
				case Intent.ACTION_PACKAGE_REMOVED:
					onPackageRemoved(packageName);
					break;
				case Intent.ACTION_PACKAGE_ADDED:
					onPackageAdded(packageName);
					break;
				case "REFRESH_APPS":
					System.out.println("refresh intent received");
					onRefreshApps();
					break;
				case "REFRESH_VIEW":
					System.out.println("refresh LAYOUT intent received");
					if (adapter != null) {
						adapter.setLayoutResId(getItemLayout());
					}
					// Matches the spacing computed in onAttach: at 320 dpi, grid mode gives 10 × 2
					// = 20.
					itemDecoration.setSpacing((int) (getSpanCount() * (activity.getResources().getDisplayMetrics().densityDpi / 160f)));
					RecyclerView.LayoutManager layoutManager = createLayoutManager();
					setLayoutManager(layoutManager);
					// The adapter is set again after the layout manager changes, so that items are
					// rebound with the new item layout.
					setAdapter(adapter);
					break;
				case "pref_changed":
					initViewMode(activity);
					break;
				case "accent_color_changed":
					System.out.println("color change intent received");
					onColorChanged();
					break;
			}
		}
	}

	/**
	 * Registered in onAttach for the custom refresh, view, pref_changed and accent actions, and it
	 * dispatches them the same way PackageChangeReceiver does.
	 */
	private final class PreferenceChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Uri data = intent.getData();
			String packageName = "";
			if (data != null) {
				packageName = data.getEncodedSchemeSpecificPart();
			} else {
				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey("pkgname")) {
					packageName = extras.getString("pkgname");
				}
			}

			switch (action) {
				case Intent.ACTION_PACKAGE_REMOVED:
					onPackageRemoved(packageName);
					break;
				case Intent.ACTION_PACKAGE_ADDED:
					onPackageAdded(packageName);
					break;
				case "REFRESH_APPS":
					System.out.println("refresh intent received");
					onRefreshApps();
					break;
				case "REFRESH_VIEW":
					System.out.println("refresh LAYOUT intent received");
					if (adapter != null) {
						adapter.setLayoutResId(getItemLayout());
					}
					itemDecoration.setSpacing((int) (getSpanCount() * (activity.getResources().getDisplayMetrics().densityDpi / 160f)));
					RecyclerView.LayoutManager layoutManager = createLayoutManager();
					setLayoutManager(layoutManager);
					setAdapter(adapter);
					break;
				case "pref_changed":
					initViewMode(activity);
					break;
				case "accent_color_changed":
					System.out.println("color change intent received");
					onColorChanged();
					break;
			}
		}
	}
}

/*
 * Navigation drawer that adds a header tinted with the theme's primary color, and supplies drawer
 * titles and icons that depend on the theme. It shows one or two items depending on the
 * "show_appmgr" preference, and collapses any selected position above 1 to 1 before passing it to
 * the base class.
 */
package us.lanlelin.applist;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import us.renmeto.appbackup.R;
import us.renmeto.fragment.BaseDrawerFragment;
import us.renmeto.utils.ThemeManager;

public final class NavigationDrawer extends BaseDrawerFragment {

	private View headerBackground;

	@Override
	protected final void setupHeader(ListView listView) {
		// Inflated with the list as parent but not attached, so that the ListView can add it as a
		// header.
		View headerView = LayoutInflater.from(context).inflate(R.layout.navigation_view_header, listView, false);
		headerBackground = headerView.findViewById(R.id.background);

		// The background view must be looked up before this call, because updateHeaderColor uses
		// it.
		updateHeaderColor();

		listView.addHeaderView(headerView);
		if (callbacks != null) {
			callbacks.onHeaderAdded();
		}
	}

	@Override
	public final void updateHeaderColor() {
		headerBackground.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
	}

	/**
	 * Get drawer items count.
	 * @return drawer items count
	 */
	@Override
	protected final int getItemCount() {
		// The count is 1, plus 1 more when "show_appmgr" is true.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int baseDrawer = 1;
		boolean showedAppManagerDrawer = prefs.getBoolean("show_appmgr", false);
		return showedAppManagerDrawer ? baseDrawer + 1 : baseDrawer;
	}

	/**
	 * Get array of drawer item icons
	 * @return array of int resources of drawer icons.
	 */
	@Override
	protected final int[] getIconResIds() {
		return ThemeManager.getInstance().darkTheme ? new int[]{R.drawable.ic_launcher_appsaver, R.drawable.ic_settings_white_24dp, R.drawable.ic_menu_star, R.drawable.ic_menu_help_white}
				: new int[]{R.drawable.ic_launcher_appsaver, R.drawable.ic_settings_grey_700_24dp, R.drawable.ic_menu_rate, R.drawable.ic_menu_help};
	}

	@Override
	protected final String[] getTitles() {
		return context.getResources().getStringArray(R.array.drawer_array);
	}

	@Override
	public final void onItemSelected(int position) {
		// Positions 2 and above map to 1, so position 3 is handled as 1.
		super.onItemSelected(position > 1 ? 1 : position);
	}
}

/*
 * Base for a screen with a themed toolbar, a content fragment and a drawer fragment. Subclasses
 * supply the two fragments, the navigation icon and the handling of drawer rows. onCreate applies
 * the theme before the views are built and adds the fragments only on a fresh start. From then
 * until onDestroy it listens for changes to the default preferences. Every change reloads the
 * theme, and a change of "dark_theme" rebuilds the activity.
 */
package us.renmeto.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import us.renmeto.appbackup.R;
import us.renmeto.presenter.PresenterBase;
import us.renmeto.utils.ThemeManager;

/**
 * An activity with a toolbar and a drawer: createFragment() is the content, createPresenter() the
 * drawer. The toolbar's navigation icon, getIconResId(), opens the drawer. Every change of a
 * default preference reaches onPreferenceKeyChanged.
 */
public abstract class ToolbarFragmentDrawerActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the views
        // inflate with it. Loading first gives darkTheme its current value.
        ThemeManager.getInstance().load(this);
        setTheme(ThemeManager.getInstance().darkTheme ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar colour comes from ThemeManager at runtime, not from the style.
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getIconResId());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // START is the leading edge, which is the left in left-to-right layouts.
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // After a recreate, the fragment manager restores both fragments itself. Creating them
        // again would replace the restored ones and lose their state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, createFragment())
                    .replace(R.id.drawer, createPresenter())
                    .commit();
        }
        // Registered here and removed in onDestroy, so the listener lasts exactly as long as the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // This is final, so subclasses react by overriding onPreferenceKeyChanged, which receives
        // only the key.
        onPreferenceKeyChanged(key);
    }

    /**
     * Keeps the theme current; a switch between dark and light builds the screen again.
     */
    protected void onPreferenceKeyChanged(String key) {
        ThemeManager.getInstance().load(this);
        if ("dark_theme".equals(key)) {
            // recreate runs onDestroy and onCreate again, so the listener is re-registered and the
            // new theme is applied before the views are built.
            recreate();
        }
    }

    /**
     * Closes the drawer, back to the content.
     */
    public void showHome() {
        drawerLayout.closeDrawers();
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onHeaderAdded() {
    }

    public abstract int getIconResId();

    protected abstract Fragment createFragment();

    protected abstract PresenterBase createPresenter();

    public abstract void onDrawerItemSelected(int position);
}

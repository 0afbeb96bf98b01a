/*
 * Hosts the app-list screen: the superclass builds the toolbar, drawer and content from
 * createFragment and createPresenter, and this activity adds the options menu, drawer actions and
 * a loader for the installed-app list. Batch lifecycle calls are forwarded from onStart, onStop,
 * onDestroy and onNewIntent so the SDK follows this activity. BackupManager is registered in
 * onCreate and gets the first chance at each back press; it is released only when it declines.
 * When the app list finishes loading, a "REFRESH_APPS" broadcast is sent rather than handing the
 * list to anyone.
 */
package us.renmeto.appbackup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.appbrain.AppBrain;
import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Offer;

import java.lang.reflect.Field;
import java.util.List;

import us.lanlelin.applist.NavigationDrawer;
import us.lanlelin.loader.AppListLoader;
import us.lanlelin.utils.PrefsHelper;
import us.renmeto.AppStartupHelper;
import us.renmeto.ProUnlockHelper;
import us.renmeto.PromoDialogHelper;
import us.renmeto.activities.ToolbarFragmentDrawerActivity;
import us.renmeto.appbackup.fragments.FragmentFactory;
import us.renmeto.appbackup.manager.BackupManager;
import us.renmeto.compat.FeatureFlags;
import us.renmeto.model.AppInfoItem;
import us.renmeto.presenter.PresenterBase;
import us.renmeto.promo.PromoCallbacks;

public class MainActivity extends ToolbarFragmentDrawerActivity implements
        LoaderManager.LoaderCallbacks<List<AppInfoItem>>, BatchUnlockListener,
        PresenterBase.PresenterCallbacks {


    /**
     * One loader id shared by startAppLoader, restartAppLoader and onCreateLoader, and also passed
     * into AppListLoader.
     */
    private int loaderId = 1;
    @Override
    public final int getIconResId() {
        return R.drawable.ic_launcher_appsaver;
    }

    @Override
    protected final Fragment createFragment() {
        return FragmentFactory.newInstance();
    }

    @Override
    public void onRedeemAutomaticOffer(Offer newOffer) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again on every start so unlock callbacks reach the current instance before
        // Batch.onStart runs.
        Batch.Unlock.setUnlockListener(this);
        Batch.onStart(this);
    }

    @Override
    protected void onStop() {
        // Batch is stopped before the superclass, the reverse of onStart where the superclass runs
        // first.
        Batch.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Batch.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Batch.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected final PresenterBase createPresenter() {
        return new NavigationDrawer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Handled items fall through to return true; any unknown id goes to the superclass
        // instead.
        switch (menuItem.getItemId()) {

            case R.id.setting:
                startActivity(new Intent(MainActivity.this,
                        SettingsActivity.class));
                break;

            case R.id.gopro:
                // Each time this item is chosen, false is stored under "proversion", and the toast
                // below is what the user sees.
                PrefsHelper.getInstance(MainActivity.this).put("proversion", false);
                // Pro features are always treated as unlocked
                if (false) {
                    Intent intentp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName() + "pro"));
                    startActivity(intentp);
                } else {
                    Toast.makeText(MainActivity.this, "You already have all Pro features unlocked", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rate:
                // Opens the store page for this app's own package through the market: scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }


    @Override
    protected final void onPreferenceKeyChanged(String key) {

        // Only "actionmode_click" sends a "pref_changed" broadcast; every key, matched or not,
        // still reaches the superclass afterwards.
        switch (key) {
            case "actionmode_click":
                sendBroadcast(new Intent("pref_changed"));
                break;

        }
        super.onPreferenceKeyChanged(key);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppBrain.init(this);

        if (FeatureFlags.shouldHideMenuKey()) {
            // Pretend there is no hardware menu key so the overflow menu is shown
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                // Reflection on a private field; if it is missing or inaccessible, the exception
                // is caught and the device keeps its real menu-key setting.
                Field menuKeyField = ViewConfiguration.class
                        .getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception e) {

            }
        }

        // Both button cases in the listener break without acting, so closing the dialog is the
        // only effect of either button.
        PromoDialogHelper.show(MainActivity.this,
                "Download our New App,"
                        + "Makes File Management a Simple and Beautiful Experience", new PromoCallbacks.ButtonListener() {
                    @Override
                    public void onButtonClick(DialogAction dialog) {
                        switch (dialog) {
                            case POSITIVE:
                                break;
                            case NEGATIVE:
                                break;
                        }
                    }
                });


        AppStartupHelper.init(MainActivity.this);


        // The pro package name is set before BackupManager registers this activity, which pairs
        // with release in onBackPressed.
        ProUnlockHelper.setProPackage(this, "us.renmeto.appbackuppro");
        BackupManager.getInstance().register(this);



    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Two menu resources are inflated into the same menu, so items from both appear together
        // in the overflow.
        getMenuInflater().inflate(R.menu.views_as1, menu);
        this.getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public final void startAppLoader() {

        // initLoader reuses an existing loader with this id and its last result, so calling this
        // again does not reload; restartAppLoader forces a fresh load.
        getSupportLoaderManager().initLoader(loaderId, null, this);
    }


    @Override
    public final void onDrawerItemSelected(int position) {

        // Positions are shifted by one before matching: drawer position 2 opens settings, 3 the
        // store search and 4 the feedback mail, and any other position does nothing.
        switch (position - 1) {


            case 1: {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                BackupManager.getInstance().unregister(this);
            }

            break;


            case 2:
                Intent moreApps = new Intent(Intent.ACTION_VIEW);
                moreApps.setData(Uri.parse("market://search?q=ExampleDeveloper"));
                startActivity(moreApps);
                break;

            case 3: {
                // ACTION_SEND with the recipient array and a text/html type, shown through a
                // chooser so the user picks the mail app.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@appbackup.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for");
                email.setType("text/html");
                email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(Intent.createChooser(email, "Send mail"));
            }
            break;
        }


    }


    @Override
    public void onLoadFinished(Loader<List<AppInfoItem>> loader, List<AppInfoItem> apps) {

        // The loaded list is not read here; listeners of this broadcast get an empty "pkgname",
        // which names no single app.
        final Intent i = new Intent("REFRESH_APPS");
        i.putExtra("pkgname", "");
        sendBroadcast(i);
    }

    @Override
    public void onLoaderReset(Loader<List<AppInfoItem>> loader) {
    }

    public final void restartAppLoader() {

        getSupportLoaderManager().restartLoader(loaderId, null, this);
    }

    @Override
    public Loader<List<AppInfoItem>> onCreateLoader(int id, Bundle args) {

        // The id and args passed in are ignored; the loader is always built with the field's id.
        return new AppListLoader(this, loaderId);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With the flag on, the menu key opens the overflow by hand, matching the menu-key
        // override done in onCreate.
        if (FeatureFlags.shouldHideMenuKey()) {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                openOptionsMenu();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // If handleBack returns true, the press is consumed and the activity stays; otherwise
        // BackupManager is released and default back handling runs.
        if(!BackupManager.getInstance().handleBack(this)) {
            BackupManager.getInstance().release();
            super.onBackPressed();
        }
    }

    public void onResume() {

        super.onResume();

    }

    public void onPause() {

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Below API 5 the platform does not call onBackPressed itself, so the first non-repeated
        // back press calls it here; super.onKeyDown still runs afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }
}

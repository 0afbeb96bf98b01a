/*
 * Process-wide singleton that holds two things: the list of backups the loader last delivered,
 * which fragments read, and the activity that owns the press-back-twice-to-exit rule. register
 * resets the timer so that the next back press on that activity shows the toast. unregister clears
 * the screen only if it is still the registered one. release empties both.
 */
package us.renmeto.appbackup.manager;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import us.renmeto.appbackup.R;
import us.renmeto.model.AppInfoItem;

/**
 * Keeps the backups that the last load found, and the main screen, whose first back press it
 * holds back with a "press back again" toast.
 */
public final class BackupManager {

    private static final BackupManager INSTANCE = new BackupManager();

    /**
     * Milliseconds within which a second back press is let through.
     */
    private static final long BACK_INTERVAL = 2000;

    private List<AppInfoItem> apps = new ArrayList<>();

    private Activity screen;

    /**
     * The uptimeMillis of the last press that was held back.
     */
    private long lastBackPress;

    public static BackupManager getInstance() {
        return INSTANCE;
    }

    public List<AppInfoItem> getApps() {
        return apps;
    }

    public void setApps(List<AppInfoItem> apps) {
        this.apps = apps;
    }

    public void register(Activity activity) {
        screen = activity;
        // Setting it to minus the interval makes now - lastBackPress at least 2000 even when now
        // is 0. The first press after registering is therefore always held back.
        lastBackPress = -BACK_INTERVAL;
    }

    public void unregister(Activity activity) {
        // If a newer screen registered in the meantime, an older one unregistering leaves it in
        // place.
        if (screen == activity) {
            screen = null;
        }
    }

    /**
     * @return true when the press is held back: the first on the registered screen, or one more
     * than two seconds after the last.
     */
    public boolean handleBack(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Example: a held press at 10000 and another at 11500 give 1500, which is below 2000, so
        // the second returns false and goes through. A press at 12500 instead would be held back
        // again.
        if (activity != screen || now - lastBackPress < BACK_INTERVAL) {
            return false;
        }
        lastBackPress = now;
        Toast.makeText(activity, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        return true;
    }

    public void release() {
        // A new empty list rather than null, so getApps after release returns an empty list.
        apps = new ArrayList<>();
        screen = null;
    }
}

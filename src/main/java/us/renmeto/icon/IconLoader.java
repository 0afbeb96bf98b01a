/*
 * Singleton that puts app icons on ImageViews. Normally it sets them at once. While paused, it
 * shows the default icon and keeps the request for each view until resume. The pending map holds
 * its views weakly, so a view that goes away drops its request, and a view asked for again keeps
 * only its latest key.
 */
package us.renmeto.icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sets app icons on image views: "installedApp:<package>" for an installed app, "app:<apk path>"
 * for an APK file; the default icon where neither can be read. While paused (the list scrolls) it
 * shows the default icon and loads the real ones on resume.
 */
public final class IconLoader {

    private static final IconLoader INSTANCE = new IconLoader();

    /**
     * Weak keys mean this map does not keep views alive.
     */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    private boolean paused;

    /**
     * The one loader; it reads icons through each image view's own context.
     */
    public static IconLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void load(String key, ImageView view) {
        if (paused) {
            // A recycled view replaces its earlier key, so resume loads only what the view shows
            // now.
            pending.put(view, key);
            view.setImageDrawable(view.getContext().getPackageManager().getDefaultActivityIcon());
        } else {
            // A load while not paused cancels any request the view left while paused, so resume
            // cannot overwrite it with an older icon.
            pending.remove(view);
            view.setImageDrawable(loadIcon(view.getContext().getPackageManager(), key));
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        for (Map.Entry<ImageView, String> entry : pending.entrySet()) {
            entry.getKey().setImageDrawable(loadIcon(entry.getKey().getContext().getPackageManager(), entry.getValue()));
        }
        // Cleared after the loop rather than during it, because removing entries while iterating
        // over the entry set would throw.
        pending.clear();
    }

    private static Drawable loadIcon(PackageManager pm, String key) {
        try {
            if (key.startsWith("installedApp:")) {
                return pm.getApplicationIcon(key.substring("installedApp:".length()));
            }
            // Any key without the installed prefix is read as an APK path after "app:". For
            // example, "app:/sdcard/a.apk" gives "/sdcard/a.apk".
            String path = key.substring("app:".length());
            // An unparsable file gives null here. The exception that follows lands in the catch
            // below, as does an unknown package name above.
            ApplicationInfo info = pm.getPackageArchiveInfo(path, 0).applicationInfo;
            // Pointing both source paths at the file makes loadIcon read the icon from the
            // archive's own resources.
            info.sourceDir = info.publicSourceDir = path;
            return info.loadIcon(pm);
        } catch (Exception e) {
            // Every failure falls back to this, so load always sets some drawable.
            return pm.getDefaultActivityIcon();
        }
    }
}

/*
 * Holds one backup's details. Every field is fixed at construction except the selection flag,
 * which list code changes through setSelected. getSecondaryText turns the installed flag into the
 * status text that StatusComparator sorts by, so the flag drives both display and ordering.
 */
package us.renmeto.model;

/**
 * One backup APK: the app it holds, the file and whether that app is installed on the device.
 */
public final class AppInfoItem {

    private final String name;
    private final String packageName;
    private final String versionName;
    private final String path;
    /**
     * Already a display string, so it cannot be compared as a number.
     */
    private final String formattedSize;
    private final long installTime;
    private final boolean installed;
    /**
     * The only mutable field; it starts false and changes only through setSelected.
     */
    private boolean selected;

    /**
     * @param installTime when the APK file was saved, in milliseconds.
     */
    public AppInfoItem(String name, String packageName, String versionName, String path,
                       String formattedSize, long installTime, boolean installed) {
        this.name = name;
        this.packageName = packageName;
        this.versionName = versionName;
        this.path = path;
        this.formattedSize = formattedSize;
        this.installTime = installTime;
        this.installed = installed;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPath() {
        return path;
    }

    public String getFormattedSize() {
        return formattedSize;
    }

    public long getInstallTime() {
        return installTime;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The status shown under the name.
     */
    public String getSecondaryText() {
        // The exact wording matters: StatusComparator orders by this text, so "Installed" (I)
        // sorts before "Not installed" (N).
        return installed ? "Installed" : "Not installed";
    }
}

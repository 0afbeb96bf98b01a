/*
 * Orders backups by saved time, oldest first; Long.compare avoids the overflow that subtracting
 * two large millisecond values could cause.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.AppInfoItem;

/**
 * Oldest backup first.
 */
public final class InstallTimeComparator implements Comparator<AppInfoItem> {

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        return Long.compare(a.getInstallTime(), b.getInstallTime());
    }
}

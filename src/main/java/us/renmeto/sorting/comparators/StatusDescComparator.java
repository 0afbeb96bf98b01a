/*
 * Swaps the arguments to StatusComparator, so uninstalled backups come first and equal statuses
 * remain tied.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.AppInfoItem;

/**
 * By status text, Z to A.
 */
public final class StatusDescComparator implements Comparator<AppInfoItem> {

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        return new StatusComparator().compare(b, a);
    }
}

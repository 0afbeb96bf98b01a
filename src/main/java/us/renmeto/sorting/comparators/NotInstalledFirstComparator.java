/*
 * Mirrors InstalledFirstComparator: when exactly one item is installed, that item gets 1 and
 * sinks; otherwise names decide, A to Z, ignoring case.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.AppInfoItem;

/**
 * Apps that are not installed first, each group by name.
 */
public final class NotInstalledFirstComparator implements Comparator<AppInfoItem> {

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        return a.isInstalled() != b.isInstalled() ? (a.isInstalled() ? 1 : -1) : new NameComparator().compare(a, b);
    }
}

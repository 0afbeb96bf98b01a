/*
 * Reverses NameComparator by swapping the arguments, giving Z to A order while still ignoring
 * case.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.AppInfoItem;

/**
 * By name, Z to A, ignoring case.
 */
public final class NameDescComparator implements Comparator<AppInfoItem> {

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        return new NameComparator().compare(b, a);
    }
}

/*
 * Compares names without regard to case, so "camera" precedes "Clock" because 'a' comes before
 * 'l'; a null name throws NullPointerException.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.AppInfoItem;

/**
 * By name, A to Z, ignoring case.
 */
public final class NameComparator implements Comparator<AppInfoItem> {

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}

/*
 * Compares the status strings with case counted; with only two possible texts this puts installed
 * first, but equal statuses stay tied at zero, unlike InstalledFirstComparator.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.AppInfoItem;

/**
 * By status text, A to Z ("Installed" before "Not installed").
 */
public final class StatusComparator implements Comparator<AppInfoItem> {

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        return a.getSecondaryText().compareTo(b.getSecondaryText());
    }
}

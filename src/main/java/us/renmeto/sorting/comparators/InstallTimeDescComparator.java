/*
 * Reverses InstallTimeComparator by swapping its arguments, so the newest backup comes first;
 * equal times still compare as zero.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.AppInfoItem;

/**
 * Newest backup first.
 */
public final class InstallTimeDescComparator implements Comparator<AppInfoItem> {

    @Override
    public int compare(AppInfoItem a, AppInfoItem b) {
        return new InstallTimeComparator().compare(b, a);
    }
}

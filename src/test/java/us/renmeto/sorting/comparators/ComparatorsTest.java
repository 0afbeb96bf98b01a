/*
 * Sorts three fixed items with each comparator and compares the order of their first letters.
 */
package us.renmeto.sorting.comparators;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import us.renmeto.model.AppInfoItem;

public class ComparatorsTest {

    /**
     * Items differ in name case, the sixth argument (2, 3, 1) and the last flag, which is true
     * only for Beta, so each comparator gives a distinct order.
     */
    private static String order(Comparator<AppInfoItem> comparator) {
        List<AppInfoItem> items = new ArrayList<>(Arrays.asList(
                new AppInfoItem("Beta", "b", "1", "/b.apk", "1 KB", 2, true),
                new AppInfoItem("alpha", "a", "1", "/a.apk", "1 KB", 3, false),
                new AppInfoItem("Gamma", "g", "1", "/g.apk", "1 KB", 1, false)));
        items.sort(comparator);
        StringBuilder names = new StringBuilder();
        for (AppInfoItem item : items) {
            names.append(item.getName().charAt(0));
        }
        return names.toString();
    }

    @Test
    public void eachOrderIsTheOneItsNameSays() {
        // alpha sorts first although lowercase 'a' comes after 'B' and 'G' in plain String order,
        // so names are compared ignoring case.
        assertEquals("aBG", order(new NameComparator()));
        assertEquals("GBa", order(new NameDescComparator()));
        // Beta, the only item flagged true, comes first; alpha and Gamma keep their input order
        // because List.sort is stable.
        assertEquals("BaG", order(new StatusComparator()));
        assertEquals("aGB", order(new StatusDescComparator()));
        // Ascending by the sixth argument: Gamma 1, Beta 2, alpha 3.
        assertEquals("GBa", order(new InstallTimeComparator()));
        assertEquals("aBG", order(new InstallTimeDescComparator()));
        assertEquals("BaG", order(new InstalledFirstComparator()));
        assertEquals("aGB", order(new NotInstalledFirstComparator()));
    }
}

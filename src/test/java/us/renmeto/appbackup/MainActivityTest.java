/*
 * Robolectric test that starts the activity with Device's three backups and checks that each row
 * shows name, version, size and installed state. The expected size comes from size(), so it
 * follows whatever length the fixture files actually have.
 */
package us.renmeto.appbackup;

import static org.junit.Assert.assertEquals;

import android.text.format.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Formats the length of the backup file <name>.apk with the platform file-size formatter, the
     * same text a row is expected to show.
     */
    private static String size(MainActivity activity, String name) {
        return Formatter.formatFileSize(activity, new File(Device.backupFolder(), name + ".apk").length());
    }

    @Test
    public void startsAndListsTheBackupsWithTheirInstalledStatus() throws Exception {
        MainActivity activity = Device.startWithThreeBackups().get();
        assertEquals(Arrays.asList(
                "Clock V3.2 | " + size(activity, "Clock") + "   Not installed",
                "Notes V2.1 | " + size(activity, "Notes") + "   Not installed",
                "Camera V1.0 | " + size(activity, "Camera") + "   Installed"), Device.rows(activity));
    }
}

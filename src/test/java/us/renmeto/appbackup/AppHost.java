/*
 * Builds a device from system properties, starts MainActivity, prints its visible rows and draws
 * the window into a PNG. It runs as a JUnit test so Robolectric can provide the Android runtime.
 * NATIVE graphics mode is what lets the decor view draw real pixels into the bitmap.
 */
package us.renmeto.appbackup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric (not one of the tests):
 * mvn test -Dtest=AppHost -Dapks=FOLDER -Dinstalled=PACKAGE,PACKAGE
 * copies the APK files of FOLDER into the device's backup folder, installs the named packages,
 * starts MainActivity, prints each row of the list and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {

    @Test
    public void run() throws Exception {
        // listFiles returns null when the folder is missing, and that case is treated as no APKs.
        File[] apks = new File(System.getProperty("apks", "target/test-apks")).listFiles();
        for (File apk : apks == null ? new File[0] : apks) {
            if (apk.getName().endsWith(".apk")) {
                // Only the file's base name is used: putApk reads the file of that name from
                // target/test-apks.
                Device.putApk(apk.getName().replaceAll("\\.apk$", ""), Device.backupFolder());
            }
        }
        // The empty default splits into one empty string, which the check below skips.
        for (String pkg : System.getProperty("installed", "").split(",")) {
            if (!pkg.isEmpty()) {
                // Each package serves as its own label, with a source path that need not exist.
                Device.install(pkg, pkg, "/system/app/" + pkg + ".apk");
            }
        }
        MainActivity activity = Device.start().get();
        for (String row : Device.rows(activity)) {
            System.out.println(row);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}

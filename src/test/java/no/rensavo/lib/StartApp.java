package no.rensavo.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import no.rensavo.lib.testing.StandIn;

/**
 * The start command (README): runs the app in Robolectric, its host here. It starts the stand-in
 * server, launches the manifest's launcher activity, follows each activity the app starts until
 * the app settles, and writes a picture of each screen to target/screens/. Left out of the plain test run
 * (pom.xml); run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** The app has settled when it starts no activity for this long. */
    private static final long QUIET_MILLIS = 4000;
    private static final long STEP_MILLIS = 20;

    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        StandIn.setUp();
        screens.mkdirs();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> current = null;
        while (next != null) {
            if (current != null) {
                // The screen left behind goes to the background, as on a device.
                current.pause().stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup();
            next = settle();
            shoot(current.get());
        }
        System.out.println("StartApp: " + shots + " screens in " + screens.getAbsolutePath());
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the app starts an activity
     * (returned) or stays quiet for QUIET_MILLIS (null).
     */
    private Intent settle() throws InterruptedException {
        for (long quiet = 0; quiet < QUIET_MILLIS; quiet += STEP_MILLIS) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        }
        return null;
    }

    private void shoot(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + file);
    }
}

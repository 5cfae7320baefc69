package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blvibe.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.RuntimeLogActivity;
import no.rensavo.lib.activities.SettingsActivity;
import no.rensavo.lib.activities.SplashActivity;
import no.rensavo.lib.testing.StandIn;
import no.rensavo.lib.utils.RuntimeLogMessage;
import no.rensavo.lib.utils.RuntimeLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The runtime log of a test version, switched on in Settings (reached from the Profile tab, ProfileFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class RuntimeLogFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the screen of this intent, as Android would. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private Intent next() {
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The lines the panel shows, newest first. */
    private static List<String> panel(Activity screen) {
        List<String> lines = new ArrayList<>();
        for (int id : new int[]{R.id.txtLn1, R.id.txtLn2, R.id.txtLn3, R.id.txtLn4, R.id.txtLn5}) {
            lines.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return lines;
    }

    private static List<String> lastFive() {
        List<String> lines = new ArrayList<>();
        for (RuntimeLogMessage message : RuntimeLogger.getLastMessages()) {
            lines.add(message.message);
        }
        return lines;
    }

    /**
     * Only a test version offers the switch; switched on, the app restarts and Home shows the
     * last lines of the log (the requests just made); a tap opens the whole log.
     */
    @Test
    public void testVersionSwitchesOnTheRuntimeLog() throws Exception {
        StandIn.setUp();
        // the log is static: it starts empty here, not with the lines of the tests before
        Field log = RuntimeLogger.class.getDeclaredField("messages");
        log.setAccessible(true);
        ((List<?>) log.get(null)).clear();
        assertEquals(View.GONE, Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.prefRuntimeLogging).getVisibility());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefKeyTestVersion", true).commit();
        // a store install: HockeySDK's update check (test versions) then stays off the network
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.prefRuntimeLogging).getVisibility());
        settings.findViewById(R.id.prefRuntimeLogging).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.chkRuntimeLogging)).isChecked());
        assertTrue(settings.isFinishing());

        Intent restart = next();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity screen = start(restart);
        while (!(screen instanceof HomeActivity)) {
            screen = start(next());
        }
        HomeActivity home = (HomeActivity) screen;
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.runtimeLog) instanceof RuntimeLogFragment);
        StandIn.waitFor(() -> panel(home).equals(lastFive()) && panel(home).toString().contains("Request (v2): "));

        home.findViewById(R.id.pnlMessages).performClick();
        Intent whole = next();
        assertEquals(RuntimeLogActivity.class.getName(), whole.getComponent().getClassName());
        List<RuntimeLogMessage> all = RuntimeLogger.getAllMessages();
        Activity full = start(whole);
        String page = shadowOf((WebView) full.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        for (RuntimeLogMessage message : all) {
            assertTrue(page.contains(message.messageWithTime()));
        }
    }
}

package no.rensavo.lib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.blvibe.R;

import java.lang.reflect.Field;

import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.playback.RawFilePlayer;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (issue 5): Splash, the visitor sign-in or the stored one, Login after a sign-out, and
 * Sync's first sync, each screen followed into the next one the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        BaseActivity.currentFragment = null;
    }

    /** Waits for the activity the app starts next, checks its class and opens it. */
    private static <T extends Activity> T follow(Class<T> type) {
        Intent[] next = {null};
        StandIn.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The splash jingle PlayerService holds, or null. */
    private static RawFilePlayer jingle() throws Exception {
        Field service = PlaybackController.class.getDeclaredField("playerService");
        service.setAccessible(true);
        Object playerService = service.get(PlaybackController.get());
        Field raw = playerService.getClass().getDeclaredField("rawFilePlayer");
        raw.setAccessible(true);
        return (RawFilePlayer) raw.get(playerService);
    }

    @Test
    public void withoutSignInSplashPlaysTheJingleAndTheVisitorGoesThroughSyncToHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        RawFilePlayer jingle = jingle();
        StandIn.waitFor(() -> jingle.getPlayer().getCurrentPosition() > 0);

        follow(SyncActivity.class);
        assertTrue(LoginManager.get().isVisitor());
        assertNotNull(AuthManager.getToken());
        follow(HomeActivity.class);
        assertNotEquals(-1, LoginManager.get().getLastCheckin().getTime());
        assertNull(jingle());
    }

    @Test
    public void afterASignOutLoginOpensAndSigningInThereSyncsToHome() {
        Session.visitor();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.prefSignOut).performClick();

        LoginActivity login = follow(LoginActivity.class);
        assertNull(AuthManager.getToken());
        ((EditText) login.findViewById(R.id.etLogin)).setText("8801700000001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();

        follow(SyncActivity.class);
        assertEquals("9001", AuthManager.getUserId());
        follow(HomeActivity.class);
        assertNotEquals(-1, LoginManager.get().getLastCheckin().getTime());
    }

    @Test
    public void withAStoredSignInSplashGoesStraightToSyncAndHome() {
        Session.signIn("8801700000001", "secret1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(SyncActivity.class, next).setup();
        follow(HomeActivity.class);
        assertTrue(LoginManager.get().isAuthenticated());
    }
}

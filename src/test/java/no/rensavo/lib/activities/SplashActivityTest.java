package no.rensavo.lib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;

import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.playback.RawFilePlayer;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: Splash, the visitor sign-in or the stored one, then Sync's first sync and Home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        BaseActivity.currentFragment = null;
    }

    static Intent next(Class<? extends Activity> type) {
        Intent[] started = {null};
        StandIn.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static ActivityController<SplashActivity> launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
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

    /** A stored sign-in goes straight to Sync (no call to the server first), still the user's, and on to Home. */
    @Test
    public void storedSignInGoesToSync() {
        Session.signIn("8801700000001", "secret1");
        launch();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
        assertTrue(LoginManager.get().isAuthenticated());
        assertEquals("8801700000001", LoginManager.get().getLoggedUser().msisdn);
        Robolectric.buildActivity(SyncActivity.class, sync).setup();
        next(HomeActivity.class);
    }

    /** Sync left during the first sync and come back to still opens Home once the sync ends. */
    @Test
    public void syncLeftAndResumedStillGoesToHome() {
        Session.signIn("8801700000001", "secret1");
        launch();
        Intent sync = next(SyncActivity.class);
        Broadcasts finished = Broadcasts.listen("no.rensavo.SYNC");
        ActivityController<SyncActivity> screen = Robolectric.buildActivity(SyncActivity.class, sync).setup().pause();
        StandIn.waitFor(() -> !finished.received.isEmpty(), 20000);
        screen.resume();
        next(HomeActivity.class);
    }

    /** Splash paused and resumed while the visitor sign-in is on its way still goes on to Sync. */
    @Test
    public void pausedAndResumedBeforeTheSignInStillGoesToSync() {
        launch().pause().resume();
        next(SyncActivity.class);
    }

    /**
     * Visitor mode: with no stored sign-in the launcher plays the jingle and, the carrier lookup
     * finding no number, signs in as a visitor and goes through Sync's first sync to Home, which
     * stops the jingle.
     */
    @Test
    public void launcherSignsInAsVisitorThroughSyncToHome() throws Exception {
        launch();
        RawFilePlayer jingle = jingle();
        StandIn.waitFor(() -> jingle.getPlayer().getCurrentPosition() > 0);

        Intent sync = next(SyncActivity.class);
        assertTrue(LoginManager.get().isVisitor());
        assertNotNull(AuthManager.getToken());
        Robolectric.buildActivity(SyncActivity.class, sync).setup();
        Robolectric.buildActivity(HomeActivity.class, next(HomeActivity.class)).setup();
        assertNotEquals(-1, LoginManager.get().getLastCheckin().getTime());
        assertNull(jingle());
    }
}

package no.rensavo.lib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static Intent next(Class<? extends Activity> type) {
        Intent[] started = {null};
        StandIn.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    /** A stored sign-in goes straight to Sync, still the user's. */
    @Test
    public void storedSignInGoesToSync() {
        StandIn.setUp();
        Session.signIn("8801700000001", "secret1");
        launch();
        next(SyncActivity.class);
        assertTrue(LoginManager.get().isAuthenticated());
        assertEquals("8801700000001", LoginManager.get().getLoggedUser().msisdn);
    }

    /** Visitor mode: with no stored sign-in and no carrier number, the launcher signs in as a visitor and goes through Sync to Home. */
    @Test
    public void launcherSignsInAsVisitorThroughSyncToHome() {
        StandIn.setUp();
        launch();

        Intent sync = next(SyncActivity.class);
        assertTrue(LoginManager.get().isVisitor());
        assertNotNull(AuthManager.getToken());
        Robolectric.buildActivity(SyncActivity.class, sync).setup();
        next(HomeActivity.class);
    }
}

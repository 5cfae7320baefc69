/*
 * Checks the sign-in/out row of Settings in both states. A signed-in user confirms a dialog and is
 * signed out, with the token and the stored user cleared. A visitor goes straight to Login with no
 * dialog. Both paths end in assertLoginOpens, which expects LoginActivity to start with its task
 * cleared.
 */
package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blvibe.R;

import no.rensavo.lib.activities.LoginActivity;
import no.rensavo.lib.activities.SettingsActivity;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in/out row of Settings (reached from the Profile tab's settings row). */
@RunWith(RobolectricTestRunner.class)
public class SettingsSignOutTest {

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** The screen the app opens, with the back stack cleared. */
    private static void assertLoginOpens() {
        // Runs the queued main-thread work first, so a Login start that was posted rather than
        // made inside the click has happened.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK leaves no earlier screen beneath Login.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void signOutClearsTheStoredSignInAndOpensLogin() {
        Session.signIn("8801700000001", "secret1");
        SettingsActivity settings = open();
        // When signed in, the row's title is the sign-out text.
        assertEquals(settings.getString(R.string.pref_signout_line1), ((TextView) settings.findViewById(R.id.tvSignOutTitle)).getText().toString());

        // The tap only shows a confirmation; its positive button does the sign-out.
        settings.findViewById(R.id.prefSignOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoginOpens();
        // Settings finishes itself as Login opens.
        assertTrue(settings.isFinishing());
        assertFalse(LoginManager.get().isAuthenticated());
        assertNull(AuthManager.getToken());
        // The stored user under "loggedUser" must be removed, not only the token.
        assertNull(PreferenceManager.getDefaultSharedPreferences(settings).getString("loggedUser", null));
    }

    /** A visitor's row reads "sign in" and opens Login without asking. */
    @Test
    public void visitorRowOpensLogin() {
        Session.visitor();
        SettingsActivity settings = open();
        // For a visitor the same row shows the login text instead.
        assertEquals(settings.getString(R.string.pref_login_line1), ((TextView) settings.findViewById(R.id.tvSignOutTitle)).getText().toString());

        settings.findViewById(R.id.prefSignOut).performClick();
        assertLoginOpens();
    }
}

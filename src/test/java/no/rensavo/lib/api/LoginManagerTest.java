/*
 * Tests LoginManager's sign-in with a password, the visitor sign-in and logout against the server
 * set up per test. setUp registers a listener that records every LoginEvent, so a test can start
 * an asynchronous call, wait until an event of a given type arrives, then check the session.
 * lastOfType scans the whole recording, so the latest event of a type is the one checked. The
 * visitor test reads its event from a LOGIN broadcast instead.
 */
package no.rensavo.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.events.LoginEvent;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.StandIn;
import no.rensavo.lib.testing.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private StandInServer server;
    /**
     * Filled by the listener in the order LoginManager delivers events; each test gets a new
     * instance and so a new list.
     */
    private final List<LoginEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandIn.setUp();
        LoginManager.get().registerLoginListener(events::add);
    }

    /**
     * Returns the last recorded event whose type matches, or null when none has arrived yet. For
     * example, with recorded types 1, 2, 2 and a request for 2, it returns the third event.
     */
    private LoginEvent lastOfType(int type) {
        LoginEvent found = null;
        for (LoginEvent event : events) {
            if (event.getType() == type) {
                found = event;
            }
        }
        return found;
    }

    @Test
    public void signInWithPhoneAndPasswordLoadsUserAndSubscriptions() {
        server.setSubscribed("8801700000001", true);

        LoginManager.get().loginV2Pass("8801700000001", "secret1");
        // The test waits for a type 2 event; the first recorded event must still be of type 1.
        StandIn.waitFor(() -> lastOfType(2) != null);

        assertEquals(1, events.get(0).getType());
        assertEquals(0, lastOfType(2).getExtra());
        assertTrue(LoginManager.get().isAuthenticated());
        assertFalse(LoginManager.get().isVisitor());
        assertEquals("8801700000001", LoginManager.get().getLoggedUser().msisdn);
        assertTrue(LoginManager.get().hasSubscription());
        // The id LoginManager gives for the first subscription's product must equal the id of the
        // server's first subscription for this user.
        assertEquals(server.subscriptions("8801700000001").get(0).optString("id"),
                LoginManager.get().subscriptionId(LoginManager.getSubs().get(0).productId));
    }

    @Test
    public void wrongPasswordIsReportedAndLeavesNoSession() {
        LoginManager.get().loginV2Pass("8801700000001", "not-the-password");
        StandIn.waitFor(() -> lastOfType(2) != null);

        // A wrong password produces the same event type as a success but with extra 2 instead of
        // 0, and leaves no session and no user.
        assertEquals(2, lastOfType(2).getExtra());
        assertFalse(LoginManager.get().isAuthenticated());
        assertNull(LoginManager.get().getLoggedUser());
    }

    @Test
    public void visitorSignInIsBroadcastForTheSplashScreen() {
        Broadcasts login = Broadcasts.listen("no.rensavo.LOGIN");

        LoginManager.get().loginApp();
        StandIn.waitFor(() -> !login.received.isEmpty());

        // The event travels as a parcelable extra of the LOGIN broadcast, so it is read back from
        // the intent.
        LoginEvent event = login.received.get(0).getParcelableExtra("LoginEvent");
        assertEquals(5, event.getType());
        assertEquals(0, event.getExtra());
        assertTrue(LoginManager.get().isVisitor());
        // One-element arrays let the callback lambda record the answer and its code.
        boolean[] answered = {false};
        int[] code = {0};
        LoginManager.get().requestForListOfSubscriptions((c, message) -> {
            answered[0] = true;
            code[0] = c;
        });
        StandIn.waitFor(() -> answered[0]);
        // For a visitor, the request for the subscription list answers with code -1.
        assertEquals(-1, code[0]);
    }

    @Test
    public void logoutEndsTheSessionAndSendsTheLoginScreenBroadcast() {
        Session.signIn("8801700000002", "secret2");
        // The logout broadcast uses its own action string, so the listener must be registered for
        // exactly that action.
        Broadcasts logout = Broadcasts.listen("no.neat.LOGOUT");

        LoginManager.get().logout(0);
        StandIn.waitFor(() -> !logout.received.isEmpty());

        Intent intent = logout.received.get(0);
        // The default of -1 tells a missing extra apart from the 0 passed to logout.
        assertEquals(0, intent.getIntExtra("no.rensavo.LOGOUT_TYPE", -1));
        assertEquals(3, lastOfType(3).getType());
        assertFalse(LoginManager.get().isAuthenticated());
        assertNull(LoginManager.get().getLoggedUser());
        // Logout also empties the static subscription list, not only the user.
        assertTrue(LoginManager.getSubs().isEmpty());
    }
}

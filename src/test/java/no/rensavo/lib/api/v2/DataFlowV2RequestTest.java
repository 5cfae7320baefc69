/*
 * Runs DataFlowV2Request subclasses directly with exec, without DataProvider, and checks the
 * V2Result each one hands to its listener. The three cases are a 403 that carries a redirect to a
 * confirmation page, a stream that is refused until the user is subscribed, and a request marked
 * as not executed in offline mode.
 */
package no.rensavo.lib.api.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.model.Stream;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataFlowV2RequestTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.setUp();
    }

    /**
     * The one-element array lets the callback store its result. The method returns whatever is
     * stored when polling first finds it set, and it ignores the source argument.
     */
    @SuppressWarnings("unchecked")
    private static <T> V2Result<T> run(DataFlowV2Request<T> request) {
        Object[] got = {null};
        request.exec((result, source) -> got[0] = result);
        StandIn.waitFor(() -> got[0] != null);
        return (V2Result<T>) got[0];
    }

    /** vibe: billing answers 403 with the page where the user confirms; the app is sent there. */
    @Test
    public void activateSubscription403RedirectsToTheConfirmationPage() throws Exception {
        Session.signIn("8801700000001", "secret1");
        Broadcasts redirect = Broadcasts.listen("no.rensavo.REDIRECTED_FROM_MIGRATION");

        V2Result<?> result = run(new RequestV2ActivateSubscription("1", true));

        assertEquals(403, result.status);
        assertNull(result.data);
        StandIn.waitFor(() -> !redirect.received.isEmpty());
        String url = redirect.received.get(0).getStringExtra("RedirectUrl");
        // The redirect URL starts with the server's base URL plus the confirm path, and anything
        // may follow it.
        assertTrue(url, url.startsWith(server.url() + "v2/billing/confirm"));
        // In this case errorRetrofit holds the JSON error body, which is parsed to read its
        // description.
        assertEquals("Confirm the payment", new JSONObject(result.errorRetrofit).optString("error_description"));
        // The refused activation leaves the user with no subscription on the server.
        assertTrue(server.subscriptions("8801700000001").isEmpty());
    }

    /** A track streams only for a subscribed user: 403 before, the media URL after. */
    @Test
    public void streamNeedsASubscription() {
        Session.signIn("8801700000002", "secret2");

        V2Result<Stream> refused = run(new RequestV2Stream("2001", false));
        assertEquals(403, refused.status);
        // Here errorRetrofit is a plain message rather than JSON.
        assertEquals("User has no valid subscription", refused.errorRetrofit);

        server.setSubscribed("8801700000002", true);
        V2Result<Stream> stream = run(new RequestV2Stream("2001", false));
        assertEquals("2001", stream.data.id);
        assertTrue(stream.data.url.startsWith(server.url()));
    }

    /** Without a connection the listener still hears from the network stage. */
    @Test
    public void noSyncPossibleIsReportedAsWebRequestNotExecuted() {
        // With a visitor session and offline mode on, the listener is still called, with a result
        // marked not executed and no data.
        Session.visitor();
        no.rensavo.lib.data.UserPrefs.putBoolean("prefKeyOfflineMode", true);

        V2Result<?> result = run(new RequestV2Track("2001"));

        assertTrue(result.webRequestNotExecuted);
        assertNull(result.data);
    }
}

package no.rensavo.lib.testing;

import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.retrofit.AuthManager;

/**
 * Test support: a session on the stand-in server, started the way the app starts it.
 */
public class Session {

    /** A visitor (app token), as SplashActivity's loginApp gets it. */
    public static void visitor() {
        boolean[] done = {false};
        AuthManager.requestAppToken((success, result) -> done[0] = success);
        StandIn.waitFor(() -> done[0]);
    }

    /** A user signed in with phone and password through LoginManager, subscriptions fetched. */
    public static void signIn(String msisdn, String password) {
        boolean[] done = {false};
        LoginManager.get().registerLoginListener(event -> done[0] |= event.getType() == 2);
        LoginManager.get().loginV2Pass(msisdn, password);
        StandIn.waitFor(() -> done[0] && LoginManager.get().isAuthenticated());
    }
}

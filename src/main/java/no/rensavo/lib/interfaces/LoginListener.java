package no.rensavo.lib.interfaces;

import no.rensavo.lib.events.LoginEvent;

/**
 * Told of each step of signing in and out.
 */
public interface LoginListener {
    void onLoginEvent(LoginEvent event);
}

package no.rensavo.lib;

import com.blvibe.R;

/**
 * What the flavour decides about sign-in and screens; here the "vibe" answers.
 */
public class BeatSolver {

    private final BeatConfig config;

    public BeatSolver(BeatConfig config) {
        this.config = config;
    }

    public BeatConfig config() {
        return config;
    }

    /** Splash first looks up the carrier's phone number to sign in with it. */
    public boolean autoLoginEnabled() {
        return true;
    }

    /**
     * Without a sign-in Splash signs in as a visitor; the login screen opens after a sign-out (or
     * when that fails), and its Back returns to Splash, which comes back in as a visitor.
     */
    public boolean visitorModeEnabled() {
        return true;
    }

    /** Sign-in asks for a password. */
    public boolean allowSimplifiedLogin() {
        return false;
    }

    /** Put before the number the user types; the user types the whole number. */
    public String getLoginPhonePrefix() {
        return "";
    }

    /** The user's subscriptions are fetched before the first sync. */
    public boolean checkForSubscriptionBeforePlay() {
        return true;
    }

    /** The logo shown while the first sync runs. */
    public int getLoginLogoId() {
        return R.drawable.ic_login_logo;
    }

    public boolean showMiniPlayer() {
        return true;
    }

    /** No sharing to social networks from the album menu. */
    public boolean socialEnabled() {
        return false;
    }
}

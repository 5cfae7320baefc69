package no.rensavo.lib;

import android.content.SearchRecentSuggestionsProvider;
import android.preference.PreferenceManager;

import com.blvibe.R;

/**
 * The settings of the build flavour, here "vibe": the flavour checks, the server address and the
 * values the vibe branches of the code imply.
 */
public class BeatConfig {

    private static final String FLAVOR = "vibe";

    /** This build's flavour, e.g. for the "flavor" extra of the player notification's intents. */
    public String getFlavor() {
        return FLAVOR;
    }

    /** True when one of the given flavours is this build's. */
    public boolean checkFlavor(String... flavors) {
        for (String flavor : flavors) {
            if (FLAVOR.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The REST API's base URL: the default SharedPreferences string "apiBaseUrl" when set (tests
     * and the start command point it at the stand-in server), else the string api_base_url.
     */
    public String getApiBaseUrl() {
        String url = PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext()).getString("apiBaseUrl", null);
        return url != null ? url : BeatApp.getAppContext().getString(R.string.api_base_url);
    }

    public int getDialogThemeId() {
        return R.style.AppDialogTheme;
    }

    /** Authority of the recent search suggestions provider. */
    public String getAuthority() {
        return "com.blvibe.SearchSuggestionProvider";
    }

    /** Mode of the recent search suggestions: queries only. */
    public int getModeSearch() {
        return SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES;
    }

    /**
     * A test version shows the runtime-log switch and registers for test updates. Off unless the
     * default SharedPreferences boolean "prefKeyTestVersion" is set.
     */
    public boolean isTestVersion() {
        return PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext()).getBoolean("prefKeyTestVersion", false);
    }

    /** App id for the test-update service (HockeyApp), used only by a test version. */
    public String getHockeyAppId() {
        return "00000000000000000000000000000000";
    }

    /** Country sent in the X-Country header. */
    public String getxCountry() {
        return "BD";
    }

    /** Whether releases and tracks are sold one by one (not in vibe: it sells subscriptions). */
    public boolean isBillingActivate() {
        return false;
    }

    /** How old, in ms, the home screen and favourites may get before HomeFragment refreshes them. */
    public long getDataUpdateInterval() {
        return 60 * 60 * 1000L;
    }
}

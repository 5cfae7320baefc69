package no.rensavo.lib.adapters;

import android.content.SearchRecentSuggestionsProvider;

import no.rensavo.lib.BeatApp;

/**
 * Content provider of the recent search queries (the manifest declares it under the authority
 * BeatConfig.getAuthority()).
 */
public class BeatSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public BeatSearchRecentSuggestionsProvider() {
        setupSuggestions(BeatApp.config().getAuthority(), BeatApp.config().getModeSearch());
    }
}

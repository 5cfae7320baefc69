package no.rensavo.lib.adapters;

import android.content.Context;
import android.provider.SearchRecentSuggestions;

/**
 * The recent search queries, kept by BeatSearchRecentSuggestionsProvider and offered under the
 * search box.
 */
public class BeatSearchRecentSuggestions extends SearchRecentSuggestions {
    /** How many recent queries are kept. */
    private static final int MAX_RECENT_QUERIES = 10;

    private final Context context;

    public BeatSearchRecentSuggestions(Context context, String authority, int mode) {
        super(context, authority, mode);
        this.context = context;
    }

    /**
     * Drops the oldest queries beyond MAX_RECENT_QUERIES.
     */
    public void truncateHistoryIfNeeded() {
        truncateHistory(context.getContentResolver(), MAX_RECENT_QUERIES);
    }
}

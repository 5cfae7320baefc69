/*
 * Fetches one Range page of an artist's most played tracks, with paging and result handling from
 * RequestV2Search.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.model.Track;

import org.json.JSONObject;

/**
 * A page of an artist's most played tracks.
 */
public class RequestV2ArtistTrackTop extends RequestV2Search<Track> {

    public static final String TYPE = "GetArtistTracksTop";

    private String artistId;

    public RequestV2ArtistTrackTop(String artistId, int start, int end) {
        super(TYPE, 1, "tracks", start, end);
        this.artistId = artistId;
    }

    @Override
    void fromWeb() {
        restAPI.api().getArtistTopTracks(artistId, range()).enqueue(this);
    }

    @Override
    ArrayList<Track> getItemsFrom(JSONObject body) {
        // Reuses the search parser with the cover size inherited from RequestV2Search, so top
        // tracks parse like searched tracks.
        return RequestV2SearchTracks.getTracksFrom(body, coverSize);
    }
}

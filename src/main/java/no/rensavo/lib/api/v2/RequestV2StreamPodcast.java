/*
 * Fetches the stream of one podcast episode and keeps no local copy: fromDb returns null, updateDb
 * does nothing and updatesDB returns false. fromWeb queues the call with the episode id and
 * download flag, with this object as callback, and parseData fills a new Stream from the answer's
 * "stream" part.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Stream;

import org.json.JSONObject;

/**
 * The stream of a podcast episode. Needs a user with a subscription: 403 with the text
 * "Subscription required" otherwise.
 */
public class RequestV2StreamPodcast extends DataFlowV2Request<Stream> {

    public static final String TYPE = "RequestV2StreamPodcast";

    private String episodeId;
    private boolean forDownload;

    public RequestV2StreamPodcast(String episodeId, boolean forDownload) {
        super(TYPE);
        this.episodeId = episodeId;
        // forDownload is sent to the server as given, and this class does not use it otherwise.
        this.forDownload = forDownload;
    }

    @Override
    Stream fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().getEpisodeStream(episodeId, forDownload).enqueue(this);
    }

    @Override
    Stream parseData(JSONObject json) {
        Stream stream = new Stream();
        stream.fromJsonV2(unwrap(json, "stream"));
        return stream;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<Stream> getSelfParcel() {
        return in -> in.readParcelable(Stream.class.getClassLoader());
    }
}

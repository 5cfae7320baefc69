/*
 * Loads one playlist group with its playlists straight from the server each time. fromDb gives
 * null and updatesDB is false, so the parsed "group" object is handed back but never stored.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.GroupsOfPlaylists;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * One playlist group with all its playlists.
 */
public class RequestV2GroupOfPlaylists extends DataFlowV2Request<GroupsOfPlaylists> {

    public static final String TYPE = "GetGroupOfPlaylistV2";

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String groupId;

    public RequestV2GroupOfPlaylists(String groupId) {
        super(TYPE);
        this.groupId = groupId;
    }

    @Override
    GroupsOfPlaylists fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // The group id is the only input, and no range is sent, unlike the release-group request.
        restAPI.api().getPlaylistGroup(groupId).enqueue(this);
    }

    @Override
    GroupsOfPlaylists parseData(JSONObject json) {
        GroupsOfPlaylists group = new GroupsOfPlaylists();
        // The group is parsed from the answer's nested "group" object.
        group.fromJsonV2(unwrap(json, "group"), coverSize);
        return group;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<GroupsOfPlaylists> getSelfParcel() {
        return in -> in.readParcelable(GroupsOfPlaylists.class.getClassLoader());
    }
}

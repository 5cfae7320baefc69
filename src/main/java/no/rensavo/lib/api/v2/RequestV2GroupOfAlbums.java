/*
 * Loads one release group with its releases. The stored group for groupId is read first, the group
 * endpoint is called with a fixed range, the answer's "group" object is parsed, and the whole
 * group is written back to the database.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * One release group with its releases, read from the database first and kept there.
 */
public class RequestV2GroupOfAlbums extends DataFlowV2Request<GroupsOfAlbums> {

    public static final String TYPE = "GetGroupOfAlbumsV2";

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String groupId;

    public RequestV2GroupOfAlbums(String groupId) {
        super(TYPE);
        this.groupId = groupId;
    }

    @Override
    GroupsOfAlbums fromDb() {
        return beatDB.getGroupOfAlbums(groupId);
    }

    @Override
    void fromWeb() {
        // The range is always "0-99", in the start-end form the search pages use. This request has
        // no paging, so only that range of the group is asked for.
        restAPI.api().getReleaseGroup(groupId, "0-99").enqueue(this);
    }

    @Override
    GroupsOfAlbums parseData(JSONObject json) {
        GroupsOfAlbums group = new GroupsOfAlbums();
        // Only the nested "group" object is parsed, with the cover size fixed when the request was
        // built.
        group.fromJsonV2(unwrap(json, "group"), coverSize);
        return group;
    }

    @Override
    void updateDb() {
        beatDB.updateGroupOfAlbums(result.data);
    }

    @Override
    protected SelfParcel<GroupsOfAlbums> getSelfParcel() {
        return in -> in.readParcelable(GroupsOfAlbums.class.getClassLoader());
    }
}

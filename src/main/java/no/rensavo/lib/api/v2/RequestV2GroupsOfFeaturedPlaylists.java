/*
 * Loads the featured playlist groups. If the database holds any, they are offered first. The
 * server's answer is parsed into a list of groups, but this request never writes that list back,
 * because updatesDB is false and updateDb is empty.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.model.GroupsOfPlaylists;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The featured playlist groups. The database copy is the one the home screen keeps.
 */
public class RequestV2GroupsOfFeaturedPlaylists extends DataFlowV2Request<ArrayList<GroupsOfPlaylists>> {

    public static final String TYPE = "GetGroupsOfFeaturedPlaylistV2";

    private String coverSize = ImageLoadHelper.albumListCoverSize();

    public RequestV2GroupsOfFeaturedPlaylists() {
        super(TYPE);
    }

    @Override
    ArrayList<GroupsOfPlaylists> fromDb() {
        List<GroupsOfPlaylists> groups = beatDB.getGroupsOfPlaylists();
        // The List from the database is copied into the ArrayList type this request returns. Both
        // null and an empty list give null, so an empty table is not taken as a result.
        return groups == null || groups.isEmpty() ? null : new ArrayList<>(groups);
    }

    @Override
    void fromWeb() {
        restAPI.api().getFeaturedPlaylistGroups().enqueue(this);
    }

    @Override
    ArrayList<GroupsOfPlaylists> parseData(JSONObject json) {
        ArrayList<GroupsOfPlaylists> groups = new ArrayList<>();
        try {
            JSONArray array = json.optJSONArray("groups");
            // A missing or non-array "groups" makes array null, which ends the loop at once and
            // returns an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                GroupsOfPlaylists group = new GroupsOfPlaylists();
                group.fromJsonV2(array.getJSONObject(i), coverSize);
                groups.add(group);
            }
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return groups;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<ArrayList<GroupsOfPlaylists>> getSelfParcel() {
        return in -> in.createTypedArrayList(GroupsOfPlaylists.CREATOR);
    }
}

/*
 * Fetches several release groups in one batch call, each limited to its first 50 releases. It
 * keeps each sub-response whose status is below 400 and parses it into a GroupsOfAlbums. Nothing
 * is read from or written to the database.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several release groups, each with its releases, in one batch; the groups keep the order of the
 * ids and a group the server does not know is left out.
 */
public class BatchRequestCompleteReleaseGroups extends DataFlowV2Request<ArrayList<GroupsOfAlbums>> {

    public static final String TYPE = "BatchRequestCompleteReleaseGroups";

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private List<String> groupIds;

    public BatchRequestCompleteReleaseGroups(List<String> groupIds) {
        super(TYPE);
        this.groupIds = groupIds;
    }

    @Override
    ArrayList<GroupsOfAlbums> fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // One sub-request per id, in list order. An empty id list sends an empty "requests" array.
        JSONObject[] requests = new JSONObject[groupIds.size()];
        for (int i = 0; i < requests.length; i++) {
            requests[i] = batchGet("/v2/releases/groups/" + groupIds.get(i), "0-49");
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Release-Cover-Sizes", coverSize);
        restAPI.api().sendBatch(requestBodyBuilder.setBody(batchBody(requests)).build(), headers).enqueue(this);
    }

    @Override
    ArrayList<GroupsOfAlbums> parseData(JSONObject json) {
        ArrayList<GroupsOfAlbums> groups = new ArrayList<>();
        try {
            JSONArray responses = json.optJSONArray("responses");
            // A missing "responses" array ends the loop at once and gives an empty list.
            for (int i = 0; responses != null && i < responses.length(); i++) {
                JSONObject response = responses.getJSONObject(i);
                // optInt gives 0 when "status" is absent, so such a response is kept. A 404 is
                // dropped, which makes the list shorter than groupIds and breaks any pairing by
                // index.
                if (response.optInt("status") < 400) {
                    GroupsOfAlbums group = new GroupsOfAlbums();
                    // Reads body.group. A missing level unwraps to {}, so the group is parsed from
                    // an empty object rather than skipped.
                    group.fromJsonV2(unwrap(unwrap(response, "body"), "group"), coverSize);
                    groups.add(group);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop early, and the groups parsed so far are still
            // returned.
            Logger.e(".v2api         ", e);
        }
        return groups;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        // Together with the empty updateDb, nothing from this answer is stored.
        return false;
    }

    @Override
    protected SelfParcel<ArrayList<GroupsOfAlbums>> getSelfParcel() {
        return in -> in.createTypedArrayList(GroupsOfAlbums.CREATOR);
    }
}

/*
 * Loads one banner group by id. A stored group counts as a result only when it has at least one
 * banner. Otherwise the group is fetched, its "group" object is parsed, and it is saved as a
 * single group in the database.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.GroupsOfBanners;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * One banner group by id, read from the database first and kept there.
 */
public class RequestV2GroupOfBanners extends DataFlowV2Request<GroupsOfBanners> {

    public static final String TYPE = "RequestV2GroupOfBanners";
    public static final String TYPE_SEE_ALL = "RequestV2GroupOfBannersSeeAll";

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String groupId;

    public RequestV2GroupOfBanners(String groupId) {
        super(TYPE);
        this.groupId = groupId;
    }

    /**
     * A group never stored comes back empty; that is no result.
     */
    @Override
    GroupsOfBanners fromDb() {
        GroupsOfBanners group = beatDB.getSingleGroupOfBanners(groupId);
        // Three cases all give null: no stored row, a group whose banners is null, and a group
        // with an empty banner list. Only a group with at least one banner is returned from the
        // database.
        return group == null || group.banners == null || group.banners.isEmpty() ? null : group;
    }

    @Override
    void fromWeb() {
        restAPI.api().getBannerGroup(groupId).enqueue(this);
    }

    @Override
    GroupsOfBanners parseData(JSONObject json) {
        GroupsOfBanners group = new GroupsOfBanners();
        group.fromJsonV2(unwrap(json, "group"), coverSize);
        return group;
    }

    @Override
    void updateDb() {
        // This writes one group by itself, not a whole list of banner groups.
        beatDB.updateSingleGroupOfBanners(result.data);
    }

    @Override
    protected SelfParcel<GroupsOfBanners> getSelfParcel() {
        return in -> in.readParcelable(GroupsOfBanners.class.getClassLoader());
    }
}

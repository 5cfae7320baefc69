/*
 * Fetches one album with its tracks from the local db, the web API, or both, in the order that
 * DataFlowV2Request sets from the request type. For the "fabel" flavor the constructor checks
 * whether the book was purchased, and that flag adds the "X-Shop: purchased" header to the web
 * call. A successful response is parsed into an AlbumType and may be written back through
 * updateDb. On a 404 in the "fabel" flavor, the base class calls removeBookFromApp.
 */
package no.rensavo.lib.api.v2;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONObject;

public class RequestV2Album extends DataFlowV2Request<AlbumType> {

  public static final String TYPE = "GetAlbumV2";
  public static final String TYPE_PLAYER = "GetAlbumV2Player";
  public static final String TYPE_SHARE = "GetAlbumV2Share";
  /**
   * Read once per instance and used both in the request headers and in parseData, so parsing uses
   * the sizes that were requested.
   */
  private String coverSize = ImageLoadHelper.albumListCoverSize();
  private String albumId;

  public boolean isPurchased = false;

  public RequestV2Album(String albumId) {
    super(TYPE);
    this.albumId = albumId;

    // Only "fabel" looks up the purchase; for other flavors isPurchased stays false unless set
    // from outside.
    if (config.checkFlavor("fabel")) {
      isPurchased = beatDB.isBookPurchased(albumId);
    }
  }

  @Override
  AlbumType fromDb() {
    // DBTask publishes this only when it is non-null and, if it is a track container, holds at
    // least one track.
    return beatDB.getAlbumWithTracks(albumId);
  }

  @Override
  void fromWeb() {
    // This request is the Retrofit callback, so the base onResponse handles both success and
    // error.
    restAPI.api().getAlbum(albumId, getHeaders(isPurchased)).enqueue(this);
  }

  @Override
  void updateDb() {
    // Runs on the base thread pool only after a successful response that parsed to present data
    // with completeRequest set.
    beatDB.updateAlbumWithTracks(result.data);
  }

  @Override
  protected SelfParcel<AlbumType> getSelfParcel() {
    return in -> in.readParcelable(AlbumType.class.getClassLoader());
  }

  /**
   * The flavor branches are checked in order: gp/digi/vibe, then fabel, then the default. For
   * "vibe" with billing active, X-Include is "release-reviews, release-notes, release-prices".
   */
  public Map<String, String> getHeaders(boolean withBillingRelated) {
        Map<String, String> headersMap = new HashMap<>();

        headersMap.put("X-Release-Cover-Sizes", coverSize);
        if (config.checkFlavor("fabel")) {
            headersMap.put("X-Actor-Image-Sizes", coverSize);
        }

    if (config.checkFlavor("gp", "digi", "vibe")) {
            if (BeatApp.solver().config().isBillingActivate()) {
                headersMap.put("X-Include", "release-reviews, release-notes, release-prices");
            } else {
                headersMap.put("X-Include", "release-reviews, release-notes");
            }
    } else if (config.checkFlavor("fabel")) {
      if (BeatApp.solver().config().isBillingActivate()) {
        headersMap.put("X-Include", "release-reviews, release-notes, release-prices, release-rating, series-releases");
      } else {
        headersMap.put("X-Include", "release-reviews, release-notes, release-rating, series-releases");
      }
    } else {
      headersMap.put("X-Include", "release-reviews, release-notes");
    }

    if (withBillingRelated) {
      headersMap.put("X-Shop", "purchased");
    }

        return headersMap;
    }

  @Override
  AlbumType parseData(JSONObject json) {
    AlbumType albumType = new AlbumType();
    albumType.fromJsonV2(json, coverSize);
    return albumType;
  }

  /**
   * Broadcasts first so listeners can close the player, then deletes the stored album metadata.
   */
  public void removeBookFromApp() {
    Logger.d(".404          ", "Sending 404 from RequestV2Album for " + albumId);
    Intent intent = new Intent("no.rensavo.SHOW_ERROR_AND_CLOSE_PLAYER");
    intent.putExtra("AlbumId", albumId);
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    DataProvider.get().deleteAlbumMetadata(albumId);
    }
}

package no.rensavo.lib.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.DownloadProgressManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.OfflineManager;
import no.rensavo.lib.api.SyncManager;
import no.rensavo.lib.api.v2.BaseV2Request;
import no.rensavo.lib.api.v2.BatchRequestArtistTopSeeAll;
import no.rensavo.lib.api.v2.BatchRequestCompleteReleaseGroups;
import no.rensavo.lib.api.v2.BatchRequestFavourite;
import no.rensavo.lib.api.v2.BatchRequestHomeScreen;
import no.rensavo.lib.api.v2.BatchRequestSearch;
import no.rensavo.lib.api.v2.RequestV2Album;
import no.rensavo.lib.api.v2.RequestV2AlbumFullInfo;
import no.rensavo.lib.api.v2.RequestV2ArtistAlbumTop;
import no.rensavo.lib.api.v2.RequestV2Charge;
import no.rensavo.lib.api.v2.RequestV2DeletePlaylist;
import no.rensavo.lib.api.v2.RequestV2FavouriteAlbums;
import no.rensavo.lib.api.v2.RequestV2FavouriteArtists;
import no.rensavo.lib.api.v2.RequestV2GroupOfAlbums;
import no.rensavo.lib.api.v2.RequestV2GroupOfBanners;
import no.rensavo.lib.api.v2.RequestV2GroupOfPlaylists;
import no.rensavo.lib.api.v2.RequestV2GroupsOfFeaturedPlaylists;
import no.rensavo.lib.api.v2.RequestV2NewPassword;
import no.rensavo.lib.api.v2.RequestV2OwnAndFavouritePlaylists;
import no.rensavo.lib.api.v2.RequestV2Playlist;
import no.rensavo.lib.api.v2.RequestV2RecentlyPlayedTracks;
import no.rensavo.lib.api.v2.RequestV2RecommendedPlaylists;
import no.rensavo.lib.api.v2.RequestV2SecurityCode;
import no.rensavo.lib.api.v2.RequestV2Track;
import no.rensavo.lib.api.v2.RequestV2VideoStream;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.events.ChargeEvent;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.BatchData;
import no.rensavo.lib.model.ListData;
import no.rensavo.lib.model.LocalMedia;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.ValidationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screens' way to data: each request method starts the matching V2 request with the given
 * request type ("db", "network", "db_and_network"); results arrive as "no.rensavo.DATA_ARRIVED"
 * with the request's DataType. Database-only lists (downloads, the play queue's tracks) come as a
 * ListData in "V2ApiResult". Also the downloads (offline tracks, album and playlist autoload).
 * Creating it hands the sync collaborators to SyncManager and NetworkManager.
 */
public class DataProvider {

    private static DataProvider instance;

    /**
     * Registered for "no.rensavo.CHARGE" just before a charge; it unregisters itself on the reply.
     * A paid album is kept offline, a paid track downloaded; a refusal shows its error_description.
     */
    public BroadcastReceiver dataReceiverBilling = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(this);
            ChargeEvent chargeEvent = intent.getParcelableExtra("ChargeEvent");
            if (chargeEvent.getExtra() == 0 && ValidationUtils.present(chargeEvent.getDataId())) {
                if (chargeEvent.getType() == 1) {
                    turnOnAlbumAutoload(chargeEvent.getDataId());
                } else {
                    OfflineManager.get().downloadTrack(chargeEvent.getDataId());
                }
            } else if (chargeEvent.getExtra() == 1) {
                try {
                    Toast.makeText(BeatApp.getAppContext(), new JSONObject(chargeEvent.getError()).getString("error_description"), Toast.LENGTH_LONG).show();
                } catch (JSONException | NullPointerException e) {
                    Logger.e(".billing       ", e);
                }
            }
        }
    };

    private DataProvider() {
        SyncManager.get().setDataProvider(this);
        SyncManager.get().setOfflineManager(OfflineManager.get());
        NetworkManager.get().setSyncManager(SyncManager.get());
        NetworkManager.get().setChangesManager(ChangesManager.get());
    }

    public static synchronized DataProvider get() {
        if (instance == null) {
            instance = new DataProvider();
        }
        return instance;
    }

    private BeatDB beatDB() {
        return BeatDB.get();
    }

    /**
     * Starts the request as requestType says, with dataType as its DataType when one is given.
     */
    private static void exec(BaseV2Request<?> request, String requestType, String dataType) {
        if (dataType != null) {
            request.setType(dataType);
        }
        request.setRequestType(requestType);
        request.exec(null);
    }

    // ---- catalogue

    public void requestHomescreen(String requestType) {
        exec(new BatchRequestHomeScreen(), requestType, null);
    }

    /**
     * The "djf" flavour's home screen; this app's flavour uses requestHomescreen.
     */
    public void requestHomescreenDjFriendly(String requestType) {
        requestHomescreen(requestType);
    }

    public void requestSearch(String query) {
        exec(new BatchRequestSearch(query, 0, 9), "network", null);
    }

    public void requestAlbum(String albumId, String requestType) {
        requestAlbum(albumId, requestType, null);
    }

    /**
     * dataType replaces the DataType "GetAlbumV2" when given (e.g. "GetAlbumV2Share").
     */
    public void requestAlbum(String albumId, String requestType, String dataType) {
        exec(new RequestV2Album(albumId), requestType, dataType);
    }

    /** DataType "albumFullInfo": the artist's bio, similar and other releases. */
    public void requestAlbumFullInfo(String albumId, String artistId) {
        new RequestV2AlbumFullInfo(albumId, artistId).exec(null);
    }

    /** dataType replaces "GetTrackV2" when given. */
    public void requestTrack(String trackId, String requestType, String dataType) {
        exec(new RequestV2Track(trackId), requestType, dataType);
    }

    public void requestPlaylist(String playlistId, String requestType) {
        requestPlaylist(playlistId, requestType, null);
    }

    /** dataType replaces "GetPlaylistV2" when given. */
    public void requestPlaylist(String playlistId, String requestType, String dataType) {
        exec(new RequestV2Playlist(playlistId), requestType, dataType);
    }

    public void requestGroupOfAlbums(String groupId, String requestType) {
        exec(new RequestV2GroupOfAlbums(groupId), requestType, null);
    }

    /** DataType "BatchRequestCompleteReleaseGroups": the groups with their releases. */
    public void requestGroupsOfReleases(String requestType, List<String> groupIds) {
        exec(new BatchRequestCompleteReleaseGroups(groupIds), requestType, null);
    }

    public void requestGroupOfPlaylists(String groupId, String requestType) {
        exec(new RequestV2GroupOfPlaylists(groupId), requestType, null);
    }

    public void requestGroupsOfFeaturedPlaylists(String requestType) {
        exec(new RequestV2GroupsOfFeaturedPlaylists(), requestType, null);
    }

    public void requestRecommendedPlaylists(String requestType) {
        exec(new RequestV2RecommendedPlaylists(), requestType, null);
    }

    /** DataType "RequestV2GroupOfBanners". */
    public void requestGroupOfBanners(String groupId, String requestType) {
        exec(new RequestV2GroupOfBanners(groupId), requestType, null);
    }

    /** The same group for a see-all list: DataType "RequestV2GroupOfBannersSeeAll". */
    public void requestGroupOfBannersSeeAll(String groupId, String requestType) {
        exec(new RequestV2GroupOfBanners(groupId), requestType, RequestV2GroupOfBanners.TYPE_SEE_ALL);
    }

    /** DataType "BatchRequestArtistTopSeeAll" (an ArtistTop). */
    public void requestSeeAllArtistTop(String artistId, int start, int end) {
        new BatchRequestArtistTopSeeAll(artistId, start, end).exec(null);
    }

    /** DataType "GetArtistAlbumsTop" + mediaType (a SearchResult of releases). */
    public void requestArtistAlbumTop(String artistId, String mediaType, int start, int end) {
        new RequestV2ArtistAlbumTop(artistId, mediaType, start, end).exec(null);
    }

    /** DataType "RequestV2VideoStream" (a Stream; 403 without a subscription). */
    public void requestVideoStreams(String trackId, String streamType, String albumId) {
        new RequestV2VideoStream(trackId, streamType).exec(null);
    }

    /** DataType "RequestV2RecentlyPlayedTracks". */
    public void requestRecentlyPlayedTracks() {
        if (LoginManager.get().isAuthenticated()) {
            new RequestV2RecentlyPlayedTracks().exec(null);
        }
    }

    // ---- the user's library

    /** mediaType "audio" or "video": DataType RequestV2FavouriteAlbums.getAudioType()/getVideoType(). */
    public void requestFavouriteAlbums(String mediaType, String requestType) {
        exec(new RequestV2FavouriteAlbums(mediaType), requestType, null);
    }

    public void requestFavouriteArtists(String requestType) {
        exec(new RequestV2FavouriteArtists(), requestType, null);
    }

    /**
     * DataType "BatchRequestFavourite" (BatchData: playlists, releases, tracks). The flag is false
     * at every call.
     */
    public void requestFavourite(String requestType, boolean flag) {
        exec(new BatchRequestFavourite(), requestType, null);
    }

    public void requestOwnAndFavouritePlaylists(String requestType) {
        exec(new RequestV2OwnAndFavouritePlaylists(), requestType, null);
    }

    public boolean isTrackFavourite(String trackId) {
        return beatDB().isFavourite("tracks", trackId);
    }

    public AlbumInfo getAlbumInfoById(String albumId) {
        return beatDB().getAlbumInfo(albumId);
    }

    /** DataType "DeletePlaylist" once the server has deleted it; then the library's lists reload ("BatchRequestFavourite"). */
    public void deletePlaylist(String playlistId) {
        new RequestV2DeletePlaylist(playlistId).exec((result, source) -> requestFavourite("network", false));
    }

    /** What the "fabel" flavour drops when the server no longer has an album. */
    public void deleteAlbumMetadata(String albumId) {
        beatDB().deleteAlbumWithTracks(albumId);
    }

    // ---- account

    /** DataType "SecurityCode": a security code sent to the signed-in user's phone. */
    public void requestUserSecurityCode() {
        String msisdn = LoginManager.get().getLoggedUser() != null ? LoginManager.get().getLoggedUser().msisdn : null;
        new RequestV2SecurityCode(msisdn).exec(null);
    }

    /** DataType "SetNewPassword". */
    public void setNewPassword(String code, String password, String msisdn) {
        new RequestV2NewPassword(code, password, msisdn).exec(null);
    }

    /**
     * Buys a track or an album for download; the outcome goes out as "no.rensavo.CHARGE" with a
     * ChargeEvent (type 0 track, 1 album; extra 0 paid, 1 refused with the error body).
     */
    public void requestCharge(String id, boolean isTrack) {
        new RequestV2Charge(id, isTrack).exec((result, source) -> {
            ChargeEvent event = new ChargeEvent(isTrack ? 0 : 1, result.errorRetrofit == null && result.data != null ? 0 : 1, id, result.errorRetrofit);
            Intent intent = new Intent("no.rensavo.CHARGE");
            intent.putExtra("ChargeEvent", event);
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
        });
    }

    /** The dialog of the "fabel" flavour for a user without a subscription. */
    public void displayNoSubscriptionDialog() {
        showDialog("no.rensavo.DIALOG_NO_SUBSCRIPTION");
    }

    /** The subscription options (ShowDialogAlertReceiver opens the subscription screen). */
    public void displayOptions() {
        showDialog("no.rensavo.DIALOG_OPTIONS");
    }

    private void showDialog(String dialogType) {
        Intent intent = new Intent("no.rensavo.SHOW_DIALOG");
        intent.putExtra("no.rensavo.DIALOG_TYPE", dialogType);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    // ---- play queue

    /**
     * Hands the kept play queue to the controller (it takes it only while its own is empty).
     */
    public void requestPlayQueueState(PlaybackController controller) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            ArrayList<String> trackIds = beatDB().getPlayQueueTrackIds();
            int position = beatDB().getPlayQueuePosition();
            new Handler(Looper.getMainLooper()).post(() -> controller.restorePlayQueue(trackIds, position));
        });
    }

    /** DataType "trackQueue": a ListData of the stored tracks with these ids, in order. */
    public void requestQueuePlaylistTI(List<String> trackIds) {
        ArrayList<String> ids = new ArrayList<>(trackIds);
        fromDb("trackQueue", () -> {
            ArrayList<Track> tracks = new ArrayList<>();
            for (String id : ids) {
                Track track = beatDB().getTrack(id);
                if (track != null) {
                    tracks.add(track);
                }
            }
            return new ListData(tracks, new ArrayList());
        });
    }

    /**
     * The player switched to a local file: "no.rensavo.PLAYBACK_LOCAL_CHANGED" with it as "LocalMedia".
     */
    public void sendPlaybackControllerLocalChanged(LocalMedia localMedia) {
        Intent intent = new Intent("no.rensavo.PLAYBACK_LOCAL_CHANGED");
        intent.putExtra("LocalMedia", localMedia);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    // ---- downloads

    /** DataType "offlineTracks": the downloaded tracks, and the favourite ones among them. */
    public void requestDownloadedTracks() {
        fromDb("offlineTracks", () -> {
            ArrayList<Track> tracks = beatDB().getOfflineTracks();
            ArrayList<Track> recent = new ArrayList<>();
            for (Track track : tracks) {
                if (track.isFavourite) {
                    recent.add(track);
                }
            }
            return new ListData(tracks, recent);
        });
    }

    /** DataType "offlineAlbums". */
    public void requestDownloadedAlbums() {
        fromDb("offlineAlbums", () -> new ListData(beatDB().getAutoloadAlbums(), new ArrayList()));
    }

    /** DataType "offlinePlaylists". */
    public void requestDownloadedPlaylists() {
        fromDb("offlinePlaylists", () -> new ListData(beatDB().getAutoloadPlaylists(), new ArrayList()));
    }

    /** DataType "offline": the downloads as a BatchData. */
    public void requestDownloaded() {
        fromDb("offline", () -> {
            V2Result<BatchData> result = new V2Result<>();
            result.data = new BatchData(beatDB().getAutoloadPlaylists(), beatDB().getAutoloadAlbums(), beatDB().getOfflineTracks());
            return result;
        });
    }

    private interface DbRead {
        Parcelable read();
    }

    /**
     * Reads off the main thread and sends the data as DATA_ARRIVED with dataType, source "db".
     */
    private void fromDb(String dataType, DbRead read) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Parcelable data = read.read();
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent intent = new Intent("no.rensavo.DATA_ARRIVED");
                intent.putExtra("DataType", dataType);
                intent.putExtra("V2ApiResult", data);
                intent.putExtra("V2DataSourceType", "db");
                LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
            });
        });
    }

    public void setTrackOffline(Context context, String trackId, boolean offline, UpdateListener listener) {
        Track track = beatDB().getTrack(trackId);
        if (track == null) {
            track = new Track();
            track.id = trackId;
        }
        setTrackOffline(context, track, offline, listener);
    }

    /**
     * Marks the track for download and syncs (when downloads may run now), or removes its
     * download (OFFLINE_SYNC type 3: the lists of downloads reload). Announced as DATA_MODIFIED
     * "track" with "TrackId".
     */
    public void setTrackOffline(Context context, Track track, boolean offline, UpdateListener listener) {
        if (offline) {
            if (track.title != null) {
                beatDB().updateTrack(track);
            }
            beatDB().setTrackForDownload(track.id, true, false);
            if (NetworkManager.get().canDownloadOverMobile(true)) {
                OfflineManager.get().performSync();
            }
        } else {
            removeDownload(track.id);
            OfflineManager.get().fireSyncEvent(3, null);
        }
        ChangesManager.sendDataModified("track", "TrackId", track.id, isTrackFavourite(track.id), null);
        if (listener != null) {
            listener.onUpdate(0, track.id);
        }
    }

    private void removeDownload(String trackId) {
        beatDB().setTrackForDownload(trackId, false, false);
        new File(StorageManager.get().getOfflineTrackPath(trackId)).delete();
        DownloadProgressManager.get().removeTrack(trackId);
    }

    public void useAlbumAutoload(AlbumInfo albumInfo) {
        useAlbumAutoload(albumInfo.id);
    }

    /** Switches the album's download (autoload) on or off; off deletes its files. */
    public void useAlbumAutoload(String albumId) {
        if (beatDB().hasAlbumAutoload(albumId)) {
            turnOffAlbumAutoload(albumId, false);
        } else {
            turnOnAlbumAutoload(albumId);
        }
    }

    /**
     * Keeps the album's tracks offline: fetches the album, marks each track and syncs.
     */
    public void turnOnAlbumAutoload(String albumId) {
        beatDB().setAlbumAutoload(albumId, true);
        ChangesManager.sendDataModified("albumWithTracks", "AlbumId", albumId, beatDB().isFavourite("releases", albumId), null);
        RequestV2Album request = new RequestV2Album(albumId);
        request.setRequestType("db_and_network");
        request.exec((result, source) -> {
            if (result.data != null && "network".equals(source) || result.data != null && !NetworkManager.get().canSync()) {
                markForDownload(result.data.getTracks());
            }
        });
    }

    /**
     * Stops keeping the album offline (OFFLINE_SYNC type 3); keep leaves the downloaded files.
     */
    public void turnOffAlbumAutoload(String albumId, boolean keep) {
        beatDB().setAlbumAutoload(albumId, false);
        AlbumType album = beatDB().getAlbumWithTracks(albumId);
        if (!keep && album != null) {
            for (Track track : album.getTracks()) {
                removeDownload(track.id);
            }
        }
        OfflineManager.get().fireSyncEvent(3, null);
        ChangesManager.sendDataModified("albumWithTracks", "AlbumId", albumId, beatDB().isFavourite("releases", albumId), null);
    }

    /** Switches the playlist's download (autoload) on or off; off deletes its files. */
    public void usePlaylistAutoload(String playlistId, UpdateListener listener) {
        if (beatDB().hasPlaylistAutoload(playlistId)) {
            PlaylistType playlist = beatDB().getPlaylistWithTracks(playlistId);
            if (playlist != null) {
                turnOffPlaylistAutoload(playlist, false);
            } else {
                beatDB().setPlaylistAutoload(playlistId, false);
            }
        } else {
            beatDB().setPlaylistAutoload(playlistId, true);
            ChangesManager.sendDataModified("playlistWithTracks", "PlaylistId", playlistId, beatDB().isFavourite("playlists", playlistId), null);
            RequestV2Playlist request = new RequestV2Playlist(playlistId);
            request.setRequestType("db_and_network");
            request.exec((result, source) -> {
                if (result.data != null && "network".equals(source) || result.data != null && !NetworkManager.get().canSync()) {
                    markForDownload(result.data.getTracks());
                }
            });
        }
        if (listener != null) {
            listener.onUpdate(0, playlistId);
        }
    }

    public void turnOffPlaylistAutoload(PlaylistType playlist, boolean keep) {
        beatDB().setPlaylistAutoload(playlist.getId(), false);
        if (!keep) {
            for (Track track : playlist.getTracks()) {
                removeDownload(track.id);
            }
        }
        OfflineManager.get().fireSyncEvent(3, null);
        ChangesManager.sendDataModified("playlistWithTracks", "PlaylistId", playlist.getId(), beatDB().isFavourite("playlists", playlist.getId()), null);
    }

    private void markForDownload(List<Track> tracks) {
        for (Track track : tracks) {
            if (TrackStatusInformer.getStatus(track.id) == 0) {
                beatDB().setTrackForDownload(track.id, true, false);
            }
        }
        if (NetworkManager.get().canDownloadOverMobile(true)) {
            OfflineManager.get().performSync();
        }
    }

    /** Deletes every downloaded track and ends all album and playlist autoloads. */
    public void deleteOfflineTracks() {
        for (AlbumInfo album : beatDB().getAutoloadAlbums()) {
            beatDB().setAlbumAutoload(album.id, false);
        }
        for (PlaylistInfo playlist : beatDB().getAutoloadPlaylists()) {
            beatDB().setPlaylistAutoload(playlist.id, false);
        }
        ArrayList<String> ids = beatDB().getTracksForDownload();
        for (Track track : beatDB().getOfflineTracks()) {
            ids.add(track.id);
        }
        for (String id : ids) {
            removeDownload(id);
        }
    }

    /** Podcast episodes are streamed only, so there are no episode files to delete. */
    public void deleteOfflineEpisodes() {
    }
}

package no.rensavo.lib.api;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.data.StorageManager;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Stream;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Downloads the tracks marked for offline use, one at a time on its own thread, to
 * StorageManager's paths. Progress goes through DownloadProgressManager and TrackStatusInformer
 * (1 queued, 2 downloading, 3 downloaded); events go out as "no.rensavo.OFFLINE_SYNC" with extra
 * "OfflineSyncEvent": type 2 a track's status changed, 1 a track became available offline, 3 the
 * sync ended or a download was removed (the lists of downloads reload), 5 no sync was possible.
 */
public class OfflineManager {

    private static OfflineManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private OfflineManager() {
    }

    public static synchronized OfflineManager get() {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public void fireSyncEvent(OfflineSyncEvent event) {
        Intent intent = new Intent("no.rensavo.OFFLINE_SYNC");
        intent.putExtra("OfflineSyncEvent", event);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    public void fireSyncEvent(int type, String trackId) {
        OfflineSyncEvent event = new OfflineSyncEvent();
        event.type = type;
        if (trackId != null) {
            event.trackId = trackId;
        }
        fireSyncEvent(event);
    }

    /**
     * Marks the track for offline use and syncs.
     */
    public void downloadTrack(String trackId) {
        BeatDB.get().setTrackForDownload(trackId, true, false);
        fireSyncEvent(2, trackId);
        performSync();
    }

    /**
     * Brings the playlists kept offline (autoload) up to date from the server, then downloads every
     * track marked for offline use whose file is missing.
     */
    public void performSync() {
        if (!NetworkManager.get().canSync()) {
            fireSyncEvent(5, null);
            return;
        }
        executor.execute(() -> {
            for (PlaylistInfo playlist : BeatDB.get().getAutoloadPlaylists()) {
                refreshPlaylist(playlist.id);
            }
            for (String trackId : BeatDB.get().getTracksForDownload()) {
                if (!download(trackId)) {
                    break;
                }
            }
            fireSyncEvent(3, null);
        });
    }

    /**
     * Stores the playlist as the server has it now and marks its new tracks for download.
     */
    private void refreshPlaylist(String playlistId) {
        try {
            Response<JSONObject> response = RestAPI.get().api().getPlaylist(playlistId).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            PlaylistType playlist = new PlaylistType();
            playlist.fromJsonV2(response.body().optJSONObject("playlist"), ImageLoadHelper.albumListCoverSize());
            BeatDB.get().updatePlaylistWithTracks(playlist);
            for (Track track : playlist.getTracks()) {
                if (TrackStatusInformer.getStatus(track.id) == 0) {
                    BeatDB.get().setTrackForDownload(track.id, true, false);
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.e(".offline       ", e);
        }
    }

    /**
     * False when the stream or the file could not be had (no subscription, no connection); the
     * track stays queued.
     */
    private boolean download(String trackId) {
        TrackStatusInformer.setStatus(trackId, 2);
        fireSyncEvent(2, trackId);
        File file = new File(StorageManager.get().getOfflineTrackPath(trackId));
        File part = new File(file.getPath() + ".part");
        try {
            Response<JSONObject> response = RestAPI.get().api().getTrackStream(trackId, null, true).execute();
            if (!response.isSuccessful() || response.body() == null) {
                RuntimeLogger.add("Download " + trackId + " - " + response.code(), true);
                return queued(trackId);
            }
            Stream stream = new Stream();
            stream.fromJsonV2(response.body().optJSONObject("stream") != null ? response.body().optJSONObject("stream") : new JSONObject());
            try (okhttp3.Response media = RestAPI.get().client().newCall(new Request.Builder().url(stream.url).build()).execute()) {
                ResponseBody body = media.body();
                if (!media.isSuccessful() || body == null) {
                    return queued(trackId);
                }
                file.getParentFile().mkdirs();
                long length = body.contentLength();
                long done = 0;
                int percent = -1;
                byte[] buffer = new byte[16384];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (length > 0 && (int) (done * 100 / length) != percent) {
                            percent = (int) (done * 100 / length);
                            DownloadProgressManager.get().setTrackProgress(trackId, percent);
                        }
                    }
                }
            }
            if (!part.renameTo(file)) {
                return queued(trackId);
            }
        } catch (IOException | RuntimeException e) {
            Logger.e(".offline       ", e);
            part.delete();
            return queued(trackId);
        }
        BeatDB.get().setTrackForDownload(trackId, true, true);
        DownloadProgressManager.get().removeTrack(trackId);
        fireSyncEvent(2, trackId);
        fireSyncEvent(1, trackId);
        return true;
    }

    private boolean queued(String trackId) {
        TrackStatusInformer.setStatus(trackId, 1);
        DownloadProgressManager.get().removeTrack(trackId);
        fireSyncEvent(2, trackId);
        return false;
    }
}

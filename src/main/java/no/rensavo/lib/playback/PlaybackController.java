package no.rensavo.lib.playback;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.BroadcastAction;
import no.rensavo.lib.api.v2.RequestV2Album;
import no.rensavo.lib.api.v2.RequestV2Playlist;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.LocalMedia;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Program;
import no.rensavo.lib.model.Radio;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.model.TempTrackContainer;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.model.TrackInfo;

/**
 * The one entry point of playback. It holds the play queue (track ids in playing order, with the
 * index of the current one), shuffle and repeat, the free-music program, vibe radio over a list of
 * banners and live radio streams, and drives the PlayerService it creates. The player announces
 * its states as no.rensavo.PLAYBACK; a start or end of vibe radio is announced as
 * no.rensavo.PLAY_BACK_CONTROLLER_RADIO_CHANGE.
 */
public class PlaybackController {

    public enum HowPlay {PLAY_NOW, PLAY_NEXT, ADD_TO_QUEUE, PLAY_SEEK}

    private static PlaybackController instance;

    BasePlayerService playerService;

    private final TrackQueue trackQueue = new TrackQueue();
    /**
     * The queue in the order it had before shuffle was switched on.
     */
    private List<String> orderBeforeShuffle = new ArrayList<>();
    private final HashMap<String, StreamContext> streamContexts = new HashMap<>();
    private int positionInOrder = 0;
    private boolean shuffle = false;
    private String repeat = "none";
    private String trackContainerId;

    private TrackInfo currentTrackInfo;
    private String episodeId;
    private Program program;
    private Radio stream;

    public static PlaybackController get() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    private PlaybackController() {
        PlayerService service = new PlayerService(this, DataProvider.get());
        service.init();
        playerService = service;
    }

    /**
     * The play queue: track ids in playing order. Screens edit the list in place.
     */
    public static class TrackQueue {
        private final ArrayList<String> tracksIDs = new ArrayList<>();

        public List<String> getTracksIDs() {
            return tracksIDs;
        }
    }

    public TrackQueue getTrackQueue() {
        return trackQueue;
    }

    public int getQueueSize() {
        return trackQueue.tracksIDs.size();
    }

    public int getPositionInOrder() {
        return positionInOrder;
    }

    public void setPositionInOrder(int positionInOrder) {
        this.positionInOrder = positionInOrder;
    }

    public String getCurrentTrackContainerId() {
        return trackContainerId;
    }

    public TrackInfo getCurrentTrackInfo() {
        return currentTrackInfo;
    }

    public String getCurrentTrackInfoId() {
        return currentTrackInfo == null ? null : currentTrackInfo.getId();
    }

    /**
     * @return the current track id, "-1" when there is none
     */
    public String getCurrentTrackId() {
        return currentTrackInfo == null ? "-1" : currentTrackInfo.getId();
    }

    public StreamContext getCurrentStreamContext() {
        return currentTrackInfo == null ? null : currentTrackInfo.getStreamContext();
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public LocalMedia getLocalFile() {
        return null;
    }

    public String getUrlTest() {
        return null;
    }

    public Program getProgram() {
        return program;
    }

    public boolean isVibeProgram() {
        return program != null;
    }

    public boolean isVibeRadioPlaying() {
        return VibePlaybackHelper.get().getCurrentBanner() != null;
    }

    /**
     * @return the live radio station playing, or null
     */
    public Object getStream() {
        return stream;
    }

    /**
     * Plays tracks as the user chose: PLAY_NOW replaces the queue with all of them and starts the
     * one at startIndex; PLAY_NEXT puts the tracks from startIndex on right after the current
     * track; ADD_TO_QUEUE puts them at the end.
     *
     * @param startFromSeconds where PLAY_NOW starts the track, -1 for its beginning
     * @param streamContext    what the tracks are played from, or null
     */
    public void playTrackConfig(List<Track> tracks, HowPlay howPlay, int startIndex, long startFromSeconds, StreamContext streamContext) {
        ArrayList<String> ids = keepTracks(tracks, streamContext);
        playOrQueue(ids, howPlay, streamContext == null ? null : streamContext.getEntityId(), startIndex, startFromSeconds, true);
    }

    public void playTempTrackContainer(BeatPlaybackParams params, TempTrackContainer trackContainer, HowPlay howPlay) {
        ArrayList<String> ids = new ArrayList<>();
        for (TrackInfo trackInfo : trackContainer.getTracksInfo()) {
            ids.add(trackInfo.getId());
            streamContexts.put(trackInfo.getId(), trackInfo.getStreamContext());
        }
        playOrQueue(ids, howPlay, params.trackContainerId, params.offset, params.trackPosition, params.startPlaying);
    }

    /**
     * PLAY_NOW and PLAY_SEEK replace the queue with ids, played from startIndex, as the contents of
     * containerId; PLAY_NEXT and ADD_TO_QUEUE queue the ids from startIndex on.
     */
    private void playOrQueue(List<String> ids, HowPlay howPlay, String containerId, int startIndex, long startFromSeconds, boolean playWhenReady) {
        program = null;
        stopVibeRadio();
        if (howPlay == HowPlay.PLAY_NOW || howPlay == HowPlay.PLAY_SEEK) {
            trackContainerId = containerId;
            playNow(ids, startIndex, startFromSeconds, playWhenReady);
        } else {
            addToQueue(ids.subList(startIndex, ids.size()), howPlay);
        }
    }

    public void addAlbumToQueue(String albumId, String requestType, BroadcastAction.CustomAction action) {
        RequestV2Album request = new RequestV2Album(albumId);
        request.setRequestType(requestType);
        request.exec((result, tag) -> {
            if (result.data != null) {
                playTrackConfig(result.data.getTracks(), howPlay(action), 0, -1L,
                        new StreamContext(albumId, StreamContext.EntityType.ALBUM));
            }
        });
    }

    public void addPlaylistToQueue(String playlistId, String requestType, BroadcastAction.CustomAction action) {
        RequestV2Playlist request = new RequestV2Playlist(playlistId);
        request.setRequestType(requestType);
        request.exec((result, tag) -> {
            if (result.data != null) {
                playTrackConfig(result.data.getTracks(), howPlay(action), 0, -1L,
                        new StreamContext(playlistId, StreamContext.EntityType.PLAYLIST));
            }
        });
    }

    /**
     * Stores the tracks, so that screens find them by id, and notes what they are played from.
     *
     * @return their ids
     */
    private ArrayList<String> keepTracks(List<Track> tracks, StreamContext streamContext) {
        ArrayList<String> ids = new ArrayList<>();
        for (Track track : tracks) {
            BeatDB.get().updateTrack(track);
            streamContexts.put(track.id, streamContext);
            ids.add(track.id);
        }
        return ids;
    }

    private HowPlay howPlay(BroadcastAction.CustomAction action) {
        return action == BroadcastAction.CustomAction.PLAY_NOW ? HowPlay.PLAY_NOW : HowPlay.ADD_TO_QUEUE;
    }

    /**
     * Plays the free-music program from its track at position; isVibeProgram() holds until
     * something else is played.
     */
    public void playProgram(Program program, int position) {
        ArrayList<String> ids = keepTracks(program.tracks, null);
        stopVibeRadio();
        this.program = program;
        trackContainerId = null;
        playNow(ids, position, -1L, true);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.PROGRAM_FETCHED"));
    }

    /**
     * Starts vibe radio: the playlists of the banners from position on are played one after
     * another.
     */
    public void playBannersRadio(List<Banner> banners, int position) {
        program = null;
        VibePlaybackHelper.get().setBanners(banners, position);
        playCurrentBanner();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.PLAY_BACK_CONTROLLER_RADIO_CHANGE"));
    }

    private void playCurrentBanner() {
        PlaylistType playlist = (PlaylistType) VibePlaybackHelper.get().getCurrentBanner().link.data;
        ArrayList<String> ids = keepTracks(playlist.getTracks(), new StreamContext(playlist.getId(), StreamContext.EntityType.PLAYLIST));
        trackContainerId = playlist.getId();
        playNow(ids, 0, -1L, true);
    }

    private void stopVibeRadio() {
        if (isVibeRadioPlaying()) {
            VibePlaybackHelper.get().clear();
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.PLAY_BACK_CONTROLLER_RADIO_CHANGE"));
        }
    }

    /**
     * Plays a live radio station; the player UI then shows the station instead of a track.
     */
    public void playStream(Radio radio) {
        program = null;
        stopVibeRadio();
        playerService.stop();
        currentTrackInfo = null;
        episodeId = null;
        stream = radio;
        playerService.playStream(radio.url);
    }

    public void playEpisode(String episodeId) {
        currentTrackInfo = null;
        stream = null;
        this.episodeId = episodeId;
        playerService.playEpisode(episodeId);
    }

    private void playNow(List<String> ids, int position, long startFromSeconds, boolean playWhenReady) {
        trackQueue.tracksIDs.clear();
        trackQueue.tracksIDs.addAll(ids);
        positionInOrder = position;
        if (shuffle && !ids.isEmpty()) {
            shuffleQueue();
        }
        play(startFromSeconds, playWhenReady);
    }

    private void addToQueue(List<String> ids, HowPlay howPlay) {
        if (howPlay == HowPlay.PLAY_NEXT) {
            trackQueue.tracksIDs.addAll(Math.min(positionInOrder + 1, trackQueue.tracksIDs.size()), ids);
        } else {
            trackQueue.tracksIDs.addAll(ids);
        }
        saveQueueState();
    }

    /**
     * Plays the track at getPositionInOrder() from its beginning.
     */
    public void doPlayTrackContainer(boolean playWhenReady) {
        play(-1L, playWhenReady);
    }

    private void play(long startFromSeconds, boolean playWhenReady) {
        if (trackQueue.tracksIDs.isEmpty()) return;
        // A position past the end is left when the last track was taken out of the queue.
        positionInOrder = Math.min(positionInOrder, trackQueue.tracksIDs.size() - 1);
        String trackId = trackQueue.tracksIDs.get(positionInOrder);
        currentTrackInfo = new TrackInfo(trackId, streamContexts.get(trackId));
        episodeId = null;
        stream = null;
        playerService.playTrack(currentTrackInfo, startFromSeconds, playWhenReady);
        saveQueueState();
    }

    private void saveQueueState() {
        BeatDB.get().savePlayQueue(trackQueue.tracksIDs, positionInOrder);
    }

    /**
     * Takes back the queue kept in the database when nothing has been queued since the start.
     */
    public void restorePlayQueue(List<String> trackIds, int position) {
        if (trackQueue.tracksIDs.isEmpty() && position < trackIds.size()) {
            trackQueue.tracksIDs.addAll(trackIds);
            positionInOrder = position;
            currentTrackInfo = new TrackInfo(trackIds.get(position), null);
        }
    }

    public void next() {
        if (positionInOrder + 1 < trackQueue.tracksIDs.size()) {
            positionInOrder++;
            doPlayTrackContainer(true);
        } else if (isVibeRadioPlaying() && VibePlaybackHelper.get().nextBanner()) {
            playCurrentBanner();
        } else if ("all".equals(repeat) && !trackQueue.tracksIDs.isEmpty()) {
            positionInOrder = 0;
            doPlayTrackContainer(true);
        }
    }

    public void prev() {
        if (trackQueue.tracksIDs.isEmpty()) return;
        if (positionInOrder > 0) {
            positionInOrder--;
        } else if ("all".equals(repeat)) {
            positionInOrder = trackQueue.tracksIDs.size() - 1;
        }
        doPlayTrackContainer(true);
    }

    /**
     * Called when a track has played to its end: repeat "single" plays it again, else the next
     * track plays as next() says.
     */
    public void automaticSwitchToNext() {
        if ("single".equals(repeat)) {
            doPlayTrackContainer(true);
        } else {
            next();
        }
    }

    /**
     * Switches shuffle. On: the current track moves to the front and the rest follow in random
     * order. Off: the queue gets back the order it had, with tracks added meanwhile at the end.
     *
     * @return true when the queue order changed
     */
    public boolean doShuffle(boolean shuffle) {
        if (this.shuffle == shuffle) return false;
        this.shuffle = shuffle;
        if (trackQueue.tracksIDs.isEmpty()) return false;
        if (shuffle) {
            shuffleQueue();
        } else {
            String current = trackQueue.tracksIDs.get(positionInOrder);
            trackQueue.tracksIDs.sort((a, b) -> Integer.compare(indexBeforeShuffle(a), indexBeforeShuffle(b)));
            positionInOrder = trackQueue.tracksIDs.indexOf(current);
        }
        saveQueueState();
        return true;
    }

    private int indexBeforeShuffle(String trackId) {
        int index = orderBeforeShuffle.indexOf(trackId);
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    private void shuffleQueue() {
        orderBeforeShuffle = new ArrayList<>(trackQueue.tracksIDs);
        String current = trackQueue.tracksIDs.remove(positionInOrder);
        Collections.shuffle(trackQueue.tracksIDs);
        trackQueue.tracksIDs.add(0, current);
        positionInOrder = 0;
    }

    public boolean getShuffle() {
        return shuffle;
    }

    /**
     * @return "single", "all" or "none"
     */
    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void resume() {
        playerService.resume();
    }

    public void pause() {
        playerService.pause();
    }

    public void stop() {
        playerService.stop();
    }

    /**
     * Inactive (offline mode switched on) stops playback; active plays the current track again
     * from startFromSeconds.
     */
    public void setActive(boolean active, long startFromSeconds, boolean playWhenReady) {
        if (!active) {
            stop();
        } else if (currentTrackInfo != null) {
            playerService.playTrack(currentTrackInfo, startFromSeconds, playWhenReady);
        }
    }

    public void setPlayWhenReadyFromUser(boolean playWhenReadyFromUser) {
        playerService.playWhenReadyFromUser = playWhenReadyFromUser;
    }

    public boolean isPlaying() {
        return playerService.isPlaying();
    }

    public boolean isPausing() {
        return playerService.isPausing();
    }

    public boolean isFetchingUrl() {
        return playerService.isFetching();
    }

    public long getDuration() {
        return playerService.getDuration();
    }

    public long getCurrentPosition() {
        return playerService.getCurrentPosition();
    }

    public int getBufferPercentage() {
        return playerService.getBufferPercentage();
    }

    public float getPlaybackSpeed() {
        return playerService.getPlaybackSpeed();
    }

    public void seekTo(long milliseconds) {
        playerService.seekTo(milliseconds);
    }

    /**
     * Seeks by count steps of 15 seconds, forward or back.
     */
    public void seekByType(boolean forward, int count) {
        seekTo(Math.max(0, getCurrentPosition() + (forward ? 15000L : -15000L) * count));
    }

    public void seekWithType(boolean forward) {
        seekByType(forward, 1);
    }

    public void playRawPlayer(int rawResId) {
        playerService.playRawPlayer(rawResId);
    }

    public void stopRawPlayer() {
        playerService.stopRawPlayer();
    }
}

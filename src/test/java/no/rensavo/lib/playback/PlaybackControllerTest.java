/*
 * Exercises PlaybackController and the PlayerService it drives against the server from
 * StandIn.setUp, mostly by starting playback and waiting on the controller's state while
 * Robolectric's main looper runs. Helpers sign in with a chosen subscription state, fetch V2
 * requests by waiting for their callback, start an album at a given track, and force a track's end
 * by seeking close to it. The tests cover transport controls, repeat and shuffle, queue insertion
 * and editing, and restoring the saved queue into a new controller. They also cover refused and
 * failing streams, offline playback of a downloaded file, banner radio, live radio, programs, the
 * raw jingle player and the notification's buttons.
 */
package no.rensavo.lib.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.RequestV2Album;
import no.rensavo.lib.api.v2.RequestV2GroupOfBanners;
import no.rensavo.lib.api.v2.RequestV2Program;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.StorageManager;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.GroupsOfBanners;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Program;
import no.rensavo.lib.model.Radio;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController.HowPlay;
import no.rensavo.lib.playback.notification.NotificationRequestHelperManager;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;
import no.rensavo.lib.utils.StartPlaybackUseCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer;

/**
 * Playback through PlaybackController and the real PlayerService, against the stand-in server:
 * its tracks are 3 s WAV files.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    /**
     * The same id is used for the server's subscription flag and for the session, so the flag
     * applies to this sign-in.
     */
    private static final String USER = "8801700000001";

    private StandInServer server;
    private PlaybackController controller;

    @Before
    public void setUp() {
        // A new server for each test; tests that play call signIn themselves.
        server = StandIn.setUp();
    }

    private void signIn(boolean subscribed) {
        // The flag is set before signing in, so it is already in place when the session starts.
        server.setSubscribed(USER, subscribed);
        Session.signIn(USER, "secret1");
        // The controller is taken after sign-in; a test that skips signIn has to get it on its
        // own.
        controller = PlaybackController.get();
    }

    private static <T> T fetch(no.rensavo.lib.api.v2.BaseV2Request<T> request) {
        List<T> data = new ArrayList<>();
        // The callback runs later on the looper, so its result is collected into a list and waited
        // for rather than returned from exec.
        request.exec((result, tag) -> data.add(result.data));
        StandIn.waitFor(() -> !data.isEmpty());
        return data.get(0);
    }

    private static List<Track> tracks(String albumId) {
        // Each call sends a new album request, so a caller that needs the list twice fetches it
        // twice.
        return fetch(new RequestV2Album(albumId)).getTracks();
    }

    private void playAlbum(String albumId, int index) {
        controller.playTrackConfig(tracks(albumId), HowPlay.PLAY_NOW, index, -1L, new StreamContext(albumId, StreamContext.EntityType.ALBUM));
        // Waiting for the id at this index as well as for isPlaying keeps a track still playing
        // from before from passing the check.
        awaitPlaying(tracks(albumId).get(index).id);
    }

    private void awaitPlaying(String trackId) {
        StandIn.waitFor(() -> controller.isPlaying() && trackId.equals(controller.getCurrentTrackId()));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs whatever falls due; this is how the tests move
        // playback time by an exact amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Seeks to just before the end of the playing track and waits until it has been stopped there. */
    private void playToEnd() {
        // Registered before the seek, so the end event cannot be sent before anyone listens.
        Broadcasts playback = Broadcasts.listen("no.rensavo.PLAYBACK");
        // For a 3000 ms track this seeks to 2950.
        controller.seekTo(controller.getDuration() - 50);
        StandIn.waitFor(() -> {
            for (Intent intent : playback.received) {
                if (intent.getIntExtra("PlaybackEvent", -1) == 8) return true;
            }
            return false;
        });
    }

    private List<String> queue() {
        // This is the controller's live id list: tests that change it change the queue itself, as
        // the final check of the editing test shows.
        return controller.getTrackQueue().getTracksIDs();
    }

    @Test
    public void playsAnAlbumFromItsFirstTrack() {
        signIn(true);
        AlbumType album = fetch(new RequestV2Album("1001"));

        // resolvePlaybackStart returns true once it has begun the album, whose first track 2001 is
        // then awaited.
        assertTrue(new StartPlaybackUseCase(controller, album).resolvePlaybackStart());
        awaitPlaying("2001");

        // Album 1001 holds 2001, 2002 and 2003 in this order, which the later tests rely on.
        assertEquals(Arrays.asList("2001", "2002", "2003"), queue());
        assertEquals(album.getTracks().get(0).duration, controller.getDuration());
        long position = controller.getCurrentPosition();
        idle(500);
        // Position follows the looper clock, so 500 ms of idling adds exactly 500.
        assertEquals(position + 500, controller.getCurrentPosition());

        controller.pause();
        position = controller.getCurrentPosition();
        idle(500);
        assertFalse(controller.isPlaying());
        // While paused, the same 500 ms leave the position unchanged.
        assertEquals(position, controller.getCurrentPosition());

        controller.resume();
        assertTrue(controller.isPlaying());
        controller.seekTo(2000);
        assertEquals(2000, controller.getCurrentPosition());
        idle(300);
        // Seeking to 2000 and then 300 ms of playback gives 2300.
        assertEquals(2300, controller.getCurrentPosition());
    }

    @Test
    public void nextPreviousAndNextAtTheEndOfATrack() {
        signIn(true);
        playAlbum("1001", 0);

        controller.next();
        awaitPlaying("2002");
        controller.prev();
        awaitPlaying("2001");

        playToEnd();
        awaitPlaying("2002");
        // Reaching the end moves on to the next track by itself, now at index 1 of the order.
        assertEquals(1, controller.getPositionInOrder());
    }

    @Test
    public void repeatSingleAllAndNoneAndShuffle() {
        signIn(true);
        // Starts on 2003, the album's last track, so each repeat mode is tried at the end of the
        // album.
        playAlbum("1001", 2);

        controller.setRepeat("single");
        playToEnd();
        // single replays 2003 itself.
        awaitPlaying("2003");

        controller.setRepeat("all");
        playToEnd();
        // all wraps from the last track back to 2001.
        awaitPlaying("2001");

        controller.setRepeat("none");
        controller.prev();
        awaitPlaying("2001");
        // Position 2 plus doPlayTrackContainer jumps straight to 2003 without a call to next.
        controller.setPositionInOrder(2);
        controller.doPlayTrackContainer(true);
        awaitPlaying("2003");
        playToEnd();
        idle(500);
        // With repeat none, the end of the last track stops playback and leaves 2003 as the
        // current track.
        assertFalse(controller.isPlaying());
        assertEquals("2003", controller.getCurrentTrackId());

        // shuffle puts the current track first; off brings back the album order
        assertTrue(controller.doShuffle(true));
        // A second call to enable shuffle returns false while shuffle is already on.
        assertFalse(controller.doShuffle(true));
        assertEquals("2003", queue().get(0));
        assertEquals(0, controller.getPositionInOrder());
        // Sorted, the queue still holds the same three tracks, only in a new order.
        assertEquals(Arrays.asList("2001", "2002", "2003"), sorted(queue()));
        assertTrue(controller.doShuffle(false));
        assertEquals(Arrays.asList("2001", "2002", "2003"), queue());
        // Turning shuffle off restores the album order, with 2003 back at index 2.
        assertEquals(2, controller.getPositionInOrder());
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void playNextAndAddToQueueAndEditingTheQueue() {
        signIn(true);
        playAlbum("1001", 0);

        controller.playTrackConfig(tracks("1002"), HowPlay.PLAY_NEXT, 1, -1L, null);
        controller.playTrackConfig(tracks("1003"), HowPlay.ADD_TO_QUEUE, 0, -1L, null);
        // Traced: 2005 and 2006 go right after the playing 2001, and 2007 and 2008 after 2003,
        // while 2001 keeps playing.
        assertEquals(Arrays.asList("2001", "2005", "2006", "2002", "2003", "2007", "2008"), queue());
        assertEquals("2001", controller.getCurrentTrackId());
        controller.next();
        awaitPlaying("2005");

        // QueueActivity: the playing row dragged one down, then the playing row swiped away
        Collections.swap(queue(), 1, 2);
        controller.setPositionInOrder(2);
        controller.next();
        awaitPlaying("2002");
        // Index 3 holds the playing 2002; removing it moves 2003 into index 3, and
        // doPlayTrackContainer plays whatever the current position now holds.
        queue().remove(3);
        controller.doPlayTrackContainer(true);
        awaitPlaying("2003");
        assertEquals(Arrays.asList("2001", "2006", "2005", "2003", "2007", "2008"), queue());
    }

    @Test
    public void queueKeptInTheDatabaseComesBackAfterARestart() throws Exception {
        signIn(true);
        playAlbum("1001", 1);
        controller.stop();

        // Clearing the private static instance makes get() build a new controller, so the queue
        // can come back only through requestPlayQueueState.
        Field instance = PlaybackController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = PlaybackController.get();
        DataProvider.get().requestPlayQueueState(controller);
        StandIn.waitFor(() -> controller.getQueueSize() == 3);
        // The index-1 track of album 1001 is current again, and resume plays it without a new
        // playTrackConfig.
        assertEquals("2002", controller.getCurrentTrackId());
        controller.resume();
        awaitPlaying("2002");
    }

    @Test
    public void refusedStreamOpensTheSubscriptionScreenAndUnknownTrackIsAnError() {
        signIn(false);
        // Listening starts before playback, so the broadcast sent when the stream is refused is
        // recorded.
        Broadcasts subscriptions = Broadcasts.listen("no.rensavo.OPEN_SUBSCRIPTIONS_SCREEN");

        playAlbumWithoutWaiting("1001");
        StandIn.waitFor(() -> !subscriptions.received.isEmpty());
        assertFalse(controller.isPlaying());

        // Subscription is restored before the track with id 2999 is played; the test then expects
        // state 5 and the something_went_wrong text from the service.
        server.setSubscribed(USER, true);
        Track unknown = new Track();
        unknown.id = "2999";
        controller.playTrackConfig(Collections.singletonList(unknown), HowPlay.PLAY_NOW, 0, -1L, null);
        StandIn.waitFor(() -> controller.playerService.getState() == 5);
        assertEquals(BeatApp.getAppContext().getString(no.rensavo.apps.android.R.string.something_went_wrong),
                controller.playerService.lastErrorMessage);
    }

    private void playAlbumWithoutWaiting(String albumId) {
        controller.playTrackConfig(tracks(albumId), HowPlay.PLAY_NOW, 0, -1L, null);
    }

    @Test
    public void downloadedTrackPlaysFromItsFileWithTheNetworkOff() {
        signIn(true);
        List<Track> tracks = tracks("1001");
        // Marks 2002 for offline use and waits until its status reads 3, before the network goes
        // off.
        DataProvider.get().setTrackOffline(BeatApp.getAppContext(), tracks.get(1), true, null);
        StandIn.waitFor(() -> TrackStatusInformer.getStatus("2002") == 3);

        ConnectivityManager connectivity = BeatApp.getAppContext().getSystemService(ConnectivityManager.class);
        // Both networks are reported disconnected and there is no active network, so playback of
        // 2002 has to come from the stored file.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);

        controller.playTrackConfig(tracks, HowPlay.PLAY_NOW, 1, -1L, null);
        awaitPlaying("2002");
        // 3000 ms matches the 3 s WAV, and isTrackDownloaded confirms StorageManager holds the
        // file.
        assertEquals(3000, controller.getDuration());
        assertTrue(StorageManager.get().isTrackDownloaded("2002"));
    }

    @Test
    public void vibeRadioPlaysTheBannerPlaylistsOneAfterAnother() {
        signIn(true);
        // The first two banners of group 6 must link to playlists; the casts below fail otherwise.
        List<Banner> banners = fetch(new RequestV2GroupOfBanners("6")).banners;
        PlaylistType first = (PlaylistType) banners.get(0).link.data;
        PlaylistType second = (PlaylistType) banners.get(1).link.data;
        Broadcasts radio = Broadcasts.listen("no.rensavo.PLAY_BACK_CONTROLLER_RADIO_CHANGE");

        controller.playBannersRadio(banners, 0);
        awaitPlaying(first.getTracks().get(0).id);
        assertTrue(controller.isVibeRadioPlaying());
        // One radio-change broadcast when the banner radio starts; a second follows when an album
        // replaces it.
        assertEquals(1, radio.received.size());
        // After starting at banner 0, the next banner is first in the upcoming list.
        assertEquals(banners.get(1), VibePlaybackHelper.get().getUpcomingBanners().get(0));

        // Jumps to the last track of the first playlist, so that its end is what moves the radio
        // on to the second banner.
        controller.setPositionInOrder(first.size() - 1);
        controller.doPlayTrackContainer(true);
        awaitPlaying(first.getTracks().get(first.size() - 1).id);
        playToEnd();
        awaitPlaying(second.getTracks().get(0).id);
        assertEquals(banners.get(1), VibePlaybackHelper.get().getCurrentBanner());

        playAlbum("1001", 0);
        assertFalse(controller.isVibeRadioPlaying());
        assertEquals(2, radio.received.size());
    }

    @Test
    public void liveRadioStreamPlays() throws Exception {
        signIn(true);
        Radio radio = new Radio();
        // The stream URL points at a WAV on the StandIn server.
        radio.fromJsonV2(new JSONObject().put("id", "1").put("name", "Vibe FM").put("url", server.url() + "media/radio/1.wav"), "300x300");
        // An album plays first, so the stream has to replace playback that is already running.
        playAlbum("1001", 0);

        controller.playStream(radio);
        StandIn.waitFor(() -> controller.getCurrentPosition() > 0);
        assertTrue(controller.isPlaying());
        assertEquals(radio, controller.getStream());
        // While a stream plays, the controller reports "-1" as the current track id.
        assertEquals("-1", controller.getCurrentTrackId());
    }

    @Test
    public void freeMusicProgramPlaysInProgramMode() {
        signIn(true);
        Program program = fetch(new RequestV2Program("1"));
        // Registered after the program is fetched, so the single broadcast counted comes from
        // playProgram.
        Broadcasts fetched = Broadcasts.listen("no.rensavo.PROGRAM_FETCHED");

        controller.playProgram(program, 1);
        awaitPlaying(program.tracks.get(1).id);
        assertTrue(controller.isVibeProgram());
        assertEquals(program, controller.getProgram());
        assertEquals(1, fetched.received.size());
        playToEnd();
        // At the end of a program track, the program's next track follows.
        awaitPlaying(program.tracks.get(2).id);

        playAlbum("1001", 0);
        assertFalse(controller.isVibeProgram());
    }

    @Test
    public void splashJingleStartsAndStopRawPlayerStopsIt() throws Exception {
        // No sign-in: the raw player is reached through the controller and its service alone.
        controller = PlaybackController.get();
        controller.playRawPlayer(com.blvibe.R.raw.jole_bheja_kaak_asif);
        // rawFilePlayer is a private field of PlayerService, so reflection reads it from the
        // controller's service.
        Field field = PlayerService.class.getDeclaredField("rawFilePlayer");
        field.setAccessible(true);
        RawFilePlayer jingle = (RawFilePlayer) field.get(controller.playerService);
        StandIn.waitFor(() -> jingle.getPlayer().getCurrentPosition() > 0);

        controller.stopRawPlayer();
        // The field is cleared as soon as stopRawPlayer returns, but the player itself is checked
        // only after 1100 ms of looper time: by then its volume is 0 and it no longer plays when
        // ready.
        assertNull(field.get(controller.playerService));
        idle(1100);
        assertEquals(0f, jingle.getPlayer().getVolume(), 0f);
        assertFalse(jingle.getPlayer().getPlayWhenReady());
    }

    @Test
    public void notificationButtonsActOnThePlayer() throws Exception {
        signIn(true);
        playAlbum("1001", 1);

        notificationAction(1).send();
        // Button 1 pauses; state 2 is awaited from the service.
        StandIn.waitFor(() -> controller.playerService.getState() == 2);
        // The play/pause intent is read again until its actionExtra is 1, so the second send goes
        // to the button as it stands after the pause.
        StandIn.waitFor(() -> shadowOf(notificationAction(1)).getSavedIntent().getIntExtra("actionExtra", 0) == 1);
        notificationAction(1).send();
        awaitPlaying("2002");
        notificationAction(2).send();
        awaitPlaying("2003");
        notificationAction(0).send();
        // Button 0 from 2003 goes back to 2002.
        awaitPlaying("2002");

        // a button of another flavor's build is ignored
        BeatApp.getAppContext().sendBroadcast(new Intent("no.rensavo.apps.android.PLAYBACK_NOTIFICATION_EXIT").putExtra("flavor", "fabel"));
        idle(100);
        assertTrue(controller.isPlaying());

        notificationAction(3).send();
        // After the close button, state 8 is awaited and the notification must be gone.
        StandIn.waitFor(() -> controller.playerService.getState() == 8);
        assertNull(notification());
    }

    private static Notification notification() {
        NotificationManager notifications = BeatApp.getAppContext().getSystemService(NotificationManager.class);
        // Looked up by NotificationRequestHelperManager's NOTIFICATION_ID.
        return shadowOf(notifications).getNotification(NotificationRequestHelperManager.NOTIFICATION_ID);
    }

    /** The notification's button: 0 previous, 1 play/pause, 2 next, 3 close. */
    private static PendingIntent notificationAction(int index) {
        // Looked up again on each call, after waiting until one is posted, so each button comes
        // from the notification as it currently stands.
        StandIn.waitFor(() -> notification() != null);
        return notification().actions[index].actionIntent;
    }
}

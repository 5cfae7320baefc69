package no.rensavo.lib.playback;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.EOFException;
import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Date;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.BeatConfig;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.retrofit.UserAgentInterceptor;
import no.rensavo.lib.api.v2.RequestV2Stream;
import no.rensavo.lib.api.v2.RequestV2StreamPodcast;
import no.rensavo.lib.api.v2.RequestV2StreamPreview;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.EpisodeStatusInformer;
import no.rensavo.lib.data.StorageManager;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.model.Episode;
import no.rensavo.lib.model.LocalMedia;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.model.TrackInfo;
import no.rensavo.lib.playback.notification.NotificationRequestHelperManager;
import no.rensavo.lib.utils.AmplitudeEventHelper;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GlideApp;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.utils.ValidationUtils;

/**
 * Registers itself on each player made in get() as the Player.EventListener, so every player state
 * change and error arrives in onPlayerStateChanged and onPlayerError. The state numbers passed to
 * changeState are 0 initial, 1 playing, 2 paused, 3 fetching, 6 no stream, 7 network error and 8
 * stopped, as the inline comments mark them; 5 and 9 are also set below.
 */
public class PlayerService extends BasePlayerService implements Player.EventListener {
    private static final String TAG = "PlayerService";
    /**
     * Null until get() builds it and null again after releasePlayer or playFromFile; most public
     * methods treat null as nothing loaded and return a default or do nothing.
     */
    private SimpleExoPlayer player;

    /**
     * Kept after preparing so that the idle branch of onPlayerStateChanged can prepare the same
     * source again without going back through preparePlayer.
     */
    private MediaSource mediaSource;
    /**
     * Set to true at the end of every onPlayerError and cleared by resume when it restarts the
     * existing player.
     */
    private boolean playerNeedsPrepare = false;
    private PhoneStateListener phoneStateListener;
    /**
     * Set only when a ringing or off-hook call pauses active playback, so that the idle call state
     * resumes playback only in that case.
     */
    private boolean resumePlaybackAfterPhoneCall = false;
    /**
     * Start offset in seconds, while lastPosition holds milliseconds; a start of 90 s gives
     * startFromTime 90 and lastPosition 90000.
     */
    private long startFromTime = 0;
    /**
     * Guards the single start seek: preparePlayer and the idle recovery clear it, and it becomes
     * true after the seek or when an episode or stream reaches READY, so the offset is applied at
     * most once per preparation.
     */
    private boolean wasSeek = false;

    /**
     * Exactly one of curTrackInfo and curEpisodeId is set by playTrack or playEpisode, which null
     * the other one; the runnables and dataReceiver use this to tell which kind of item is active.
     */
    private TrackInfo curTrackInfo;
    private String curEpisodeId;
    private BroadcastReceiver notificationReceiver;
    /**
     * Remembered even while no player exists, so that get() can apply the same speed to every new
     * instance.
     */
    private float playbackSpeed = 1f;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private AudioManager audioManager;
    /**
     * Records that playback was active or fetching when focus was lost for a short time, so that
     * only that case resumes on regaining focus.
     */
    private boolean wasPlayingOnFocusLoss = false;
    private RawFilePlayer rawFilePlayer;

    private static final String WIFI_LOCK_TAG = "beat_wifi_lock";
    /**
     * Created in the init runnable on the main looper and null before that runs, which is why
     * acquireWifiLock and releaseWifiLock check it for null.
     */
    private WifiManager.WifiLock wifiLock;

    /**
     * Lock-screen controls below API 21; mAudioManager is a separate AudioManager reference used
     * only for registering this client.
     */
    private RemoteControlClient mRemoteControlClient;
    private AudioManager mAudioManager;
    /**
     * When true, the end of playback only stops and does not call automaticSwitchToNext; error
     * paths set it, and READY and the ended branch clear it.
     */
    private boolean disSwitchAuto = false;

    /**
     * Lock-screen and media-button controls on API 21 and above; created in init and released and
     * nulled in deactivate.
     */
    private MediaSessionCompat mMediaSession;
    /**
     * Main-looper handler that delays both start runnables; because they are always posted here,
     * removeCallbacks can cancel a start that has not yet run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset when a new item starts and used only to log how long it took to reach READY.
     */
    Date playStartDate = new Date();
    private BeatRemoteControlReceiver headsetReceiver;
    /**
     * Makes init run once; deactivate clears it so that init can set everything up again.
     */
    private boolean isInitialized = false;

    //services

    private NetworkManager networkManager;
    private LoginManager loginManager;
    private BeatConfig config;
    private BeatDB beatDB;
    private DataProvider dataProvider;
    private ReportsManager reportsManager;
    private ProgressesManager progressesManager;
    private StorageManager storageManager;
    private FBEventManager fbEventManager;
    private NotificationRequestHelperManager notificationRequestHelperManager;
    private AmplitudeEventHelper amplitudeEventHelper;

    /**
     * Only stores the controller and data provider and takes the shared managers; no system
     * service, receiver or player exists until init runs.
     */
    public PlayerService(PlaybackController playbackController, DataProvider dataProvider) {
        super(playbackController);
        this.dataProvider = dataProvider;
        this.config = BeatApp.config();
        networkManager = NetworkManager.get();
        loginManager = LoginManager.get();
        beatDB = BeatDB.get();
        reportsManager = ReportsManager.get();
        progressesManager = ProgressesManager.get();
        storageManager = StorageManager.get();
        fbEventManager = FBEventManager.get();
        notificationRequestHelperManager = NotificationRequestHelperManager.get();
        amplitudeEventHelper = AmplitudeEventHelper.get();
    }

    public void init() {

        // A second call returns at once, so receivers and listeners are not registered twice.
        if (isInitialized) return;
        Logger.i(".playback      ", "init PlayerService");
        isInitialized = true;

        // Set synchronously, unlike the fields set in the posted block below, because stop and
        // deactivate call it as soon as init has returned.
        audioManager = (AudioManager) BeatApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.rensavo.DATA_ARRIVED");
        // preparePlayer sends this same action with the DataType "playerTrackLoaded", which
        // dataReceiver matches with neither of its branches and so ignores.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, intentFilter);

        // Everything in this block runs as a later message on the main looper; even when init is
        // called on that thread, wifiLock, the listeners and the media session exist only after
        // the current message ends, so code that uses them checks for null.
        new Handler(Looper.getMainLooper()).post(() -> {

            createAudioFocusListener();
            createPhoneListener();
            createNotificationReceiver();

            TelephonyManager tManager = (TelephonyManager) BeatApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony service can be absent, in which case call-state handling is skipped
            // and no automatic pause on calls happens.
            if (tManager != null)
                tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            registerMediaButtonsReceiver();

            WifiManager wm = (WifiManager) BeatApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Created once here and only acquired or released later, while playback starts or
            // pauses.
            wifiLock = wm.createWifiLock(WIFI_LOCK_TAG);

            if (mAudioManager == null) {
                mAudioManager = (AudioManager) BeatApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            }

            // Below API 21 the older RemoteControlClient drives the lock screen; from 21 upward a
            // MediaSessionCompat does, and both branches create their object only if it is still
            // null.
            if (Build.VERSION.SDK_INT < 21) {
                if (mRemoteControlClient == null) {

                    Logger.i("PlayerService Lockscreen controls " + "init() API " + Build.VERSION.SDK_INT + " lower then " + 21);
                    Logger.i("PlayerService Lockscreen controls init() Using RemoteControlClient API.");

                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    // A broadcast PendingIntent for ACTION_MEDIA_BUTTON with request code 0 and no
                    // flags, handed to the client as its media button target.
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(BeatApp.getAppContext(), 0, mediaButtonIntent, 0);
                    mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
                    mAudioManager.registerRemoteControlClient(mRemoteControlClient);

                }
            } else {
                if (mMediaSession == null) {
                    Logger.i("PlayerService Lockscreen controls init() API " + Build.VERSION.SDK_INT + " greater or equals " + 21);
                    Logger.i("PlayerService Lockscreen controls init() Using MediaSession API.");

                    mMediaSession = new MediaSessionCompat(BeatApp.getAppContext(), "PlayerServiceMediaSession");
                    // Activated at once, so media buttons reach the callback that
                    // updateMediaSession installs.
                    mMediaSession.setActive(true);
                }
            }
        });

    }

    @Override
    public void playTrack(TrackInfo trackInfo) {
        // Starts from the beginning (offset 0, which also resets startFromTime and lastPosition)
        // and plays as soon as the player is ready.
        playTrack(trackInfo, 0, true);
    }

    @Override
    public void setStartPosition(long startFromSeconds)
    {
        if (startFromSeconds > 0)
        {
            startFromTime = startFromSeconds;
            lastPosition = startFromTime*1000;
            seekTo(lastPosition);
        }
    }

    /**
     * Last known position in milliseconds; getCurrentPosition returns it whenever the player
     * cannot be asked, and setStartFrom seeds it so the start offset is reported before the player
     * is ready.
     */
    private long lastPosition = 0;

    @Override
    public void playTrack(TrackInfo trackInfo, long startFromSeconds, boolean playWhenReady) {

        // The offset is stored before stop() releases the player, so the later preparePlayer call
        // and the READY handler see the new value.
        setStartFrom(startFromSeconds);

        playStartDate = new Date();
        Logger.d(".playback      ", "stoped to start to play a new track");
        stop();

        if (trackInfo != null) {
            Logger.i(".playback      ", "Start playing track");
            // Clearing the episode id makes dataReceiver, the runnables and the offline checks
            // treat the new item as a track.
            curEpisodeId = null;
            curTrackInfo = trackInfo;
            // Rapid calls collapse into one start: a pending run is removed and the single shared
            // runnable is posted again, so only the last trackInfo and the last playWhenReady take
            // effect after 30 ms.
            mHandler.removeCallbacks(myRunnableTrack);
            myRunnableTrack.setPlayWhenReady(playWhenReady);
            mHandler.postDelayed(myRunnableTrack, 30);
        } else Logger.i(".playback      ", "trackInfo is null");

    }

    @Override
    public void playEpisode(String episodeId) {
        // Unlike playTrack this overload leaves startFromTime as it is, so a start offset has to
        // be set by the two-argument overload before it delegates here.
        playStartDate = new Date();
        Logger.i(".playback      ", "Start playing episode");
        Logger.d(".playback      ", "stoped to switch to next episode");
        stop();
        curTrackInfo = null;
        curEpisodeId = episodeId;
        playHandlerEpisode();
    }

    @Override
    public void playEpisode(String episodeId, long startFromSeconds) {
        setStartFrom(startFromSeconds);
        playEpisode(episodeId);
    }

    /**
     * A zero or negative start resets both values. The offset of a previous item is never reused.
     */
    private void setStartFrom(long startFromSeconds) {
        if (startFromSeconds > 0)
        {
            startFromTime = startFromSeconds;
            lastPosition = startFromTime*1000;
        }
        else
        {
            startFromTime = 0;
            lastPosition = 0;
        }
    }
    private void playHandlerEpisode(){
        // The same 30 ms debounce as for tracks: a start that has not yet run is cancelled before
        // posting again.
        mHandler.removeCallbacks(myRunnableEpisode);
        mHandler.postDelayed(myRunnableEpisode, 30);
    }
    @Override
    public void playStream(String streamUrl) {

        Uri streamUri = Uri.parse(streamUrl);

        SimpleExoPlayer simpleExoPlayer = get();

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(BeatApp.getAppContext(), UserAgentInterceptor.getUserAgent());

        mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(streamUri);

        simpleExoPlayer.prepare(mediaSource);
        simpleExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {

        this.playbackSpeed = playbackSpeed;

        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, 1f));
        }
    }

    @Override
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public void pause() {
        if (player != null) {
            reportsManager.pauseReport();
            progressesManager.pauseProgress();
            player.setPlayWhenReady(false);
            releaseWifiLock();
            changeState(2); // paused
            Logger.i(".playback      ", "PlayerService.pause");
        }
    }

    @Override
    public void resume() {
        Logger.i(".playback      ", "PlayerService.resume");
        if (playbackController.getCurrentTrackInfo()!=null)
        {
            boolean needsStream = TrackStatusInformer.getStatus(playbackController.getCurrentTrackInfo().id) != 3;
            if (!networkManager.canStreamOverMobile(needsStream))
            {
                if (needsStream) return;
            }
        }else if (ValidationUtils.present(playbackController.getEpisodeId()))
        {
            boolean needsStream = EpisodeStatusInformer.getStatus(playbackController.getEpisodeId()) != 3;
            if (!networkManager.canStreamOverMobile(needsStream))
            {
                if (needsStream) return;
            }
        }

        // With no player there is nothing to resume, so the current item starts again through
        // playTrack, which begins at 0, or playEpisode, which keeps the current startFromTime.
        if (player == null) {
            if (playbackController.getCurrentTrackInfo()!=null)
            {
                playTrack(playbackController.getCurrentTrackInfo());
              }else if (ValidationUtils.present(playbackController.getEpisodeId()))
            {
                playEpisode(playbackController.getEpisodeId());
            }
            return;
        }

        // initial, no stream, network error or stopped: start again from scratch
        if (this.getState() == 0 ||
                this.getState() == 6 ||
                this.getState() == 7 ||
                this.getState() == 8) {
            if (playbackController.getCurrentTrackInfo()!=null)
            {
                playTrack(playbackController.getCurrentTrackInfo());
            }else if (ValidationUtils.present(playbackController.getEpisodeId()))
            {
                playEpisode(playbackController.getEpisodeId());
            }
            return;
        }else{
            // Any other state, such as paused or fetching, resumes the existing player in place,
            // but only once audio focus is granted; when it is refused nothing changes.
            if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger.i(".playback      ", "Resume: got audio focus, start playing...");
                RuntimeLogger.add("Resume: got audio focus, start playing...", false);

                registerMediaButtonsReceiver();

                reportsManager.resumeReport();
                progressesManager.resumeProgress();

                if (player != null) {
                    // The flag is only cleared here; the existing player is told to play without
                    // being prepared again.
                    if (playerNeedsPrepare) {
                        playerNeedsPrepare = false;
                    }
                    player.setPlayWhenReady(true);
                }
                acquireWifiLock();
                changeState(1); // playing
            }else{
                Logger.i(".playback      ", "Resume: request audio focus failed");
                RuntimeLogger.add("Resume: request audio focus failed", true);
            }
        }
    }

    @Override
    public void stop() {

        audioManager.abandonAudioFocus(audioFocusListener);

        Logger.i(".playback      ", "PlayerService.stop");
        // The report is closed only when no episode is active, so stopping an episode leaves the
        // report manager untouched.
        if (!ValidationUtils.present(playbackController.getEpisodeId())) reportsManager.stopReport(true,true, loginManager.isAuthenticated(), loginManager.isVisitor());
        progressesManager.stopProgress();

        if (player != null) {
            releasePlayer();
            changeState(8); // stopped
        }
    }

    @Override
    public void setVolume(float volume) {

        AudioManager audioManager = (AudioManager) BeatApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume), 0);
    }

    @Override
    public int getBufferPercentage() {
        if (player == null) return 0;
        return player.getBufferedPercentage();
    }

    @Override
    public long getCurrentPosition() {

        if (player != null && (this.getState() == 1 || this.getState() == 2 ||
                this.getState() == 3 || playbackController.getLocalFile() != null)) {
            lastPosition = player.getCurrentPosition();
            return player.getCurrentPosition();
        }
        return lastPosition;
    }

    @Override
    public long getDuration() {
        if (player != null && (this.getState() == 1 || this.getState() == 2 ||
                this.getState() == 3 || playbackController.getLocalFile() != null))
            return player.getDuration();
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && getState() == 1;
    }

    @Override
    public boolean isPausing() {
        // True for any state other than 1 while a player exists, so fetching, stopped and error
        // states also count as pausing here.
        return player!=null && getState()!=1;
    }
    @Override
    public boolean isFetching(){
        return player!=null && getState()== 3;
    }
    @Override
    public void seekTo(long milliseconds) {

        if (progressesManager.isRunning()) progressesManager.seekProgress(milliseconds / 1000);
        Logger.i(".playback      ", "SeekFrom: " + (getCurrentPosition() / 1000) + " -> SeekTo: " + (milliseconds / 1000));

        if (player != null && (this.getState() == 1 || this.getState() == 2 || this.getState() == 3)) {
            Logger.i("Duration: " + getDuration() / 1000);
            player.seekTo(milliseconds);
        }
    }

    @Override
    public void replay() {
        // Goes through seekTo, so it has no effect on the player unless the state is 1, 2 or 3.
        seekTo(0);
        Logger.i(".playback      ", "PlayerService.replay");
    }

    /**
     * Handles the four notification actions on the application context, which deactivate
     * unregisters; an intent whose "flavor" extra fails config.checkFlavor is ignored before the
     * action is read.
     */
    private void createNotificationReceiver() {

        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RuntimeLogger.add("Event from playback notification, " + intent.getAction() + " flavor: " + intent.getStringExtra("flavor"), false);
                if (!config.checkFlavor(intent.getStringExtra("flavor"))) return;


                switch (intent.getAction()) {
                    case "no.rensavo.apps.android.PLAYBACK_NOTIFICATION_PLAYPAUSE":
                        // actionExtra 1 means play and 2 means pause; a missing extra reads as 0
                        // and matches no case, so nothing happens.
                        switch (intent.getIntExtra("actionExtra", 0)) {
                            case 1: // play
                                Logger.i(".playback      ", "PlaybackNotificationService.EXTRA_PLAY");
                                // The user's wish to play is recorded before resuming, while for
                                // pause it is cleared only after pausing.
                                playbackController.setPlayWhenReadyFromUser(true);
                                playbackController.resume();
                                fbEventManager.playAudio("notification");
                                StreamContext playContext = playbackController.getCurrentStreamContext();

                                // The analytics play event is sent only under the flavor checked
                                // here and only when the current context is an album.
                                if (config.checkFlavor("fabel"))
                                {
                                    if (playContext != null) {
                                        if (playContext.getEntityType() != null && playContext.getEntityType() == StreamContext.EntityType.ALBUM) {
                                            amplitudeEventHelper.logPlay(playContext.getEntityId(), "remote_control");
                                        }
                                    }
                                }

                                break;
                            case 2: // pause
                                Logger.i(".playback      ", "PlaybackNotificationService.EXTRA_PAUSE");
                                playbackController.pause();
                                playbackController.setPlayWhenReadyFromUser(false);
                                fbEventManager.pauseAudio("notification");
                                break;
                        }
                        break;
                    case "no.rensavo.apps.android.PLAYBACK_NOTIFICATION_NEXT":
                        Logger.i(".playback      ", "PlaybackNotificationService.ACTION_NEXT");
                        playbackController.next();
                        fbEventManager.switchToNext("notification");
                        break;
                    case "no.rensavo.apps.android.PLAYBACK_NOTIFICATION_PREV":
                        Logger.i(".playback      ", "PlaybackNotificationService.ACTION_PREV");
                        playbackController.prev();
                        break;
                    case "no.rensavo.apps.android.PLAYBACK_NOTIFICATION_EXIT":
                        Logger.i(".playback      ", "PlaybackNotificationService.ACTION_EXIT");
                        Logger.d(".playback      ", "stoped from notification exit");
                        // Stops through the controller rather than directly, then removes the
                        // notification.
                        playbackController.stop();
                        cancelNotification();
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter("no.rensavo.apps.android.PLAYBACK_NOTIFICATION_PLAYPAUSE");
        filter.addAction("no.rensavo.apps.android.PLAYBACK_NOTIFICATION_NEXT");
        filter.addAction("no.rensavo.apps.android.PLAYBACK_NOTIFICATION_PREV");
        filter.addAction("no.rensavo.apps.android.PLAYBACK_NOTIFICATION_EXIT");

        BeatApp.getAppContext().registerReceiver(notificationReceiver, filter);
        RuntimeLogger.add("Notification receiver registered", false);
    }

    /**
     * Prepares the player for one item once audio focus is granted: playableId is the item id, url
     * the stream address (ignored when isOffline is true), and isTrack picks between the track and
     * episode rules. If focus is refused, nothing is prepared and only the broadcast at the end is
     * sent.
     */
    private void preparePlayer(String playableId, String url, boolean isTrack, boolean playWhenReady, boolean isOffline) {

        int audioFocusResult = requestAudioFocus();
        // Cleared first so that the start offset below can be applied to this new preparation.
        wasSeek = false;

        String realUrl = url;
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //start to check on wrong states
            if (isTrack)
            {
                // The stream URL may arrive after the user picked another item, so an id that no
                // longer matches the controller's current item drops this URL and restarts the
                // right item through the controller.
                if (!playableId.equals(playbackController.getCurrentTrackInfoId()))
                {
                    Logger.e(".playback      ", "Inconsistency detected. Try to play right track");
                    playbackController.doPlayTrackContainer(playWhenReady);
                    return;
                }
            }else{
                if (!playableId.equals(playbackController.getEpisodeId()))
                {
                    Logger.e(".playback      ", "Inconsistency detected. Try to play right episode");
                    playbackController.playEpisode(playbackController.getEpisodeId());
                    return;
                }
            }
            //end to check

            if (isOffline && isTrack) realUrl = storageManager.getOfflineTrackPath(playableId);

            if (isOffline && !isTrack) realUrl = storageManager.getOfflineEpisodePath(playableId);

            get();
            DataSource.Factory dataSourceFactory;
            // Downloaded items are read through OfflineDataSourceFactory with the item id and
            // storage manager; network items use the default factory with the app's user agent.
            if (isOffline)
            {
                dataSourceFactory = new OfflineDataSourceFactory(playableId, isTrack, storageManager);
            }else{
                dataSourceFactory = new DefaultDataSourceFactory(BeatApp.getAppContext(), UserAgentInterceptor.getUserAgent());
            }
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(new DefaultExtractorsFactory().setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING | Mp3Extractor.FLAG_DISABLE_ID3_METADATA))
                    .createMediaSource(Uri.parse(realUrl));
            // Output is held back while preparing, so the start seek below happens before any
            // audio plays; the requested playWhenReady is applied only afterwards.
            player.setPlayWhenReady(false);
            player.prepare(mediaSource);

            if(startFromTime > 0 && !wasSeek)
            {
                // seekTo reaches the player only in states 1, 2 or 3, but wasSeek becomes true
                // either way, so READY will not repeat this seek for the same preparation.
                seekTo(startFromTime*1000);
                wasSeek = true;
            }
            player.setPlayWhenReady(playWhenReady);
        } else {
            Logger.i(".playback      ", "Resume: request audio focus failed");
            RuntimeLogger.add("Resume: request audio focus failed", true);
        }

        // Sent whether or not focus was granted, and it carries curTrackInfo, which is null while
        // an episode plays.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
        Intent dataArrivedIntent = new Intent("no.rensavo.DATA_ARRIVED");
        dataArrivedIntent.putExtra("DataType", "playerTrackLoaded");
        dataArrivedIntent.putExtra("V2ApiResult", curTrackInfo);
        localBroadcastManager.sendBroadcast(dataArrivedIntent);
    }

    /**
     * Creates the player on first use and returns the same instance until releasePlayer or
     * playFromFile clears it; each new instance gets this listener and the stored playback speed.
     */
    private SimpleExoPlayer get() {
        if (player == null) {
            // 1. Create a default TrackSelector
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(BeatApp.getAppContext());
            // Adaptive track selection is driven by a fresh bandwidth meter for each player.
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the player
            player = ExoPlayerFactory.newSimpleInstance(BeatApp.getAppContext(), renderersFactory, trackSelector);

            player.addListener(this);

            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, 1f));
        }
        return player;
    }

    @Override
    public void playUrlTest(String url) {
        preparePlayer(null, url, true, true, false);
    }

    @Override
    public void playFromFile(LocalMedia localMedia) {

        Uri contentUri = Uri.fromFile(new File(localMedia.path));

        if (player != null) {
            player.release();
            player = null;
        }

        get();
        final DataSpec dataSpec = new DataSpec(contentUri);
        final FileDataSource fileDataSource = new FileDataSource();
        // A failure to open the file is only printed; the source is still created and prepared, so
        // the error then comes from the player.
        try {
            // The file is opened here to check it and then closed. The factory below always hands
            // out this same instance, and the media source opens it again from the file URI.
            fileDataSource.open(dataSpec);
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        // Every call returns the same FileDataSource instance checked above.
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        // Uses the default extractors and no start offset; play begins as soon as the player is
        // ready.
        mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(contentUri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

    }

    /**
     * Stops before releasing and then drops the reference, so get() makes a new player next time;
     * it changes no service state itself.
     */
    public void releasePlayer() {
        if (player != null) {
            Logger.d(".playback      ", "stoped from release player");
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Restarts the active item at the current position in whole seconds; the position is read
     * before playTrack or playEpisode call stop(), so 125400 ms restarts at 125 s.
     */
    private void resumePlay() {
        if (ValidationUtils.present(curTrackInfo)) {
            playTrack(curTrackInfo, getCurrentPosition()/1000, true);
        } else if (ValidationUtils.present(curEpisodeId)) {
            playEpisode(curEpisodeId, getCurrentPosition()/1000);
        }
    }

    /**
     * An active episode takes priority; otherwise the current track id is used for the
     * notification.
     */
    private void requestNotify()
    {
        if(ValidationUtils.present(playbackController.getEpisodeId()))
        {
            notificationRequestHelperManager.requestNotifyEpisode(playbackController.getEpisodeId());
        }else notificationRequestHelperManager.requestNotifyTrack(playbackController.getCurrentTrackInfoId());
    }

    public void cancelNotification()
    {
        notificationRequestHelperManager.cancel();
    }

    /**
     * Receives the metadata that the runnables request for the notification, under two DataType
     * values: one for tracks and one for episodes.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("GetTrackV2PlayerNotification".equals(intent.getStringExtra("DataType"))) {

                V2Result<Track> trackResult = intent.getParcelableExtra("V2ApiResult");

                // A failed track lookup sets state 5 unless the current track is downloaded
                // (status 3) and streaming is refused, in which case the failure is ignored.
                if (trackResult.errorRetrofit != null || trackResult.data == null) {

                    boolean isOffline = TrackStatusInformer.getStatus(playbackController.getCurrentTrackInfoId()) == 3;

                    if (networkManager.canStreamOverMobile(false) == false && isOffline) {
                        // offline track without mobile streaming: not an error
                    } else {
                        changeState(5);
                    }
                    return;
                }

                Track track = trackResult.data;


                // A result for a track that is no longer current is dropped, so a late reply
                // cannot overwrite the lock-screen data.
                if (curTrackInfo==null || (!track.id.equals(curTrackInfo.getId()))) return;

                Logger.i("AudioManager", "isBluetoothA2dpOn() = true");

                // Passes the live duration and position; the id is parsed with Long.valueOf, so a
                // track id has to be a decimal number.
                onTrackChanged(track.title, track.artistTitle, track.albumTitle, getDuration(), getCurrentPosition(), Long.valueOf(track.id), track.coverUrl);

            } else if ("GetEpisodeV2PlayerNotification".equals(intent.getStringExtra("DataType"))) {

                V2Result<Episode> episodeV2Result = intent.getParcelableExtra("V2ApiResult");

                // A failed episode lookup is dropped without any state change, unlike the track
                // branch.
                if (episodeV2Result.errorRetrofit != null || episodeV2Result.data == null) {
                    return;
                }

                Episode episode = episodeV2Result.data;

                if (!episode.id.equals(curEpisodeId)) return;

                Logger.i("AudioManager: isBluetoothA2dpOn() = true");

                // Episodes have no artist, so an empty string is sent, and the description fills
                // the album field.
                onTrackChanged(episode.title, "", episode.description, getDuration(), getCurrentPosition(), Long.valueOf(episode.id), episode.coverUrl);
            }
        }
    };

    /**
     * One shared instance, so removeCallbacks in playTrack can cancel it and setPlayWhenReady
     * changes what the next run uses.
     */
    private MyRunnableTrack myRunnableTrack = new MyRunnableTrack();
    /**
     * Chooses how to start the current track: a visitor under the flavor checked here gets a
     * preview stream; a downloaded track plays from storage; anything else fetches a full stream
     * URL. The network requests run on a new thread and post preparePlayer back to the main looper
     * after 30 ms.
     */
    private class MyRunnableTrack implements Runnable
    {
        private boolean playWhenReady;

        @Override
        public void run() {

            if (ValidationUtils.present(curTrackInfo)) {
                if (config.checkFlavor("fabel") && loginManager.isVisitor()) {
                    Logger.i(".playback      ","myRunnableTrack in Visitor");
                    new Thread() {
                        @Override
                        public void run() {

                            // When streaming is refused, the run returns without any state change
                            // or message.
                            if (networkManager.canStreamOverMobile(true) == false) {
                                Logger.i(".beat          ","PlayerService.preview - can't stream over Mobile");
                                return;
                            }

                            RequestV2StreamPreview requestV2StreamPreview = new RequestV2StreamPreview(curTrackInfo.getId());
                            requestV2StreamPreview.exec((result, fetchId) -> {
                                if (result.data != null && ValidationUtils.present(result.data.url)) {

                                    if(!ValidationUtils.present(result.data)) Logger.e("RequestV2StreamPreview: data is null");

                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {

                                        // The preview always plays at once, regardless of the
                                        // stored playWhenReady.
                                        preparePlayer(curTrackInfo.getId(), result.data.url, true, true, false);

                                        // Track metadata is requested unless playback resumes at
                                        // an offset for the same id, so a fresh start or a
                                        // returned id that differs from the current one both
                                        // refresh the notification.
                                        if (startFromTime == 0 || !curTrackInfo.getId().equals(result.data.id))
                                        dataProvider.requestTrack(result.data.id,"network","GetTrackV2PlayerNotification");
                                    }, 30);
                                } else {
                                    // A 403 reply leads to a subscription screen, a
                                    // no-subscription dialog or a logout, depending on the build
                                    // flavor.
                                    if (result.status == 403) {
                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                            if (config.checkFlavor("gp","digi","vibe", "splash")) {
                                                loginManager.openSubsActivity();//go for subscribe
                                            } else if (config.checkFlavor("fabel")) {
                                                dataProvider.displayNoSubscriptionDialog();
                                            } else if (config.checkFlavor("beat")) {
                                                loginManager.logout(0, "system PlayerService, user has no valid subscription when tried to play track");
                                            }

                                        }, 30);
                                    } else {

                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                            // Other failures change state only when streaming is
                                            // refused: state 6 while connected, otherwise state 7
                                            // with the network error text and no automatic switch
                                            // to the next item. When streaming is allowed, the
                                            // failure leaves the state as it was.
                                            if (networkManager.canStreamOverMobile(false) == false) {
                                                if (networkManager.connected()) {

                                                    changeState(6); // no stream
                                                } else {

                                                    lastErrorMessage = BeatApp.getAppContext().getString(no.rensavo.apps.android.R.string.messageNetworkErrorPlayer);
                                                    disSwitchAuto = true;
                                                    changeState(7); // network error
                                                }
                                            }
                                        }, 30);
                                    }
                                }
                            });
                        }
                    }.start();
                } else {
                    if (checkForOfflineTrack()) {
                        if (config.checkFlavor("fabel")) {
                            // An album track that is not purchased, for a user who fails
                            // checkLoggedUser(true), is not played; the subscription list is
                            // requested only when none is cached yet.
                            if (curTrackInfo.getStreamContext().getEntityType() == StreamContext.EntityType.ALBUM && !beatDB.isBookPurchased(curTrackInfo.getStreamContext().getEntityId()) && !loginManager.checkLoggedUser(true)) {
                                //It's for non free books. We need to check here that user have a subscription and if not then request for list of subscriptions
                                Logger.e(".playback      ", "User have not a subscription");
                                if (LoginManager.getSubs().size() == 0) loginManager.requestForListOfSubscriptions(null);
                                return;
                            }
                        }

                        Logger.i(".playback      ","Actual start to play offline file");
                        // No URL is needed, because preparePlayer takes the stored file path for
                        // offline items.
                        preparePlayer(curTrackInfo.getId(), null, true, playWhenReady, true);
                    } else {
                        new Thread() {
                            @Override
                            public void run() {

                                if (networkManager.canStreamOverMobile(true) == false) {
                                    return;
                                }

                                RequestV2Stream requestV2Stream = new RequestV2Stream(curTrackInfo.getId(), false);
                                requestV2Stream.exec((result, fetchId) -> {
                                    if (result.data != null && ValidationUtils.present(result.data.url)) {
                                        if(!ValidationUtils.present(result.data)) Logger.e("RequestV2Stream: data is null");
                                        // Even a successful stream reply refreshes the
                                        // subscription list when none is cached.
                                        if (LoginManager.getSubs().size() == 0) loginManager.requestForListOfSubscriptions(null);
                                        new Handler(Looper.getMainLooper()).postDelayed(() -> preparePlayer(curTrackInfo.getId(), result.data.url, true, playWhenReady, false), 30);
                                    } else {
                                        if (result.status == 403) {
                                            // A 403 always asks for the subscription list before
                                            // the flavor-specific reaction runs on the main
                                            // looper.
                                            loginManager.requestForListOfSubscriptions(null);
                                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                if (config.checkFlavor("fabel")) {
                                                    dataProvider.displayNoSubscriptionDialog();
                                                }else if (config.checkFlavor("beat")) {
                                                    loginManager.logout(0, "No valid subscription");
                                                } else if (config.checkFlavor("vibe")) {
                                                    loginManager.openSubsActivity();//go for subscribe
                                                } else if (config.checkFlavor("gp","digi","splash")) {
                                                    if (loginManager.isVisitor()){
                                                        dataProvider.displayOptions();
                                                    }else{
                                                        loginManager.openSubsActivity();
                                                    }
                                                }
                                            }, 30);
                                        } else if (result.status == 404) {
                                            Logger.e(TAG, "Failed to retrieve stream object for release due to 404"); // do not play when track not found
                                            lastErrorMessage = BeatApp.getAppContext().getString(no.rensavo.apps.android.R.string.something_went_wrong);

                                            changeState(5);
                                            disSwitchAuto = true;
                                        } else {

                                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                if (networkManager.canStreamOverMobile(false) == false) {
                                                    if (networkManager.connected()) {

                                                        changeState(6); // no stream
                                                    } else {

                                                        lastErrorMessage = BeatApp.getAppContext().getString(no.rensavo.apps.android.R.string.messageNetworkErrorPlayer);
                                                        disSwitchAuto = true;
                                                        changeState(7); // network error
                                                    }
                                                }
                                            }, 30);
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                }
            } else {
                Logger.e(".playback      ", "track info is null");
            }
        }

        public void setPlayWhenReady(boolean playWhenReady) {
            this.playWhenReady = playWhenReady;
        }
    }
    /**
     * Starts the current episode in the same way as the track runnable, but always plays at once,
     * has no preview or purchase checks, and returns at once when no episode id is set.
     */
    private Runnable myRunnableEpisode = new Runnable()
    {
        @Override
        public void run() {
            if (!ValidationUtils.present(curEpisodeId)) return;
            if (checkForOfflineEpisode()) {
                preparePlayer(curEpisodeId,null, false, true, true);
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        if (networkManager.canStreamOverMobile(true) == false) {
                            return;
                        }

                        RequestV2StreamPodcast requestV2StreamPodcast = new RequestV2StreamPodcast(curEpisodeId, false);
                        requestV2StreamPodcast.exec((result, fetchId) -> {
                            if (result.data != null && ValidationUtils.present(result.data.url)) {
                                if(!ValidationUtils.present(result.data)) Logger.e("RequestV2StreamPreview: data is null");
                                new Handler(Looper.getMainLooper()).postDelayed(() -> preparePlayer(curEpisodeId, result.data.url, false, true, false), 30);
                            } else {
                                // A 403 opens the subscription screen only when the error text is
                                // one of these two messages; any other 403 falls through to the
                                // general failure handling below.
                                if (result.status == 403 && (result.errorRetrofit.equals("User has no valid subscription") || result.errorRetrofit.equals("Subscription required"))) {
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        loginManager.openSubsActivity();
                                    }, 30);
                                } else {
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        if (networkManager.canStreamOverMobile(false) == false) {
                                            if (networkManager.connected()) {

                                                changeState(6); // no stream
                                            } else {

                                                lastErrorMessage = BeatApp.getAppContext().getString(no.rensavo.apps.android.R.string.messageNetworkErrorPlayer);
                                                disSwitchAuto = true;
                                                changeState(7); // network error
                                            }
                                        }
                                    }, 30);
                                }
                            }
                        });
                    }
                }.start();
            }

        }
    };

    // status 3 marks an item stored for offline playback
    private boolean checkForOfflineTrack() {
        // Needs both status 3 and the file itself on disk; either alone does not count as offline.
        return curTrackInfo != null && TrackStatusInformer.getStatus(curTrackInfo.getId()) == 3 && storageManager.isTrackDownloaded(curTrackInfo.getId());
    }

    private boolean checkForOfflineEpisode() {
        return ValidationUtils.present(curEpisodeId) && EpisodeStatusInformer.getStatus(curEpisodeId) == 3 && storageManager.isEpisodeDownloaded(curEpisodeId);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {

        Logger.i("PlayerService", "onPlayerError");

        // HTTP status codes are found by searching the exception message text. Each check below
        // runs on its own, so a message containing two codes triggers two reactions.
        if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException && config.checkFlavor("fabel","djf","beat","splash")) {


            Logger.e("PlayerService", "HttpDataSource.InvalidResponseCodeException: " + e.getCause().getMessage());

            // 429, 410 and 403 restart the same item at the current position through resumePlay,
            // with the automatic switch blocked in case that attempt ends.
            if (e.getCause().getMessage().contains("429")) {
                disSwitchAuto = true;
                resumePlay();
            }

            if (e.getCause().getMessage().contains("410")) {
                disSwitchAuto = true;
                resumePlay();
            }

            if (e.getCause().getMessage().contains("403")) {
                disSwitchAuto = true;
                resumePlay();
            }

            // A 404 does not retry; it sets state 5 with a generic message and blocks the
            // automatic switch to the next item.
            if (e.getCause().getMessage().contains("404")) {
                Logger.e("PlayerService", e.getCause().getClass().getSimpleName() + ": " + e.getCause().getMessage());
                lastErrorMessage = BeatApp.getAppContext().getString(no.rensavo.apps.android.R.string.something_went_wrong);
                changeState(5);
                disSwitchAuto = true;
            }

        } else if ((e.getCause() instanceof HttpDataSource.HttpDataSourceException ||
                e.getCause() instanceof SocketTimeoutException)
                && config.checkFlavor("fabel", "djf", "beat")) {

            Logger.e("PlayerService", e.getCause().getClass().getSimpleName() + ": " + e.getCause().getMessage());
            lastErrorMessage = BeatApp.getAppContext().getString(no.rensavo.apps.android.R.string.messageNetworkErrorPlayer);
            changeState(5);
            disSwitchAuto = true;
            // After a network or timeout error the item restarts only when streaming is refused
            // and the current track or episode is downloaded, so it can continue from storage.
            if (!networkManager.canStreamOverMobile(false) && (checkForOfflineTrack() || checkForOfflineEpisode()))
            {
                resumePlay();
            }

        } else if (e.getCause() instanceof EOFException && (checkForOfflineTrack() || checkForOfflineEpisode())) {
            Logger.e("PlayerService", e.getCause().getClass().getSimpleName() + ": " + e.getCause().getMessage());
            changeState(5);
            disSwitchAuto = true;
            resumePlay();
        } else {
            Logger.e("PlayerService", e.getCause().getMessage());
        }

        // Runs after any restart above, so the new playback begins with progress stopped and the
        // report paused until READY starts them again.
        playerNeedsPrepare = true;
        progressesManager.stopProgress();
        reportsManager.pauseReport();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Below API 21 the media button receiver is registered by component name; from API 21 upward
     * the media session state and callback are refreshed instead.
     */
    private void registerMediaButtonsReceiver() {

        if (Build.VERSION.SDK_INT < 21) {
            audioManager.registerMediaButtonEventReceiver(new ComponentName(BeatApp.getAppContext().getPackageName(), BeatRemoteControlReceiver.class.getName()));
            Logger.i(".playback      ", "Media button receiver registered");
            RuntimeLogger.add("Media button receiver registered", false);
        } else {
            updateMediaSession();
        }
    }

    /**
     * Only the pre-21 receiver is unregistered; on newer systems the media session keeps taking
     * button events.
     */
    private void unregisterHeadsetReceiver() {

        if (Build.VERSION.SDK_INT < 21) {
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(BeatApp.getAppContext().getPackageName(), BeatRemoteControlReceiver.class.getName()));
            Logger.i(".playback      ", "Media button receiver unregistered");
            RuntimeLogger.add("Media button receiver unregistered", false);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        String stateString = "playWhenReady=" + playWhenReady + ", playbackState=";

        // Buffering within the last 2000 ms while playing counts as the end; with a duration of
        // 300000 ms, buffering at 298500 ms is handled as ENDED.
        if (playbackState == Player.STATE_BUFFERING && getCurrentPosition() > getDuration() - 2000 && getState() == 1) {

            Logger.i("PlayerService", "stateChanged [, " + playWhenReady + ", " + getPlayerServiceStateString(Player.STATE_ENDED) + "]");
            Logger.i(".playback      ", "stateChanged [, " + playWhenReady + ", " + getPlayerServiceStateString(Player.STATE_ENDED) + "]");

            // Buffering this close to the end is handled as the end of the track.
            playbackState = Player.STATE_ENDED;
        }

        switch (playbackState) {
            case Player.STATE_IDLE: { // The player does not have any media to play.
                Logger.i(".playback      ", stateString + "idle");

                // Idle is recorded as state 9 before the previous state is read below.
                changeState(9);

                Log.d("changeState", "previousState " + getPreviousStateString() + " internet can sync " + networkManager.canSync());

                // Recovers from idle only when the user wants playback and the state before idle
                // was 5. The same source is prepared again, and the start offset is the current
                // position in seconds (61000 ms gives 61), or the old offset if the position is 0.
                // wasSeek is cleared so READY seeks there.
                if (playWhenReadyFromUser && getPreviousState() == 5) {
                    Log.d("changeState", "lets prepare");
                    wasSeek = false;
                    startFromTime = getCurrentPosition() > 0 ? getCurrentPosition() / 1000 : startFromTime;
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                }

                requestNotify();

                break;
            }
            case Player.STATE_BUFFERING: { // The player is not able to immediately play from the current position.

                // Buffering shows as fetching (3) unless the item is paused, so a seek while
                // paused keeps the paused state.
                if (getState() != 2) changeState(3); // fetching, unless paused
                Logger.i(".playback      ", stateString + "buffering");

                break;
            }
            case Player.STATE_READY: { // The player is able to immediately play from the current position.
                Logger.i(".playback      ", stateString + "ready");

                Logger.i(".playback      ", "Init: got audio focus, start playing...");
                RuntimeLogger.add("Init: got audio focus, start playing...", false);

                // Reaching READY clears the last error text and allows the automatic switch again.
                lastErrorMessage = "";
                disSwitchAuto = false;


                // The branches are checked in a fixed order: local file, then track, then episode,
                // then test URL or stream; only the first match runs.
                if (playbackController.getLocalFile() != null)
                {
                    Logger.i(".playback      ", "playbackController.getLocalFile() != null");
                    dataProvider.sendPlaybackControllerLocalChanged(playbackController.getLocalFile());
                    acquireWifiLock();
                    if (player.getPlayWhenReady()) {
                        changeState(1);
                    }else{
                        changeState(2);
                    }
                }
                else if (playbackController.getCurrentTrackInfo() != null) {

                    registerMediaButtonsReceiver();
                    Logger.i(".playback      ", "registerMediaButtonsReceiver");
                    boolean isOffline = TrackStatusInformer.getStatus(playbackController.getCurrentTrackInfoId()) == 3;

                    // A play report starts only for tracks with no active episode, and it is
                    // marked offline for status 3.
                    if (!ValidationUtils.present(playbackController.getEpisodeId())) {
                        reportsManager.startReport(curTrackInfo, isOffline,loginManager.isAuthenticated(), loginManager.isVisitor());
                        dataProvider.requestRecentlyPlayedTracks();
                    }

                    Logger.i(".playback      ", "startReport trackId " + curTrackInfo + ", offline = " + isOffline);
                    // Progress tracking starts only under the flavor checked here and only if
                    // playback is actually running, not when the track is ready but held paused.
                    if (config.checkFlavor("fabel") && player.getPlayWhenReady()) {
                        progressesManager.startProgress(curTrackInfo.getId(), isOffline,dataProvider);
                        Logger.i(".playback      ", "startProgress trackId " + curTrackInfo + ", offline = " + isOffline);
                    }

                    acquireWifiLock();

                    // The ready state becomes playing (1) or paused (2), depending on whether the
                    // player was told to play once ready.
                    if (player.getPlayWhenReady()) {
                        changeState(1);
                        double buffertime = (double) (new Date().getTime() - playStartDate.getTime()) / 1000;
                        Logger.i(".playback      ", "Exo. Actually start playing. Buffering time: " + buffertime);
                    }else{
                        changeState(2);
                    }

                    // Only logs whether the album behind the track is purchased; nothing else
                    // depends on it here.
                    if (curTrackInfo !=null  && curTrackInfo.getStreamContext()!=null)
                    {
                        boolean isPurchased = false;
                        if(curTrackInfo.getStreamContext().getEntityType() == StreamContext.EntityType.ALBUM)
                        {
                            isPurchased = beatDB.isBookPurchased(curTrackInfo.getStreamContext().getEntityId());
                        }
                        Logger.i(".playback      ", "isPurchased book: " + (isPurchased?" yes ":" no "));
                    }


                } else if (ValidationUtils.present(playbackController.getEpisodeId())) {

                    registerMediaButtonsReceiver();
                    Logger.i(".playback      ", "registerMediaButtonsReceiver");
                    boolean isOffline = EpisodeStatusInformer.getStatus(playbackController.getEpisodeId()) == 3;
                    Logger.i(".playback      ", "startReport episodeId " + playbackController.getEpisodeId() + ", offline = " + isOffline);
                    acquireWifiLock();

                    if (player.getPlayWhenReady()) {
                        changeState(1);
                    }else{
                        changeState(2);
                    }

                    // Marks the start offset as applied, so the late seek below never runs for an
                    // episode.
                    wasSeek = true;

                    long buffertime = new Date().getTime() - playStartDate.getTime();
                    Logger.i(".playback      ", "Exo. Actually start playing. Buffering time: " + buffertime);

                } else if (ValidationUtils.present(playbackController.getUrlTest()) || playbackController.getStream() != null) {

                    registerMediaButtonsReceiver();
                    Logger.i(".playback      ", "registerMediaButtonsReceiver");

                    acquireWifiLock();

                    if (player.getPlayWhenReady()) {
                        changeState(1);
                    }else{
                        changeState(2);
                    }

                    // As for episodes, test URLs and streams skip the late seek below.
                    wasSeek = true;

                    long buffertime = new Date().getTime() - playStartDate.getTime();
                    Logger.i(".playback      ", "Exo. Actually start playing. Buffering time: " + buffertime);

                }

                // While the controller has a program, the media session is released here.
                if (playbackController.getProgram() != null) {
                    if (mMediaSession != null)
                        mMediaSession.release();
                }

                // Applies the start offset if preparePlayer did not: this fires after the idle
                // recovery above, which clears wasSeek and prepares again without going through
                // preparePlayer.
                if(startFromTime > 0 && !wasSeek)
                {
                    seekTo(startFromTime*1000);
                    wasSeek = true;
                }

                requestNotify();
                break;
            }
            case Player.STATE_ENDED: { // The player has finished playing the media.
                Logger.i("PlayerService", "STATE_TRACK_COMPLETED event fired");

                // A visitor under the flavor checked here only stops at the end, with no automatic
                // switch and no flag reset.
                if (config.checkFlavor("fabel") && loginManager.isVisitor()) {

                    Logger.i(".playback      ", "Fabel playback stoped in visitor mode");

                    playbackController.stop();

                } else {
                    // Stops first, then switches to the next item unless an error blocked it; the
                    // block is cleared afterwards, so it applies to one ending only.
                    playbackController.stop();
                    if (!disSwitchAuto) {
                        playbackController.automaticSwitchToNext();
                        Logger.i(".playback      ", "automaticSwitchToNext");
                    }
                    Logger.i(".playback      ", "disSwitchAuto switched to false");
                    disSwitchAuto = false;
                }

                // The notification is refreshed after every ending, including the stop-only case.
                requestNotify();
                Logger.i(".playback      ", stateString + "ended");
                break;
            }
            default: {
                Logger.i(".playback      ", stateString + "unknown");
                break;
            }
        }
    }

    /**
     * Pauses playback on a ringing or off-hook call only if it is playing, and on the return to
     * idle resumes only if that call paused it and the item is still paused (state 2).
     */
    public void createPhoneListener() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (resumePlaybackAfterPhoneCall && (getState() == 2)) {
                            resume();
                            resumePlaybackAfterPhoneCall = false;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (getState() == 1) {
                            pause();
                            resumePlaybackAfterPhoneCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (getState() == 1) {
                            pause();
                            resumePlaybackAfterPhoneCall = true;
                        }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
    }

    /**
     * Builds the focus listener passed to every requestAudioFocus call. Gain values are positive
     * and losses negative, which is what the log text relies on.
     */
    public void createAudioFocusListener() {

        audioFocusListener = focusChange -> {

            String message = String.format("Audio focus change status=%1$s (%2$s)", focusChange, focusChange > 0 ? "gain" : "loss");
            Logger.i(".playback      ", message);
            RuntimeLogger.add(message, false);

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                // Regaining focus resumes only if the loss was temporary and playback was active
                // then; in every case the media button receiver is registered again.
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                    // resume playback
                    if (wasPlayingOnFocusLoss)
                    {
                        resume();
                        wasPlayingOnFocusLoss = false;
                    }

                    // just start headset receiver
                    registerMediaButtonsReceiver();
                    break;
                }
                // A lasting loss pauses without setting wasPlayingOnFocusLoss, so a later gain
                // does not resume by itself.
                case AudioManager.AUDIOFOCUS_LOSS: {
                    unregisterHeadsetReceiver();
                    pause();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    // Fetching (3) counts as playing here, so a track still loading when a short
                    // focus loss hits also resumes on regaining focus.
                    int state = getState();
                    if (state == 1 || state == 3) {
                        wasPlayingOnFocusLoss = true;
                    }
                    unregisterHeadsetReceiver();
                    pause();
                    break;
                }
            }
        };
    }

    /**
     * Pushes the current track metadata to the lock screen controls.
     *
     * @param title,     track name
     * @param artist,    artist name
     * @param album,     album name
     * @param duration,  duration of track
     * @param position,  current position of track
     * @param trackNumber, id of the current track
     * @param artworkUrl    cover URL or null
     */
    private void onTrackChanged(String title, String artist, String album, long duration, long position, long trackNumber, String artworkUrl) {

        if (Build.VERSION.SDK_INT < 21) {
            try {
                if (mRemoteControlClient == null) {
                    Logger.i("init()", "API " + Build.VERSION.SDK_INT + " lower then " + 21);
                    Logger.i("init()", "Using RemoteControlClient API.");

                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(BeatApp.getAppContext(), 0, mediaButtonIntent, 0);
                    mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
                    mAudioManager.registerRemoteControlClient(mRemoteControlClient);

                }
                RemoteControlClient.MetadataEditor mMetadataEditor = mRemoteControlClient.editMetadata(true);
                mMetadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
                mMetadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
                mMetadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
                mMetadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
                mMetadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, trackNumber);
                mMetadataEditor.apply();
                // The position form of setPlaybackState needs API 18, so older systems get
                // metadata only.
                if (Build.VERSION.SDK_INT >= 18) {
                    mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, position, 1.0f);
                }
            } catch (NoSuchMethodError e) {
                Logger.i(e.getMessage());
            }
        } else {
            // The cover loads asynchronously, so the session metadata changes only once the image
            // has arrived and been turned into a bitmap.
            if (ValidationUtils.present(artworkUrl) && artworkUrl.length() > 0) {
                GlideApp.with(BeatApp.getAppContext())
                        .load(artworkUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                finishSessionUpdate(title, artist, album, duration, position, trackNumber, GlideUtils.drawableToBitmap(resource));
                            }
                        });
            } else {
                finishSessionUpdate(title, artist, album, duration, position, trackNumber, null);
            }
        }
    }

    /**
     * Builds the same metadata with or without ALBUM_ART, depending on whether a cover bitmap
     * exists, then refreshes the playback state. It needs mMediaSession to exist; init creates it
     * on API 21 and above, and deactivate nulls it.
     */
    private void finishSessionUpdate(String title, String artist, String album, long duration, long position, long trackNumber, Bitmap coverIm) {
        if (coverIm == null) {
            MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber)
                    .build();
            mMediaSession.setMetadata(mediaMetadata);
        } else {
            MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, coverIm)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber)
                    .build();
            mMediaSession.setMetadata(mediaMetadata);
        }
        updateMediaSession();
    }

    /**
     * Publishes the playing or paused state with the current position and the supported actions.
     * It also installs a new button callback every time it runs, on the main-looper handler, so
     * the latest one always receives the events.
     */
    private void updateMediaSession() {
        if (mMediaSession != null) {
            int playbackState;
            // Any state other than 1, including fetching, is shown as paused on the lock screen.
            playbackState = isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                            | PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_PAUSE)
                    .setState(playbackState, getCurrentPosition(), 1.0F, SystemClock.elapsedRealtime())
                    .build();
            mMediaSession.setPlaybackState(state);
            mMediaSession.setCallback(new MediaSessionCompat.Callback() {

                private void log(String event) {
                    Logger.i(".playback      ", "ACTION_MEDIA_BUTTON - " + event);
                    RuntimeLogger.add("ACTION_MEDIA_BUTTON - " + event, false);
                }

                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    // While the controller has a program, button events are not handled here;
                    // returning false lets the session fall back to its default handling.
                    if (playbackController.getProgram() != null) {
                        return false;
                    }

                    if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                        if (event == null) {
                            return false;
                        }

                        int keycode = event.getKeyCode();
                        int action = event.getAction();
                        // Only the key-down half of a press acts, so one press toggles once
                        // instead of twice.
                        if (action != KeyEvent.ACTION_DOWN) {
                            return false;
                        }

                        switch (keycode) {
                            // The headset hook toggles like play and pause but sends no play or
                            // pause event through fbEventManager.
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                                log("play_pause");
                                if (playbackController.isPlaying()) {
                                    playbackController.pause();
                                } else {
                                    playbackController.resume();

                                    StreamContext playContext = playbackController.getCurrentStreamContext();
                                    if (config.checkFlavor("fabel"))
                                    {
                                        if (playContext != null) {
                                            if (playContext.getEntityType() != null && playContext.getEntityType() == StreamContext.EntityType.ALBUM) {
                                                amplitudeEventHelper.logPlay(playContext.getEntityId(), "remote_control");
                                            }
                                        }
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                log("play_pause");
                                if (playbackController.isPlaying()) {
                                    fbEventManager.pauseAudio("media_buttons");
                                    playbackController.pause();
                                } else {
                                    fbEventManager.playAudio("media_buttons");
                                    playbackController.resume();

                                    StreamContext playContext = playbackController.getCurrentStreamContext();
                                    if (config.checkFlavor("fabel"))
                                    {
                                        if (playContext != null) {
                                            if (playContext.getEntityType() != null && playContext.getEntityType() == StreamContext.EntityType.ALBUM) {
                                                amplitudeEventHelper.logPlay(playContext.getEntityId(), "remote_control");
                                            }
                                        }
                                    }

                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                log("next");
                                fbEventManager.switchToNext("media_buttons");

                                // Under the flavor checked here, next and previous seek within the
                                // item through seekByType instead of changing items.
                                if (BeatApp.config().checkFlavor("fabel")) {
                                    playbackController.seekByType(true, 1);
                                }else{
                                    playbackController.next();
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                log("prev");
                                if (BeatApp.config().checkFlavor("fabel")) {
                                    playbackController.seekByType(false, 1);
                                }else{
                                    playbackController.prev();
                                }
                                break;
                        }
                    }
                    // Any media button intent that gets this far is reported as handled, including
                    // key codes no case matches.
                    return true;
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    fbEventManager.playAudio("lock_screen");
                    // Resumes before recording the user's wish to play, the reverse of the order
                    // used by the notification receiver.
                    playbackController.resume();
                    playbackController.setPlayWhenReadyFromUser(true);
                    StreamContext playContext = playbackController.getCurrentStreamContext();
                    if (config.checkFlavor("fabel"))
                    {
                        if(playContext != null){
                            if(playContext.getEntityType() != null && playContext.getEntityType() == StreamContext.EntityType.ALBUM)
                            {
                                amplitudeEventHelper.logPlay(playContext.getEntityId(),"remote_control");
                            }
                        }
                    }
                }

                @Override
                public void onPause() {
                    super.onPause();
                    fbEventManager.pauseAudio("lock_screen");
                    playbackController.setPlayWhenReadyFromUser(false);
                    playbackController.pause();
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                    // Under the flavor checked here, the lock-screen skip buttons seek within the
                    // item through seekWithType; other flavors change items.
                    if (config.checkFlavor("fabel")) {
                        playbackController.seekWithType(true);
                    }else{
                        fbEventManager.switchToNext("lock_screen");

                        playbackController.next();
                    }
                }

                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                    if (config.checkFlavor("fabel")) {
                        playbackController.seekWithType(false);
                    }else{
                        playbackController.prev();
                    }
                }

                @Override
                public void onFastForward() {
                    super.onFastForward();
                    // Fast forward always moves to the next item, in every flavor.
                    playbackController.next();
                }
            }, new Handler(Looper.getMainLooper()));
        }
    }

    private int requestAudioFocus() {

        // On a first refusal off the main thread, the calling thread sleeps for 3000 ms and asks
        // once more. The second answer is the one returned. On the main thread the first answer
        // is returned, so that thread is never held.
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Logs the first focus answer; the retry below logs the second one the same way.
        Logger.i(".playback      ", "3|1|" + result);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(3000);
                result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                Logger.i(".playback      ", "3|1|" + result);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Acquires only while not held, so repeated calls while playing keep one hold and a single
     * release frees the lock.
     */
    private void acquireWifiLock() {
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    /**
     * Releases only a held lock, so pausing twice or pausing before init is harmless.
     */
    private void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    @Override
    public void deactivate()
    {
        isInitialized = false;

        audioManager.abandonAudioFocus(audioFocusListener);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);

        TelephonyManager tManager = (TelephonyManager) BeatApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null && phoneStateListener != null)
            tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        releasePlayer();

        // Below API 21 the remote control client is unregistered but the field keeps its value;
        // from API 21 the session is released and nulled, so a later init creates a new one.
        if (Build.VERSION.SDK_INT < 21) {
            if (mAudioManager != null) {
                mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
            }
        } else {
            if (mMediaSession != null) {
                mMediaSession.release();
                mMediaSession = null;
            }
        }

        if (notificationReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught so that deactivate can run after a partial init.
            try {
                BeatApp.getAppContext().unregisterReceiver(notificationReceiver);
            } catch (IllegalArgumentException ignore) {
            }
            RuntimeLogger.add("Notification receiver unregistered", false);
        }

        releaseWifiLock();

        if(headsetReceiver != null)
        {
            try
            {
                BeatApp.getAppContext().unregisterReceiver(headsetReceiver);
            }
            catch (IllegalArgumentException ignore)
            {
            }
            headsetReceiver = null;
        }

        changeState(0); // initial
    }

    @Override
    public void playRawPlayer(int res) {

        if (rawFilePlayer != null) rawFilePlayer.stop();
        rawFilePlayer = new RawFilePlayer(BeatApp.getAppContext(), res);
        rawFilePlayer.play();
    }

    @Override
    public void stopRawPlayer() {
        // Stops and forgets the raw player; calling it with none active does nothing.
        if (rawFilePlayer != null) {
            rawFilePlayer.stop();
            rawFilePlayer = null;
        }
    }

    /**
     * Turns a player state constant into a short name for logs, with "?" for any other value.
     */
    private String getPlayerServiceStateString(int value) {
        switch (value) {
            case Player.STATE_IDLE:
                return "IDLE";
            case Player.STATE_BUFFERING:
                return "BUFFERING";
            case Player.STATE_READY:
                return "READY";
            case Player.STATE_ENDED:
                return "ENDED";

        }
        return "?";
    }

}

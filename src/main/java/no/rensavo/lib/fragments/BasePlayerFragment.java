/*
 * Shared base for player screens: it wires play/pause, forward and backward buttons and a progress
 * bar to the PlaybackController singleton and keeps them in step with local broadcasts. onResume
 * registers three receivers and starts a one-second progress loop on a static Handler, and onPause
 * unregisters them and removes that loop, so the two must stay paired. Playback broadcasts refresh
 * track info and the play/pause icon, and data broadcasts deliver fetched tracks. Subclasses
 * render everything through the abstract update hooks.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.events.HeadsetEvent;
import no.rensavo.lib.interfaces.IMediaPlayerControl;
import no.rensavo.lib.model.Episode;
import no.rensavo.lib.model.Radio;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.FormatHelper;
import no.rensavo.lib.utils.GAHelper;
import no.rensavo.lib.utils.Logger;

abstract public class BasePlayerFragment extends BaseFragment implements IMediaPlayerControl {

    /**
     * Multiplied into the button drawables by onUiEnabled to dim them while the player UI is
     * disabled.
     */
    protected final static int SHADE_COLOR_FILTER = 0xff7b7b7b;
    /**
     * Static, so it is shared by every player fragment instance; the HIDE_PLAYER broadcast clears
     * it for all of them.
     */
    protected static boolean isVisible = false;
    protected ImageView btnFw;
    protected ImageView btnBw;
    ImageView chkPlayPause;
    ProgressBar progressBar;
    SmoothProgressBar indeterminateProgressBar;
    /**
     * When true, updateProgress skips the periodic refresh; no code in this class sets it.
     */
    boolean isDragging;
    String lastTrackId = "";
    /**
     * Id of the track whose info was last requested or received. updateInfo compares against it to
     * avoid repeat requests, and every analytics event sends it.
     */
    String currentTrackId = "";
    /**
     * Fallback length used by getDuration when the controller reports none, and the only value it
     * returns for the two radio fragments; the time label always shows this field as the total.
     */
    int duration;
    boolean isShowingErrorMessage;
    static final int SHOW_PROGRESS = 2;
    /**
     * One Handler shared by all instances, bound to the looper of the thread that first loads this
     * class; progressUpdater reposts itself on it.
     */
    static final Handler progressHandler = new Handler() {
    };
    /**
     * Lets non-compact players request track info only on their first pass through updateInfo.
     */
    private boolean firstTime = true;

    @Override
    public void onResume() {
        super.onResume();

        // All four actions go to dataReceiver, which tells them apart by action first and then by
        // the DataType extra.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.rensavo.DATA_ARRIVED");
        intentFilter.addAction("no.rensavo.FORCE_UPDATE_PLAYER");
        intentFilter.addAction("no.rensavo.SET_PLAYER_UI_ENABLED");
        intentFilter.addAction("no.rensavo.HIDE_PLAYER");
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, intentFilter);

        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(playerReceiver, new IntentFilter("no.rensavo.PLAYBACK"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(headsetReceiver, new IntentFilter("no.rensavo.HEADSET"));

        // Clears the error state on each resume; playerReceiver sets it again on event 5.
        isShowingErrorMessage = false;

        // Runs one update now and schedules the next one a second later. setProgress follows
        // because updateProgress returns early while playback is paused, and the bar still needs
        // filling.
        startObserveProgress();
        setProgress();
    }

    @Override
    public void onPause() {

        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(playerReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(headsetReceiver);

        // Removes the pending repost so the static handler stops calling into this fragment once
        // it is paused.
        endObserveProgress();

        super.onPause();
    }

    /**
     * A radio stream goes straight to updateUI. Otherwise updateUI gets null and track info may be
     * requested, with isForce requesting again even when the id is unchanged.
     */
    public void updateInfo(boolean isForce) {
        Radio stream = (Radio) PlaybackController.get().getStream();
        if (stream != null) {
            updateUI(stream);
            return;
        } else {
            updateUI(null);

            String currTrackId = PlaybackController.get().getCurrentTrackId();
            // An id of "-1" is logged and nothing is requested.
            if (currTrackId.equals("-1")) {
                Logger.e(getClass().getSimpleName(), "unexpected situation, TrackID = -1");
                return;
            } else if (this instanceof CompactPlayerFragment || firstTime) {
                // Only the compact player requests track info every time; other players only on first entry
                firstTime = false;
                // Example: current id "42" and stored "42" with isForce false sends nothing;
                // isForce true, or a stored "17", stores "42" and sends a request.
                if ((!currTrackId.equals(currentTrackId) || isForce) && !currTrackId.equals("-1")) {
                    currentTrackId = currTrackId;

                    // Nothing comes back here; dataReceiver handles the track data that arrives by
                    // broadcast.
                    DataProvider.get().requestTrack(currentTrackId, "db", null);
                }
            }
        }
    }

    /**
     * Must run on the inflated layout before onUiEnabled or updatePausePlay, which use these views
     * without null checks. The play/pause view is optional here, but the forward and backward
     * views are required.
     */
    public void initPlayerControls(View vv) {

        chkPlayPause = vv.findViewById(R.id.chkPlayPause);
        if (chkPlayPause != null) {
            chkPlayPause.requestFocus();
            chkPlayPause.setOnClickListener(v -> doPauseOrResume());
        }

        btnFw = vv.findViewById(R.id.imgForward);
        btnFw.setOnClickListener(v -> next());

        btnBw = vv.findViewById(R.id.imgBackward);
        btnBw.setOnClickListener(v -> prev());

        initProgressBar(vv);
    }

    /**
     * false dims and disables the three buttons and swaps the determinate bar for the
     * indeterminate one; true reverses both. The bar swap happens only when the layout has both
     * bars.
     */
    protected void onUiEnabled(boolean isEnabled) {
        if (isEnabled) {
            btnFw.getDrawable().clearColorFilter();
            btnBw.getDrawable().clearColorFilter();
            chkPlayPause.getDrawable().clearColorFilter();
        } else {
            btnFw.getDrawable().setColorFilter(SHADE_COLOR_FILTER, PorterDuff.Mode.MULTIPLY);
            btnBw.getDrawable().setColorFilter(SHADE_COLOR_FILTER, PorterDuff.Mode.MULTIPLY);
            chkPlayPause.getDrawable().setColorFilter(SHADE_COLOR_FILTER, PorterDuff.Mode.MULTIPLY);
        }

        btnFw.setEnabled(isEnabled);
        btnBw.setEnabled(isEnabled);
        chkPlayPause.setEnabled(isEnabled);

        if (progressBar != null && indeterminateProgressBar != null) {
            if (isEnabled) {
                progressBar.setVisibility(View.VISIBLE);
                indeterminateProgressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                indeterminateProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both bars are optional in the layout. The maximum is set once, from whatever getDuration
     * returns at this moment.
     */
    public void initProgressBar(View vv) {
        progressBar = vv.findViewById(R.id.progressBar);
        indeterminateProgressBar = vv.findViewById(R.id.indeterminateProgressBar);

        if (progressBar != null) {
            // The bar counts in the same units as getCurrentPosition, because setProgress writes
            // the position into it directly.
            progressBar.setMax((int) getDuration());
        }
    }

    /**
     * playerReceiver forwards every playback event code here after its own handling, including
     * codes it ignores.
     */
    abstract void handlePlaybackEvent(final int playbackEvent);

    abstract void updateUI(Radio stream);

    /**
     * Called by dataReceiver with a successfully fetched track, after currentTrackId has been
     * updated.
     */
    abstract void endUpdateTrackInfo(final Track track);

    abstract void endUpdateEpisodeInfo(final Episode episode);

    /**
     * These two receive the tracks delivered with DataType prevTrack and nextTrack.
     */
    abstract void updatePreviousTrack(final Track track);

    abstract void updateNextTrack(final Track track);

    abstract void updateError();

    /**
     * Receives the HidePlayerReason extra, or -1 when it is absent.
     */
    abstract void hidePlayerEvent(int hidePlayerReason);

    /**
     * Chooses pause or resume from the controller's current state. It logs the event tagged
     * fullscreen or mini by fragment class, then refreshes the icon right away.
     */
    private void doPauseOrResume() {
        if (isPlaying()) {
            FBEventManager.get().pauseAudio(this instanceof FullscreenPlayerFragment ? "fullscreen" : "mini");
            pause();
        } else {
            FBEventManager.get().playAudio(this instanceof FullscreenPlayerFragment ? "fullscreen" : "mini");
            start();
        }
        updatePausePlay();
    }

    public void updatePausePlay() {
        if (isPlaying()) {
            chkPlayPause.setImageResource(R.drawable.ic_pause);
        } else {
            chkPlayPause.setImageResource(R.drawable.ic_play);
        }

        progressHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Called every second by progressUpdater. It does nothing while playback is paused or
     * isDragging is set, so the bar is not moved during a drag.
     */
    public void updateProgress() {
        if (!isPlaying()) {
            return;
        }

        if (isDragging) {
            return;
        }

        setProgress();

        // Both times are formatted with the current playback speed. The total comes from the
        // duration field, not from getDuration.
        updateTime(FormatHelper.formatDuration(getCurrentPosition(), PlaybackController.get().getPlaybackSpeed()) + " / " + FormatHelper.formatDuration(duration, PlaybackController.get().getPlaybackSpeed()));
        updateAdapterProgress(getDuration(), getCurrentPosition());
    }

    abstract void updateAdapterProgress(final long duration, final long progress);

    abstract void updateTime(String dur);

    /**
     * Each run updates progress and reposts itself after 1000 ms, so the loop continues until
     * endObserveProgress removes it. Calling startObserveProgress again without ending it starts a
     * second chain.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();

            progressHandler.postDelayed(progressUpdater, 1000);
        }
    };

    public void startObserveProgress() {
        progressUpdater.run();
    }

    public void endObserveProgress() {
        progressHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Writes the position only when a positive duration is known, but always sets the buffered
     * amount. Example: duration 200000 and buffer 25 give secondary progress 50000.
     */
    void setProgress() {
        long pos = getCurrentPosition();
        long dur = getDuration();

        if (progressBar != null) {
            if (dur > 0) {
                progressBar.setProgress((int) pos);
            }

            int percent = getBufferPercentage();
            progressBar.setSecondaryProgress((int) (getDuration() * percent / 100));
        }
    }

    /**
     * Sends analytics with the id of the track being left, asks the controller to skip, then logs
     * the switch for the fullscreen or mini player.
     */
    public void next() {
        GAHelper.sendPlayer("Nex", currentTrackId);
        PlaybackController.get().next();

        /** notify FacebookEvent about track change */
        String playerType = this instanceof FullscreenPlayerFragment ? "fullscreen" : "mini";
        FBEventManager.get().switchToNext(playerType);
    }

    /**
     * Like next, but with no FBEventManager event.
     */
    public void prev() {
        GAHelper.sendPlayer("Prev", currentTrackId);
        PlaybackController.get().prev();
    }

    /**
     * Resumes the current item rather than starting a new one; analytics record the action with
     * currentTrackId.
     */
    @Override
    public void start() {
        GAHelper.sendPlayer("Play", currentTrackId);
        PlaybackController.get().resume();
    }

    @Override
    public void pause() {
        GAHelper.sendPlayer("Pause", currentTrackId);
        PlaybackController.get().pause();
    }

    /**
     * The two radio fragments always use the duration field. Others prefer the controller's value
     * when it is positive; for example, controller 0 with field 180000 returns 180000.
     */
    @Override
    public long getDuration() {
        if (this instanceof CompactRadioPlayerFragment || this instanceof FullscreenRadioPlayerFragment) {
            return duration;
        }

        long pDuration = PlaybackController.get().getDuration();

        if (pDuration > 0) {
            return (int) pDuration;
        }
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return PlaybackController.get().getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        GAHelper.sendPlayer("Seek to position", currentTrackId);
        PlaybackController.get().seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return PlaybackController.get().isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return PlaybackController.get().getBufferPercentage();
    }

    /**
     * Sets the play/pause icon from headset events: type 1 shows pause, type 2 shows play, and
     * other types change nothing. It finds the view again through getView instead of using
     * chkPlayPause.
     */
    BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HeadsetEvent headsetEvent = intent.getParcelableExtra("HeadsetEvent");
            Logger.d("HeadsetEvent, type: " + headsetEvent.getType());
            ImageView btnPause = getView().findViewById(R.id.chkPlayPause);

            switch (headsetEvent.getType()) {
                case 1:
                    btnPause.setImageResource(R.drawable.ic_pause);
                    break;
                case 2:
                    btnPause.setImageResource(R.drawable.ic_play);
                    break;
            }
        }
    };
    BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // -1 when the extra is missing, and that value falls into the general branch below.
            int playbackEvent = intent.getIntExtra("PlaybackEvent", -1);

            /* Our strategy is to pass all the events we catch on to specific handlers, and handle
             * them or not there.
             */
            if (playbackEvent == 5) {
                // The flag is set before updateError so the subclass can read it.
                isShowingErrorMessage = true;
                updateError();
            } else if (playbackEvent == 8) {
                // Event 8 refreshes only the bar and the icon, without touching track info.
                setProgress();
                updatePausePlay();
            } else if (playbackEvent != 0) {
                updateInfo(playbackEvent == 1 || playbackEvent == 3);
                updatePausePlay();
            }

            handlePlaybackEvent(playbackEvent);
        }
    };
    /**
     * Dispatches by action first; any remaining intent is routed by its DataType string, and types
     * not listed here are ignored.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("no.rensavo.SET_PLAYER_UI_ENABLED")) {
                boolean isEnable = intent.getBooleanExtra("BooleanFlag", true);
                onUiEnabled(isEnable);

            } else if (intent.getAction().equals("no.rensavo.FORCE_UPDATE_PLAYER")) {
                updateInfo(true);

            } else if (intent.getAction().equals("no.rensavo.HIDE_PLAYER")) {
                // Clears the shared static flag for every player instance before the subclass
                // handles the hide.
                isVisible = false;

                int hidePlayerReason = intent.getIntExtra("HidePlayerReason", -1);

                hidePlayerEvent(hidePlayerReason);

            } else if (intent.getStringExtra("DataType").equals("GetTrackV2") || intent.getStringExtra("DataType").equals("GetTrackV2PlayerNotification")) {

                // Both track DataTypes are handled alike; results carrying a network error or no
                // data are dropped silently.
                V2Result<Track> result = intent.getParcelableExtra("V2ApiResult");
                if (result.errorRetrofit != null || result.data == null) {
                    return;
                }
                Track track = result.data;
                Logger.e("basePlayer: ", track.id);

                // Storing the id here means a later updateInfo with the same id sends no request
                // unless forced.
                currentTrackId = track.id;

                endUpdateTrackInfo(track);
            } else if (intent.getStringExtra("DataType").equals("nextTrack")) {
                V2Result<Track> result = intent.getParcelableExtra("V2ApiResult");
                if (result.errorRetrofit != null || result.data == null) {
                    return;
                }
                Track track = result.data;
                Logger.e("basePlayer(next): ", track.id);

                // Unlike the current track, neighbour tracks do not change currentTrackId.
                updateNextTrack(track);

            } else if (intent.getStringExtra("DataType").equals("prevTrack")) {
                V2Result<Track> result = intent.getParcelableExtra("V2ApiResult");
                if (result.errorRetrofit != null || result.data == null) {
                    return;
                }
                Track track = result.data;
                Logger.e("basePlayer(prev): ", track.id);

                updatePreviousTrack(track);
            }
        }
    };
}

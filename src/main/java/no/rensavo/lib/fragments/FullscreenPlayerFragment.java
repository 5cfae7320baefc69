/*
 * Shows the full-screen player: a cover-flow carousel of the queued tracks, each cover with a seek
 * arc, plus shuffle, repeat, favourite, download, share, queue, quality and menu controls. Views
 * are found and wired once in onCreateView. onResume registers four local broadcast receivers and
 * onPause removes them, so queue data, offline-sync and download-progress changes reach the screen
 * only while it is resumed. A java.util.Timer ticking every 50 ms counts how long the carousel has
 * gone untouched; when the count reaches one second it makes the selected cover current in
 * PlaybackController and plays it. Base-class callbacks such as endUpdateTrackInfo refresh the
 * title, icons, cover and carousel position on a track change, and vibe program mode hides most
 * controls in favour of a single round cover.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.blvibe.R;
import com.triggertrap.seekarc.SeekArc;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.QueueActivity;
import no.rensavo.lib.adapters.CoverFlowAdapter;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.DownloadProgressManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.dialog.bottomsheet.TrackBottomSheet;
import no.rensavo.lib.model.Episode;
import no.rensavo.lib.model.ListData;
import no.rensavo.lib.model.Radio;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GAHelper;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.utils.ShowDialogAlertReceiver;

import us.feras.ecogallery.EcoGalleryAdapterView;

@SuppressWarnings("FieldCanBeLocal")
public class FullscreenPlayerFragment extends BasePlayerFragment {
    /**
     * Single round cover that replaces the carousel in vibe program mode.
     */
    private ImageView imgCover;

    private ImageView ivSettings;
    private ImageView ivShare;
    private ImageView ivDownload;
    /**
     * Ring that takes the place of ivDownload while the track status is 1 or 2, filled from
     * DownloadProgressManager by updateTrackStatus.
     */
    private RingProgressBar rpbDownload;
    private ImageView ivFav;
    private ImageView ivQueue;
    private ImageView ivToolbarMenu;
    private ImageButton ivBack;
    private CheckBox chkShuffle;

    /**
     * An ImageView rather than a checkbox because repeat has three states, none, single and all,
     * each with its own icon chosen by updateRepeat.
     */
    private ImageView chkRepeat;
    /**
     * Set once the pending transition has been chosen, either by opening the queue or by the first
     * onPause; while false, onPause applies the fade and push-out transition.
     */
    private boolean newAnimation = false;

    /**
     * Handed to CoverFlowAdapter in bindViews and refilled in place by dataReceiverFullScreen; the
     * synchronized wrapper makes each single call lock the list.
     */
    private final List<Track> tracks = Collections.synchronizedList(new ArrayList<Track>());

    private FancyCoverFlow mCoverFlow;
    /**
     * Makes the first idle second after view creation do nothing, so the carousel settling on its
     * starting cover does not restart playback.
     */
    private boolean isFirstRun = true;

    private CoverFlowAdapter mAdapter;

    /**
     * Gate read by the timer ahead of isFirstRun; while false, the next idle second only sets it
     * back to true instead of playing.
     */
    private boolean timerStated = true;
    /**
     * Milliseconds since the carousel was last touched: grown by the timer in 50 ms steps, reset
     * to 0 on touch, pulled back by 100 on each selection, and capped at 1500.
     */
    private long startedTime = 0;
    /**
     * One Timer for the fragment's whole life; its task runs on the timer's own background thread,
     * not the UI thread.
     */
    private final Timer timer = new Timer();

    // Plays the track selected in the cover flow once the carousel has been idle for a second.
    private void initTimer() {

        // Example: after a touch resets the count to 0, twenty ticks of 50 ms bring it to exactly
        // 1000, about one second later. Only at that tick is the selected cover compared with the
        // controller's position.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startedTime+=50;

                if (startedTime == 1000) {
                    if (!timerStated) {
                        timerStated = true;
                    } else {
                        if (isFirstRun) {
                            isFirstRun = false;
                        } else {
                            // Comparing first keeps the track that is already playing from
                            // restarting when the user swipes back to its own cover.
                            if (PlaybackController.get().getPositionInOrder() != mCoverFlow.getSelectedItemPosition()) {
                                PlaybackController.get().setPositionInOrder(mCoverFlow.getSelectedItemPosition());
                                PlaybackController.get().doPlayTrackContainer(true);
                            }
                        }
                    }
                }

                // Capping at 1500 stops the count from growing while idle. Because the count stays
                // above 1000, the play step runs once per idle period, until a touch sets it back
                // to 0.
                if (startedTime > 1500) {
                    startedTime = 1500;
                }
            }
        }, 0, 50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_fullscreen_player, container, false);
        // initViews must run first because initTimer and bindViews use the views it finds; btnBw
        // and btnFw, used by bindViews, are base-class fields.
        initViews(view);
        initTimer();
        bindViews(view);

        return view;
    }

    private void initViews(View view) {
        chkShuffle = view.findViewById(R.id.chkShuffle);
        mCoverFlow = view.findViewById(R.id.coverflow);
        chkRepeat = view.findViewById(R.id.chkRepeat);
        imgCover = view.findViewById(R.id.imgCover);
        ivDownload = view.findViewById(R.id.ivDownload);
        ivBack = view.findViewById(R.id.ibBack);

        ivSettings = view.findViewById(R.id.ivSettings);
        ivShare = view.findViewById(R.id.ivShare);
        ivToolbarMenu = view.findViewById(R.id.tvRight);
        ivQueue = view.findViewById(R.id.ivQueue);
        ivFav = view.findViewById(R.id.ivFav);
        rpbDownload = view.findViewById(R.id.rpbDownload);
        // Kept invisible until bindViews knows whether vibe program mode needs it.
        imgCover.setVisibility(View.INVISIBLE);
        initPlayerControls(view);
    }

    private void bindViews(View view) {
        // The adapter gets this fragment's tracks list, and the seek arcs on its covers report
        // drags back through this listener.
        mAdapter = new CoverFlowAdapter(getActivity(), tracks, new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress,
                                          boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                // Progress observation ends and isDragging is set for the length of the drag;
                // onStopTrackingTouch restores both once the user lets go.
                isDragging = true;
                endObserveProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                isDragging = false;
                // The arc runs from 0 to 100, so the position is that share of the duration,
                // multiplied before dividing to keep precision; a duration of 240000 at progress
                // 25 gives 6000000 / 100 = 60000.
                long newPosition = getDuration() * seekArc.getProgress() / 100;
                seekTo((int) newPosition);
                updateProgress();
                updatePausePlay();
                startObserveProgress();
            }
        });
        mCoverFlow.setAdapter(mAdapter);

        // Any nonzero download status, an unfinished download included, shows the selected
        // download icon here.
        if (TrackStatusInformer.getStatus(currentTrackId) != 0) {
            ivDownload.setImageResource(R.drawable.ic_player_download_selected);
        } else {
            ivDownload.setImageResource(R.drawable.ic_player_download);
        }
        if (DataProvider.get().isTrackFavourite(currentTrackId)) {
            ivFav.setImageResource(R.drawable.ic_player_favorite_selected);
        } else {
            ivFav.setImageResource(R.drawable.ic_player_favorite);
        }

        // checkShuffle changes playback when the checked state changes, while clickShuffle only
        // reports the tap to analytics; one tap fires both.
        chkShuffle.setOnCheckedChangeListener(checkShuffle);
        ivShare.setOnClickListener(clickShare);
        ivFav.setOnClickListener(clickFav);
        ivDownload.setOnClickListener(clickDownload);

        chkShuffle.setOnClickListener(clickShuffle);
        chkRepeat.setOnClickListener(clickRepeat);
        ivBack.setOnClickListener(clickBack);
        ivToolbarMenu.setOnClickListener(clickMenu);
        ivSettings.setOnClickListener(clickQuality);
        ivQueue.setOnClickListener(clickQueue);

        // Vibe program mode hides the carousel, download, favourite, queue, shuffle, skip, repeat
        // and menu controls and shows the single cover. endUpdateTrackInfo repeats this block so
        // the layout follows the mode when the track changes.
        boolean vibeProgram = PlaybackController.get().isVibeProgram();
        mCoverFlow.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        view.findViewById(R.id.flDownload).setVisibility(vibeProgram?View.GONE:View.VISIBLE);
        view.findViewById(R.id.ivFav).setVisibility(vibeProgram?View.GONE:View.VISIBLE);
        view.findViewById(R.id.ivQueue).setVisibility(vibeProgram?View.GONE:View.VISIBLE);
        chkShuffle.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        btnBw.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        btnFw.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        chkRepeat.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        imgCover.setVisibility(vibeProgram?View.VISIBLE:View.INVISIBLE);
        ivToolbarMenu.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);

        bindFancyCoverFlow();
    }

    private void bindFancyCoverFlow() {

        // Any down, move or up resets the idle count, so playback never switches during a gesture;
        // returning false leaves the event for the cover flow to handle.
        mCoverFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        startedTime = 0;
                        break;

                    case MotionEvent.ACTION_DOWN:
                        startedTime = 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        startedTime = 0;
                        break;
                }

                return false;
            }
        });

        mCoverFlow.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                // Each selection step during a fling pushes the idle count back by 100 ms, two
                // timer ticks, which delays the play; a step at 900 gives 800, so four more ticks
                // are needed. A count already at 0 is left as it is.
                if (startedTime != 0) {
                    startedTime -= 100;
                }
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

            }
        });

        // Flat carousel: no rotation, full opacity, unselected covers at 90% size, and a spacing
        // of -40 so neighbouring covers overlap.
        mCoverFlow.setMaxRotation(0);
        mCoverFlow.setUnselectedAlpha(1);
        mCoverFlow.setUnselectedSaturation(0);
        mCoverFlow.setUnselectedScale(0.9f);
        mCoverFlow.setScaleDownGravity(0.5f);
        mCoverFlow.setAnimationDuration(1000);
        mCoverFlow.setSpacing(-40);
    }

    private final View.OnClickListener clickQuality = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShowDialogAlertReceiver.showStreamingQualityDialog(getActivity());
        }
    };
    private final CompoundButton.OnCheckedChangeListener checkShuffle = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // renewData runs only when doShuffle returns true, so the queue can be fetched again
            // in its new order.
            if (PlaybackController.get().doShuffle(isChecked)) {
                renewData();
            }
        }
    };

    private final View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing the activity ends the player; onPause then chooses the exit transition
            // unless the queue was opened first.
            getActivity().finish();
        }
    };

    private final View.OnClickListener clickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPlayerMenu();
        }
    };

    private final View.OnClickListener clickShuffle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (((CheckBox) v).isChecked()) {
                GAHelper.sendPlayer("Shuffle ON", currentTrackId);
            } else {
                GAHelper.sendPlayer("Shuffle OFF", currentTrackId);
            }

        }
    };

    private View.OnClickListener clickFav = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon changes at once, without waiting on ChangesManager; only adding a favourite
            // is also sent to FBEventManager.
            if (DataProvider.get().isTrackFavourite(currentTrackId)) {
                GAHelper.sendPlayer("Unfavorite", currentTrackId);
                ChangesManager.get().favouriteTrack(currentTrackId, false);
                ivFav.setImageResource(R.drawable.ic_player_favorite);
            } else {
                GAHelper.sendPlayer("Add to favorites", currentTrackId);
                ChangesManager.get().favouriteTrack(currentTrackId, true);
                FBEventManager.get().favorite("track", currentTrackId);
                ivFav.setImageResource(R.drawable.ic_player_favorite_selected);
            }
        }
    };
    private final View.OnClickListener clickShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            publishTrack(PlaybackController.get().getCurrentTrackId());
        }
    };
    private final View.OnClickListener clickDownload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Visitors and users without a subscription are sent to the subscription screen
            // instead. With access, any nonzero status removes the track from offline storage and
            // status 0 starts a download; the icon is updated later by the receivers.
            if (LoginManager.get().isVisitor() || !LoginManager.get().hasSubscription()) {
                LoginManager.get().openSubsActivity();
            } else {
                if (TrackStatusInformer.getStatus(currentTrackId) != 0) {
                    DataProvider.get().setTrackOffline(getActivity(), currentTrackId, false, null);
                } else {
                    FBEventManager.get().download("track", currentTrackId);
                    DataProvider.get().setTrackOffline(getActivity(), currentTrackId, true, null);
                }
            }
        }
    };
    private final View.OnClickListener clickRepeat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String repeat = PlaybackController.get().getRepeat();

            // Each tap cycles single to all to none and back to single; any other value is left
            // unchanged, and updateRepeat then redraws the icon.
            switch (repeat) {
                case "single":
                    PlaybackController.get().setRepeat("all");
                    break;
                case "all":
                    PlaybackController.get().setRepeat("none");
                    break;
                case "none":
                    PlaybackController.get().setRepeat("single");
                    break;
            }

            updateRepeat();

            // Both single and all are reported to analytics as repeat on.
            if (PlaybackController.get().getRepeat() != null
                    && (PlaybackController.get().getRepeat().equals("single") || PlaybackController.get().getRepeat().equals("all"))) {
                GAHelper.sendPlayer("Repeat ON", currentTrackId);
            } else {
                GAHelper.sendPlayer("Repeat OFF", currentTrackId);
            }
        }
    };

    private View.OnClickListener clickQueue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), QueueActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
            // Marks the transition as chosen, so the onPause that follows opening the queue keeps
            // the left-in, right-out animation.
            newAnimation = true;
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        updateRepeatShuffle();
        updateInfo(true);
        updatePausePlay();

        // The same four receivers registered here are unregistered in onPause, so broadcasts reach
        // this screen only while it is resumed.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
                dataReceiverFullScreen, new IntentFilter("no.rensavo.DATA_ARRIVED"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
                updatePlayerUiReceiver, new IntentFilter("no.rensavo.UPDATE_PLAYER_UI"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(offlineSyncReceiver,
                new IntentFilter("no.rensavo.OFFLINE_SYNC"));

        IntentFilter filter = new IntentFilter();
        filter.addAction("no.rensavo.DATA_MODIFIED");
        filter.addAction("no.rensavo.OFFLINE_SYNC");
        filter.addAction("no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS");
        // OFFLINE_SYNC is delivered both to offlineSyncReceiver and to this receiver, which each
        // react to different event types.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(downloadProgressReceiver, filter);

        // Runs after the receivers are registered, so queue data that arrives afterwards is picked
        // up by dataReceiverFullScreen.
        renewData();

    }

    private BroadcastReceiver dataReceiverFullScreen = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String dataType = intent.getStringExtra("DataType");

            // Only trackQueue results are used: they replace the carousel contents, and the
            // selection then moves to the controller's current position.
            if (dataType.equals("trackQueue")) {
                // Leaves the list and the views untouched while the fragment is not attached.
                if (!isAdded()) return;
                ListData info = intent.getParcelableExtra("V2ApiResult");
                tracks.clear();
                tracks.addAll(info.getFirstList());
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                mCoverFlow.setSelection(PlaybackController.get().getPositionInOrder());
            }
        }
    };
    private BroadcastReceiver updatePlayerUiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            updateRepeatShuffle();
        }
    };

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(updatePlayerUiReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiverFullScreen);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(offlineSyncReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(downloadProgressReceiver);
        super.onPause();
        // Only a pause that no queue opening came before applies the fade-in, push-out-to-bottom
        // transition; after that newAnimation stays true.
        if (!newAnimation) {
            getActivity().overridePendingTransition(R.anim.fade_in_50, R.anim.push_out_to_bottom);
            newAnimation = true;
        }
    }

    @Override
    public void onDestroy() {
        // The cover flow's timer ticks until the fragment goes; a view made again would schedule
        // on it once more, so it ends here rather than with the view.
        timer.cancel();
        super.onDestroy();
    }


    private BroadcastReceiver offlineSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            OfflineSyncEvent offlineSyncEvent = intent.getParcelableExtra("OfflineSyncEvent");
            // For sync types 1 and 4 the icon is selected only when the status is exactly 3,
            // whereas bindViews selects it for any nonzero status.
            if (offlineSyncEvent.type == 1
                    || offlineSyncEvent.type == 4) {
                if (TrackStatusInformer.getStatus(currentTrackId) == 3) {
                    ivDownload.setImageResource(R.drawable.ic_player_download_selected);
                } else {
                    ivDownload.setImageResource(R.drawable.ic_player_download);
                }
            }

        }
    };

    private BroadcastReceiver downloadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case "no.rensavo.DATA_MODIFIED":
                case "no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS": {
                    String trackId = intent.getStringExtra("TrackId");
                    // Only changes for the track on screen refresh the download state; broadcasts
                    // without a TrackId are ignored.
                    if (trackId != null && trackId.equals(currentTrackId)) {
                        updateTrackStatus();
                    }
                    break;
                }

                case "no.rensavo.OFFLINE_SYNC": {
                    OfflineSyncEvent offlineSyncEvent = intent.getParcelableExtra("OfflineSyncEvent");
                    // Only type 2 events for the current track apply here, and the ids are
                    // compared without regard to case.
                    if (offlineSyncEvent != null && offlineSyncEvent.trackId != null &&
                            offlineSyncEvent.trackId.equalsIgnoreCase(currentTrackId) &&
                            offlineSyncEvent.type == 2) {
                        updateTrackStatus();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onUiEnabled(boolean enable) {
        super.onUiEnabled(enable);
        // Shuffle and repeat are enabled and disabled together with the base-class controls.
        chkShuffle.setEnabled(enable);
        chkRepeat.setEnabled(enable);
    }

    @Override
    void handlePlaybackEvent(int eventType) {

    }

    @Override
    void hidePlayerEvent(int eventType) {
        // Hiding the player stops playback outright.
        PlaybackController.get().stop();
    }

    @Override
    void updateError() {
        ((TextView) getView().findViewById(R.id.txtTrackName)).setText(R.string.playback_error);
    }

    @Override
    void updateTime(String time) {
        TextView v = getView().findViewById(R.id.txtTime);
        if (v != null) v.setText(time);
    }

    @Override
    void endUpdateTrackInfo(Track current) {
        if (current == null) {
            Logger.e(".unexpected    ", "FullscreenPlayerFragment:endUpdateTrackInfo; track=null");
            RuntimeLogger.add("Unexpected: FullscreenPlayerFragment:endUpdateTrackInfo; track=null", true);
            return;
        }

        if (current.title == null) {
            Logger.e(".unexpected    ", "FullscreenPlayerFragment:endUpdateTrackInfo; track.title=null");
            RuntimeLogger.add("Unexpected: FullscreenPlayerFragment:endUpdateTrackInfo; track.title=null", true);
            return;
        }

        if (getView() == null) {
            Logger.e(".unexpected    ", "FullscreenPlayerFragment:endUpdateTrackInfo; getview()=null");
            RuntimeLogger.add("Unexpected: FullscreenPlayerFragment:endUpdateTrackInfo; getview()=null", true);
            return;
        }

        if (getView().findViewById(R.id.txtTrackName) == null) {
            Logger.e(".unexpected    ", "FullscreenPlayerFragment:endUpdateTrackInfo; findViewById(R.id.txtTrackName)=null");
            RuntimeLogger.add("Unexpected: FullscreenPlayerFragment:endUpdateTrackInfo; findViewById(R.id.txtTrackName)=null", true);
            return;
        }

        ((TextView) getView().findViewById(R.id.txtTrackName)).setText(current.title);

        // The title is refreshed on every call. Everything below runs only when the track id
        // differs from lastTrackId, and lastTrackId is set near the end, so a repeated call for
        // the same track stops here.
        if (current.id.equals(lastTrackId)) return; //Only update if this is the new track.

        ((TextView) getView().findViewById(R.id.txtArtistAndAlbum)).setText(
                current.albumTitle + " - " + current.artistTitle);

        if (!PlaybackController.get().isFetchingUrl()) {
            isShowingErrorMessage = false;
        }

        // This duration feeds the seek arithmetic in the arc listener.
        duration = current.duration;

        if (TrackStatusInformer.getStatus(currentTrackId) != 0) {
            ivDownload.setImageResource(R.drawable.ic_player_download_selected);
        } else {
            ivDownload.setImageResource(R.drawable.ic_player_download);
        }

        if (DataProvider.get().isTrackFavourite(currentTrackId)) {
            ivFav.setImageResource(R.drawable.ic_player_favorite_selected);
        } else {
            ivFav.setImageResource(R.drawable.ic_player_favorite);
        }

        updateProgress();
        // updateCover sets the cover's visibility from the stream, but the vibe block below sets
        // it again, so the mode decides its final state.
        updateCover(current.coverUrl);

        lastTrackId = current.id;

        // The bounds check keeps setSelection within the loaded tracks, which are still empty
        // until queue data arrives.
        if (tracks.size() > 0 && PlaybackController.get().getPositionInOrder() < tracks.size()) {
            mCoverFlow.setSelection(PlaybackController.get().getPositionInOrder());
        }

        boolean vibeProgram = PlaybackController.get().isVibeProgram();
        mCoverFlow.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        getView().findViewById(R.id.flDownload).setVisibility(vibeProgram?View.GONE:View.VISIBLE);
        getView().findViewById(R.id.ivFav).setVisibility(vibeProgram?View.GONE:View.VISIBLE);
        getView().findViewById(R.id.ivQueue).setVisibility(vibeProgram?View.GONE:View.VISIBLE);
        chkShuffle.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        btnBw.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        btnFw.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        chkRepeat.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        imgCover.setVisibility(vibeProgram?View.VISIBLE:View.INVISIBLE);
        ivToolbarMenu.setVisibility(vibeProgram?View.INVISIBLE:View.VISIBLE);
        // Replaces the icon chosen above with one that follows the exact status, showing the
        // progress ring when a download is running.
        updateTrackStatus();
    }

    @Override
    void endUpdateEpisodeInfo(Episode current) {

    }

    @Override
    void updateNextTrack(Track nextTrack) {

    }

    @Override
    void updatePreviousTrack(Track previousTrack) {

    }

    @Override
    public void initProgressBar(View v) {
        super.initProgressBar(v);

    }

    @Override
    void updateUI(Radio current) {

    }

    private void updateRepeatShuffle() {
        updateRepeat();

        // setChecked calls checkShuffle only when the value actually changes, and then hands the
        // controller's own shuffle setting back to doShuffle.
        chkShuffle.setEnabled(false);
        chkShuffle.setChecked(PlaybackController.get().getShuffle());
        chkShuffle.setEnabled(true);
    }

    @Override
    void updateAdapterProgress(long progress, long buffer) {
        // mAdapter is null until bindViews runs, so progress updates that arrive earlier are
        // dropped.
        if (mAdapter != null)
            mAdapter.progressUpdate(progress, buffer);
    }


    private void updateRepeat() {
        chkRepeat.setEnabled(false);
        // A null repeat value shows the same icon as none.
        if (PlaybackController.get().getRepeat() == null || PlaybackController.get().getRepeat().equals("none")) {
            chkRepeat.setImageResource(R.drawable.ic_player_repeate);
        } else if (PlaybackController.get().getRepeat().equals("single")) {
            chkRepeat.setImageResource(R.drawable.ic_player_repeate_one);
        } else if (PlaybackController.get().getRepeat().equals("all")) {
            chkRepeat.setImageResource(R.drawable.ic_player_repeate_all);
        }
        chkRepeat.setEnabled(true);
    }

    private void updateCover(String url) {
        imgCover.setVisibility(View.VISIBLE);
        // Without a stream the cover is hidden, but the image is still loaded into it, with
        // ic_ph_track as the placeholder.
        if (PlaybackController.get().getStream() == null) {
            imgCover.setVisibility(View.GONE);
        }

        GlideUtils.loadCircle(getActivity(), url, R.drawable.ic_ph_track, imgCover);
    }

    private void renewData() {
        // Queue data is requested only when there is no stream, using the track IDs from the
        // controller's queue.
        if (PlaybackController.get().getStream() == null) {
            DataProvider.get().requestQueuePlaylistTI(PlaybackController.get().getTrackQueue().getTracksIDs());
        }

        // A current id of -1 or an empty one means no track is known yet, so the id is taken from
        // the controller and the track is fetched from the network.
        if (PlaybackController.get().getStream() == null &&
                (currentTrackId.equals("-1") || currentTrackId.equals(""))) {

            currentTrackId = PlaybackController.get().getCurrentTrackId();
            DataProvider.get().requestTrack(currentTrackId, "network", null);
        }

    }

    private void showPlayerMenu() {
        Track track = BeatDB.get().getTrack(currentTrackId);
        // No menu is shown when BeatDB has no stored copy of the current track.
        if (track == null) return;
        TrackBottomSheet trackBottomSheet = new TrackBottomSheet();
        trackBottomSheet.setTrack(track);
        trackBottomSheet.show((AppCompatActivity) getActivity(), "track");

    }

    private void updateTrackStatus() {
        // Status 0 shows the plain download icon, 1 and 2 show the progress ring, and 3 shows the
        // selected icon; any other value leaves the views as they are.
        switch (TrackStatusInformer.getStatus(currentTrackId)) {
            case 0:
                ivDownload.setVisibility(View.VISIBLE);
                ivDownload.setImageResource(R.drawable.ic_player_download);
                rpbDownload.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.VISIBLE);
                rpbDownload.setProgress(DownloadProgressManager.get().getTrackProgress(currentTrackId));
                break;
            case 3:
                ivDownload.setVisibility(View.VISIBLE);
                rpbDownload.setVisibility(View.GONE);
                ivDownload.setImageResource(R.drawable.ic_player_download_selected);
                break;
        }
    }
}

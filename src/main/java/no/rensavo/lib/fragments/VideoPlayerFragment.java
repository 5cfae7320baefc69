/*
 * Plays one video with ExoPlayer, chosen by either a track id or an album id from the fragment
 * arguments. On resume it registers a local broadcast receiver and asks DataProvider for the track
 * or album. The reply then requests video streams for that track, or for the album's first track,
 * and the stream reply builds the player in loadPlayer. A single mediaFrame is moved between the
 * root layout and a fullscreen dialog; mExoPlayerFullscreen records where it sits, and the
 * activity orientation is switched to match. onPause unregisters the receiver, releases the player
 * and dismisses the dialog, so each resume runs the whole request chain again.
 */
package no.rensavo.lib.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blvibe.R;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.dialog.bottomsheet.TrackBottomSheet;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.Stream;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.ReportsManager;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.ValidationUtils;

public class VideoPlayerFragment extends Fragment implements PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Stream type string sent with every requestVideoStreams call, from both the album reply and
     * the track reply.
     */
    public static final String VIDEO_STREAM_TYPE = "h264/*";
    @BindView(R.id.video_exoplayer_view)
    PlayerView mPlayerView;
    @BindView(R.id.ibFullscreen)
    ImageButton ibFullscreen;
    @BindView(R.id.topBar)
    View topBar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rootView)
    FrameLayout root;
    @BindView(R.id.media_frame)
    FrameLayout mediaFrame;
    /**
     * True while mediaFrame sits inside mFullScreenDialog rather than root; onPause does not reset
     * it, so onResume uses it to reopen fullscreen.
     */
    private boolean mExoPlayerFullscreen = false;
    /**
     * Created only by loadPlayer once a stream has arrived, and set to null in onPause after
     * release, so that the next stream reply builds a fresh player.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Rebuilt on every onResume, because onPause dismisses it.
     */
    private Dialog mFullScreenDialog;
    /**
     * Read in onCreate; onResume prefers it over requestedAlbumId when both are present, and
     * GetTrackV2 replies whose id does not match it are dropped.
     */
    private String requestedTrackId;
    private String requestedAlbumId;
    /**
     * Album from the last GetAlbumV2 reply; only its first track and album info are used.
     */
    private AlbumType type;
    private Unbinder unbinder;

    /**
     * Active only between onResume and onPause. It dispatches on the DataType extra and reads the
     * payload from the V2ApiResult extra.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("no.rensavo.DATA_ARRIVED".equals(action)) {
                // Every "no.rensavo.DATA_ARRIVED" broadcast must carry a "DataType" extra, since it
                // is dereferenced without a null check.
                if (intent.getStringExtra("DataType").equals("RequestV2VideoStream")) {
                    V2Result<Stream> result = intent.getParcelableExtra("V2ApiResult");
                    // A 403 opens the subscription screen and stores no stream, so no player is
                    // built.
                    if (result.status == 403) {
                        LoginManager.get().openSubsActivity();
                    } else if (result.errorRetrofit == null && result.data != null) {
                        // The stream is stored on every successful reply, but a player is built
                        // and the play event logged only when none exists, so a repeated reply
                        // does not restart playback.
                        stream = result.data;
                        if (mPlayer == null) {
                            loadPlayer();
                            FBEventManager.get().playVideo(stream.id);
                        }
                    }

                } else if (intent.getStringExtra("DataType").equals("GetAlbumV2")) {
                    V2Result<AlbumType> result = intent.getParcelableExtra("V2ApiResult");

                    if (result.errorRetrofit == null && result.data != null) {
                        type = result.data;
                        //Get first track
                        //Request stream
                        title.setText(type.getTracks().get(0).title + " - " + type.getTracks().get(0).artistTitle);
                        // The album is assumed to have at least one track, since get(0) is read
                        // directly; its album info id is passed along with the stream request.
                        DataProvider.get().requestVideoStreams(type.getTracks().get(0).id, VIDEO_STREAM_TYPE, type.getAlbumInfo().id);
                        setData(type.getTracks().get(0));
                    }
                } else if (intent.getStringExtra("DataType").equals("GetTrackV2")) {
                    V2Result<Track> result = intent.getParcelableExtra("V2ApiResult");
                    if (result.errorRetrofit == null && result.data != null) {
                        Track track = result.data;
                        // The case-insensitive match lets only the track this fragment asked for
                        // continue to the stream request.
                        if (track.id.equalsIgnoreCase(requestedTrackId)) {
                            title.setText(track.title + " - " + track.artistTitle);
                            DataProvider.get().requestVideoStreams(track.id, VIDEO_STREAM_TYPE, track.albumId);
                            setData(track);
                        }
                    }
                }
            }
        }
    };
    /**
     * Latest stream from a RequestV2VideoStream reply; loadPlayer reads its url, so loadPlayer
     * must not run before this field is set.
     */
    private Stream stream;

    /**
     * Arguments for album mode, to be passed to getNewInstance.
     */
    public static Bundle newBundleAlbum(String albumId) {
        Bundle args = new Bundle();
        args.putString("AlbumId", albumId);
        return args;
    }

    /**
     * Arguments for track mode, to be passed to getNewInstance.
     */
    public static Bundle newBundleTrack(String trackId) {
        Bundle args = new Bundle();
        args.putString("TrackId", trackId);
        return args;
    }

    public static VideoPlayerFragment getNewInstance(Bundle args) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() is dereferenced without a check, so the fragment needs one of the bundles
        // above; the key that is absent leaves its id null.
        requestedAlbumId = arguments.getString("AlbumId");
        requestedTrackId = arguments.getString("TrackId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the view fields.
        unbinder = ButterKnife.bind(this, view);
        // Toggles between the inline and fullscreen positions of mediaFrame, based on the current
        // flag.
        ibFullscreen.setOnClickListener(e -> {
            if (!mExoPlayerFullscreen) {
                openFullscreenDialog();
            } else {
                closeFullscreenDialog();
            }
        });
        return view;
    }

    public void onResume() {
        super.onResume();
        // The receiver is registered before the request is sent, and the request repeats on every
        // resume because onPause discards the player.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
        if (ValidationUtils.present(requestedTrackId)) {
            DataProvider.get().requestTrack(requestedTrackId, "network", null);
        } else if (ValidationUtils.present(requestedAlbumId)) {
            //Albumvideo
            DataProvider.get().requestAlbum(requestedAlbumId, "network");
        }

        // Pressing back while fullscreen first moves the frame back to root and restores portrait,
        // then the default dismissal runs.
        mFullScreenDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };

        // When closing dialog, set requested rotation to portrait
        mFullScreenDialog.setOnDismissListener(dialog -> {
            // getActivity can be null here, and in that case the portrait reset is skipped.
            if (getActivity() != null)
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        });

        // The fullscreen flag survives pause, so the media frame is moved into the new dialog to
        // reopen fullscreen.
        if (mExoPlayerFullscreen) {
            ((ViewGroup) mediaFrame.getParent()).removeView(mediaFrame);
            mFullScreenDialog.addContentView(mediaFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenDialog.show();
        }
    }

    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no replies are handled while paused.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        // The player is released through the view, then mPlayer is cleared so a later stream reply
        // creates a new one.
        if (mPlayerView != null && mPlayerView.getPlayer() != null) {
            mPlayerView.getPlayer().release();
            mPlayer = null;
        }

        if (mFullScreenDialog != null) {
            // Dismissing triggers the dismiss listener, which sets portrait, while
            // mExoPlayerFullscreen keeps its value for the next resume.
            mFullScreenDialog.dismiss();
        }
    }

    /**
     * Reverses openFullscreenDialog: it detaches mediaFrame from the dialog content, appends it to
     * root, clears the flag, forces portrait and dismisses the dialog.
     */
    private void closeFullscreenDialog() {
        ((ViewGroup) mediaFrame.getParent()).removeView(mediaFrame);
        // addView appends, so mediaFrame ends up as the last child of root.
        root.addView(mediaFrame);
        mExoPlayerFullscreen = false;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFullScreenDialog.dismiss();
    }

    /**
     * Detaches mediaFrame from its current parent, since a view may have only one, then fills the
     * dialog with it and switches to landscape.
     */
    private void openFullscreenDialog() {
        ((ViewGroup) mediaFrame.getParent()).removeView(mediaFrame);
        mFullScreenDialog.addContentView(mediaFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mExoPlayerFullscreen = true;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mFullScreenDialog.show();
    }

    /**
     * Builds a SimpleExoPlayer with bandwidth-adaptive track selection and attaches it to
     * mPlayerView. Play and pause are routed through ReportsManager, and progressive playback of
     * stream.url starts immediately.
     */
    private void loadPlayer() {
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());

        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        mPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);

        mPlayerView.setUseController(true);
        mPlayerView.requestFocus();


        mPlayerView.setPlayer(mPlayer);

        // topBar follows the controller's visibility value directly, for example View.GONE when
        // the controls hide.
        mPlayerView.setControllerVisibilityListener(e -> {
            topBar.setVisibility(e);
        });

        // Every control action is applied to the player and reports true, except stop.
        mPlayerView.setControlDispatcher(new ControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                player.setPlayWhenReady(playWhenReady);
                // Play and pause also resume or pause the ReportsManager report, so reporting
                // tracks the user's play state.
                if (playWhenReady)
                    ReportsManager.get().resumeReport();
                else
                    ReportsManager.get().pauseReport();
                return true;
            }

            @Override
            public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                player.seekTo(windowIndex, positionMs);
                return true;
            }

            @Override
            public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                player.setRepeatMode(repeatMode);
                return true;
            }

            @Override
            public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                player.setShuffleModeEnabled(shuffleModeEnabled);
                return true;
            }

            @Override
            public boolean dispatchStop(Player player, boolean reset) {
                // Returns false without calling player.stop, so stop requests from the controls
                // leave the player untouched.
                return false;
            }
        });
        mPlayerView.requestFocus();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), "MyAppName"), bandwidthMeter);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // ExtractorMediaSource reads one progressive file from the URL; the two nulls are the
        // optional event handler and listener.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(stream.url),
                dataSourceFactory, extractorsFactory, null, null);

        mPlayer.prepare(videoSource);
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * Releases the player but leaves mPlayer set, unlike onPause.
     */
    public void releasePlayer() {
        if (mPlayer != null)
            mPlayer.release();
    }

    /**
     * Acts only when the fragment is hosted in a VideoFragment. It shows that parent's title block
     * and makes its menu button open a TrackBottomSheet for this track.
     */
    private void setData(Track track) {
        if (getParentFragment() != null && getParentFragment() instanceof VideoFragment) {
            VideoFragment parent = (VideoFragment) getParentFragment();
            parent.videoTitleContainer.setVisibility(View.VISIBLE);
            parent.tvTitle.setText(track.title);
            parent.tvSubtitle.setText(track.artistTitle);
            parent.menu.setOnClickListener(e -> {
                TrackBottomSheet sheet = new TrackBottomSheet();
                sheet.setTrack(track);
                sheet.show((AppCompatActivity) getActivity(), "track");
            });

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field; calling unbind a second time throws.
        unbinder.unbind();
        if (mPlayer != null)
            mPlayer.release();
    }

    /**
     * Left empty, so the player view's retry has no effect.
     */
    @Override
    public void preparePlayback() {
    }

    @Override
    public void onVisibilityChange(int visibility) {
        topBar.setVisibility(visibility);
    }
}

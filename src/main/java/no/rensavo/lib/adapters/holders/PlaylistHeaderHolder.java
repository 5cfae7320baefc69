/*
 * Binds a playlist's header (title, cover, track count, favourite button and play/pause button)
 * and keeps the play button in step with the player. bindView sets up the views and handlers and
 * registers the holder as a lifecycle observer of the activity. On each resume the holder listens
 * for the local "no.rensavo.PLAYBACK" broadcast and calls showPlayState for each one; on pause it
 * stops listening. isPlay, set only by showPlayState, decides whether the next click starts
 * playback or pauses it. The cover image is also blurred into the header background.
 */
package no.rensavo.lib.adapters.holders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.blvibe.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.wasabeef.blurry.internal.BlurFactor;
import jp.wasabeef.blurry.internal.BlurTask;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideApp;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.views.AlertDialogContextMenu;
import no.rensavo.lib.views.ScalingImageView;

public class PlaylistHeaderHolder extends BaseViewHolder implements LifecycleObserver {

    @BindView(R.id.imgCover)
    ScalingImageView imgCover;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvSongsCount)
    TextView tvSongsCount;

    @BindView(R.id.ivRootBackground)
    ImageView ivRootBackground;

    @BindView(R.id.btnPlayAll)
    ImageButton btnPlayAll;

    @BindView(R.id.btnFollow)
    ImageButton btnFollow;

    /**
     * true when the button shows the play icon, false when it shows pause. Each click reads it to
     * choose between starting and pausing.
     */
    private boolean isPlay = true;

    /**
     * Kept from the last bind so that isCurrentPlaylist can match it against the stream context of
     * the track that is playing.
     */
    private String playlistId;

    public PlaylistHeaderHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    public static PlaylistHeaderHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new PlaylistHeaderHolder(view, appCompatActivity);
    }

    public static int getLayoutRes() {
        return R.layout.view_playlist_header_new;
    }

    public void bindView(final PlaylistType playlistType) {
        tvTitle.setText(playlistType.getPlaylistInfo().title);
        playlistId = playlistType.getId();
        if (playlistType.getFirstTrackCoverUrl() != null) {
            GlideUtils.load(itemView.getContext(), playlistType.getFirstTrackCoverUrl(), R.drawable.ic_ph_playlist, imgCover);
        }
        // The icon reflects isFavourite as it stood at bind time.
        btnFollow.setImageResource(playlistType.getPlaylistInfo().isFavourite ? R.drawable.ic_player_favorite_selected : R.drawable.ic_player_favorite);
        // The observer is added on every bind. It stays until the activity is destroyed, so the
        // receiver is re-registered on every resume.
        appCompatActivity.getLifecycle().addObserver(this);

        btnFollow.setOnClickListener(v -> {
            // Each click sends the opposite of the isFavourite value read at click time. The icon
            // itself only changes when bindView runs again.
            ChangesManager.get().favouritePlaylist(playlistType.getId(), !playlistType.getPlaylistInfo().isFavourite);
        });

        // For 3 tracks this gives "3 " followed by the plural form the resources pick for 3. The
        // same count is also used to choose that form.
        tvSongsCount.setText(String.format("%s %s", String.valueOf(playlistType.getTracksQuantity()), appCompatActivity.getResources().getQuantityString(R.plurals.songs_plural, playlistType.getTracksQuantity())));

        btnPlayAll.setOnClickListener(v -> {
            // Three play cases. If this playlist is current and paused, it resumes. If something
            // else is playing and it is not vibe radio, the user picks how to add the tracks.
            // Otherwise playback starts at once.
            if (isPlay) {
                if (isCurrentPlaylist() && PlaybackController.get().isPausing()) {
                    PlaybackController.get().resume();
                } else if (PlaybackController.get().isPlaying() && !PlaybackController.get().isVibeRadioPlaying()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity, BeatApp.solver().config().getDialogThemeId());
                    // The dialog title is the first track's title, or the playlist title when
                    // there are no tracks.
                    AlertDialogContextMenu.updateColors(builder.setTitle(playlistType.getTracks().isEmpty() ? playlistType.getPlaylistInfo().title : playlistType.getTracks().get(0).title)
                            .setSingleChoiceItems(R.array.play_variants, -1, (dialog, which) -> {
                                PlaybackController.HowPlay howPlay;
                                // Choice 0 is play now and 1 is play next. Any other index adds
                                // the tracks to the queue.
                                if (which == 0) {
                                    howPlay = PlaybackController.HowPlay.PLAY_NOW;
                                } else if (which == 1) {
                                    howPlay = PlaybackController.HowPlay.PLAY_NEXT;
                                } else {
                                    howPlay = PlaybackController.HowPlay.ADD_TO_QUEUE;
                                }
                                // Playback starts from index 0. The PLAYLIST stream context with
                                // this id is what lets isCurrentPlaylist later recognise this
                                // playlist as the one playing.
                                PlaybackController.get().playTrackConfig(playlistType.getTracks(), howPlay, 0,
                                        -1L,
                                        new StreamContext(playlistType.getId(), StreamContext.EntityType.PLAYLIST));
                                dialog.dismiss();
                            }).show());
                } else {
                    PlaybackController.get().playTrackConfig(playlistType.getTracks(), PlaybackController.HowPlay.PLAY_NOW, 0,
                            -1L,
                            new StreamContext(playlistType.getId(), StreamContext.EntityType.PLAYLIST));
                }
            } else {
                // isPlay is false only while this playlist is playing or fetching, so this click
                // pauses it.
                PlaybackController.get().pause();
            }
        });

        // The button's icon and isPlay are set from the current player state right away, before
        // any broadcast arrives.
        showPlayState();

        // This request sets the drawable on imgCover itself and also hands it to the blur step for
        // the root background.
        if (playlistType.getFirstTrackCoverUrl() != null) {
            GlideApp.with(appCompatActivity)
                    .load(playlistType.getFirstTrackCoverUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_ph_playlist)
                    .into(new ViewTarget<ImageView, Drawable>(imgCover) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            this.view.setImageDrawable(resource);
                            try {
                                // Below API 17 no blur is made, and a solid colour is set in its
                                // place.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    ivRootBackground.setBackgroundResource(R.color.main_background);
                                    return;
                                }
                                // The blur works on a bitmap of the loaded drawable at its full
                                // size. The finished drawable is set as the background in the
                                // callback.
                                Bitmap blurredBitmap = GlideUtils.drawableToBitmap(resource);
                                BlurFactor mFactor = new BlurFactor();
                                mFactor.radius = 8;
                                mFactor.sampling = 20;
                                mFactor.width = blurredBitmap.getWidth();
                                mFactor.height = blurredBitmap.getHeight();
                                BlurTask mTask = new BlurTask(appCompatActivity, blurredBitmap, mFactor, drawable -> ivRootBackground.setBackground(drawable));
                                mTask.execute();
                            } catch (Exception e) {
                                //ignore
                            }
                        }
                    });
        }
    }

    /**
     * Paired with detach. Because the receiver is registered only between resume and pause,
     * broadcasts that arrive while paused are missed. showPlayState only catches up on the next
     * broadcast or the next bind.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void attach() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(playerReceiver,
                new IntentFilter("no.rensavo.PLAYBACK"));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void detach() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(playerReceiver);
    }

    /**
     * Removes the observer on destroy, so the holder no longer receives events from that activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void release() {
        appCompatActivity.getLifecycle().removeObserver(this);
    }

    /**
     * True only when a track is loaded, it has a stream context of type PLAYLIST, and that
     * context's id equals playlistId, ignoring case. A null playlistId never matches.
     */
    private boolean isCurrentPlaylist() {
        return PlaybackController.get().getCurrentTrackInfo() != null
                && PlaybackController.get().getCurrentTrackInfo().getStreamContext() != null
                && PlaybackController.get().getCurrentTrackInfo().getStreamContext().getEntityType() == StreamContext.EntityType.PLAYLIST
                && PlaybackController.get().getCurrentTrackInfo().getStreamContext().getEntityId().equalsIgnoreCase(playlistId);
    }

    private void showPlayState() {
        // Fetching a URL counts as playing, so pause shows while a track of this playlist is still
        // loading.
        if ((PlaybackController.get().isPlaying() || PlaybackController.get().isFetchingUrl()) && isCurrentPlaylist()) {
            btnPlayAll.setImageResource(R.drawable.ic_pause_small);
            isPlay = false;
        } else {
            btnPlayAll.setImageResource(R.drawable.ic_play_small);
            isPlay = true;
        }
    }

    /**
     * The action is checked again because onReceive may be reached with any intent. Only the
     * playback action updates the button.
     */
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("no.rensavo.PLAYBACK".equals(intent.getAction())) {
                showPlayState();
            }
        }
    };
}

/*
 * Shows an artist header with name, cover image, a blurred copy of the cover as background, and
 * play-all and follow buttons. bind loads the images through Glide, sets the follow icon from the
 * favourite flag and installs click handlers calling PlaybackController and ChangesManager. From
 * its first bind the holder observes the activity lifecycle: each resume registers two local
 * broadcast receivers, each pause removes them, and destroy ends the observation. While
 * registered, playback broadcasts keep the play icon in step with the player and data-modified
 * broadcasts keep the follow icon in step with the artist.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.blvibe.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.wasabeef.blurry.internal.BlurFactor;
import jp.wasabeef.blurry.internal.BlurTask;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.model.ArtistTop;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GlideApp;
import no.rensavo.lib.utils.GlideUtils;

public class ArtistHeaderHolder extends BaseViewHolder implements LifecycleObserver {


    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub_title)
    TextView subtTitle;
    @BindView(R.id.ivRootBackground)
    ImageView ivRootBackground;
    @BindView(R.id.btnPlayAll)
    ImageButton btnPlayAll;
    @BindView(R.id.btnFollow)
    ImageButton btnFollow;
    /**
     * Artist set by the last successful bind; the click handlers and both receivers read it, so it
     * must be set before they run.
     */
    private ArtistTop artistTop;

    public ArtistHeaderHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    public static ArtistHeaderHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View v = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new ArtistHeaderHolder(v, appCompatActivity);
    }

    /**
     * True when the next click on btnPlayAll should start or resume playback, false when it should
     * pause; set by setArtistClickListener and by playerReceiver.
     */
    private boolean isPlay = true;

    public void bind(ArtistTop artistTop, String urlGlide) {
        if (!(artistTop == null || artistTop.getArtist() == null)) {
            RequestOptions transformations = new RequestOptions().transform(new CenterCrop()).placeholder(R.drawable.ic_ph_artist).error(
                    R.drawable.ic_ph_artist);
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(appCompatActivity).asDrawable();
            // First request: the urlGlide image, center-cropped into cover, with the artist
            // placeholder while loading and on error.
            thumbnailRequest.load(urlGlide).apply(transformations).into(cover);
            this.artistTop = artistTop;
            // Re-adding the same observer is ignored, and adding it while the activity is resumed
            // delivers ON_RESUME at once, so the receivers are registered right after the first
            // bind.
            appCompatActivity.getLifecycle().addObserver(this);
            title.setText(artistTop.getArtist().title);
            subtTitle.setText("");
            if (artistTop.getArtist().coverUrl != null) {
                // When the artist has a cover URL, it is loaded with full disk caching and the
                // urlGlide request above serves as its error fallback; the custom target also
                // feeds the result to the background blur.
                GlideApp.with(appCompatActivity).load(artistTop.getArtist().coverUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_ph_album).error(
                        thumbnailRequest).into(new ViewTarget<ImageView, Drawable>(cover) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setImageDrawable(resource);
                        // Any exception from the bitmap conversion or the blur is dropped, leaving
                        // the background as it was while the cover itself is already shown.
                        try {
                            // Below API 17 the background is only the plain main background color;
                            // from 17 the cover bitmap is blurred with radius 8 and sampling 20 at
                            // the bitmap's own width and height, and BlurTask sets the result as
                            // the background when it finishes.
                            if (Build.VERSION.SDK_INT < 17) {
                                ivRootBackground.setBackgroundResource(
                                        R.color.main_background);
                            } else {
                                Bitmap blured = GlideUtils.drawableToBitmap(resource);
                                BlurFactor factor = new BlurFactor();
                                factor.radius = 8;
                                factor.sampling = 20;
                                factor.width = blured.getWidth();
                                factor.height = blured.getHeight();
                                new BlurTask(
                                        appCompatActivity,
                                        blured,
                                        factor,
                                        drawable -> ivRootBackground.setBackground(
                                                drawable)).execute();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            if (artistTop.getArtist().isFavourite) {
                setFavoritedState();
            } else {
                setUnfavoritedState();
            }
            setArtistClickListener();
        }
    }

    private void setArtistClickListener() {
        // Example: when the current track belongs to this artist and the player is playing or
        // fetching a URL, the result is the pause icon and isPlay false; any other state gives the
        // play icon and isPlay true.
        if (artistHaveTrack() && (PlaybackController.get().isPlaying() || PlaybackController.get().isFetchingUrl())) {
            btnPlayAll.setImageResource(R.drawable.ic_pause_small);
            isPlay=false;
        } else {
            btnPlayAll.setImageResource(R.drawable.ic_play_small);
            isPlay=true;
        }
        btnPlayAll.setOnClickListener(v -> {
            if (isPlay) {
                if (artistHaveTrack() && PlaybackController.get().isPausing()) {
                    PlaybackController.get().resume();
                    FBEventManager.get().playAudio("artist");
                } else if (artistTop.getTracks().size() > 0) {
                    PlaybackController.get().playTrackConfig(artistTop.getTracks(), PlaybackController.HowPlay.PLAY_NOW, 0, -1, new StreamContext(artistTop.getArtist().id, StreamContext.EntityType.ARTIST));
                    FBEventManager.get().playAudio("artist");
                }
            } else {
                PlaybackController.get().pause();
                FBEventManager.get().pauseAudio("artist");
            }
        });
        btnFollow.setOnClickListener(v -> {
            // Only when checkForSubscription returns true does the click flip the local favourite
            // flag and send it to ChangesManager; the click does not touch the icon, which bind
            // and artistDataModifiedReceiver set.
            if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                if (artistTop.getArtist().isFavourite) {
                    artistTop.getArtist().isFavourite = false;
                    ChangesManager.get().favouriteArtist(artistTop.getArtist().id, false);
                } else {
                    artistTop.getArtist().isFavourite = true;
                    ChangesManager.get().favouriteArtist(artistTop.getArtist().id, true);
                }
            }
        });
    }
    private void setUnfavoritedState() {
        btnFollow.setImageResource(R.drawable.ic_player_favorite);
    }
    private void setFavoritedState() {
        btnFollow.setImageResource(R.drawable.ic_player_favorite_selected);
    }
    /**
     * Scans the tracks for one whose id equals the player's current track id; an empty track list
     * gives false.
     */
    public boolean artistHaveTrack() {
        for (int i = 0; i < artistTop.getTracks().size(); i++) {
            if (artistTop.getTracks().get(i).id.equals(PlaybackController.get().getCurrentTrackId())) {
                return true;
            }
        }
        return false;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void attach() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(playerReceiver, new IntentFilter("no.rensavo.PLAYBACK"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(artistDataModifiedReceiver, new IntentFilter("no.rensavo.DATA_MODIFIED"));

    }

    /**
     * The observer stays attached so later resumes register the receivers again; it is removed on
     * destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void detach() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(playerReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(artistDataModifiedReceiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void release() {
        // Stops lifecycle delivery once the activity is destroyed; a later bind would add the
        // observer again.
        appCompatActivity.getLifecycle().removeObserver(this);
    }

    public static int getLayoutRes() {
        return R.layout.item_artist_header;
    }

    /**
     * On every PLAYBACK broadcast, recomputes the play icon and isPlay with the same rule as
     * setArtistClickListener, so the button follows pauses and track changes made elsewhere.
     */
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("no.rensavo.PLAYBACK".equals(action)) {
                if (artistHaveTrack() && (PlaybackController.get().isPlaying() || PlaybackController.get().isFetchingUrl())) {
                    btnPlayAll.setImageResource(R.drawable.ic_pause_small);
                    isPlay = false;
                } else {
                    btnPlayAll.setImageResource(R.drawable.ic_play_small);
                    isPlay = true;
                }
            }
        }
    };
    private BroadcastReceiver artistDataModifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on DataType artist broadcasts for this artist's id, compared ignoring
            // case; a true IsFavorite shows the selected icon, and a missing extra counts as
            // false.
            if (intent.getStringExtra("DataType").equals("artist")) {
                String artistId = intent.getStringExtra("ArtistId");
                boolean isFavorite = intent.getBooleanExtra("IsFavorite", false);
                if (artistTop.getArtist().id.equalsIgnoreCase(artistId)) {
                    if (isFavorite) {
                        setFavoritedState();
                    } else {
                        setUnfavoritedState();
                    }
                }
            }
        }
    };
}

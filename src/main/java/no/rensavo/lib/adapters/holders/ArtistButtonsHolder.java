/*
 * Drives the play and favourite buttons of an artist row, using views and state setters from
 * ButtonsHolder. bind stores the ArtistTop, picks the play label from the player's state and the
 * favourite icon from the artist's flag, and installs click handlers that call PlaybackController
 * and ChangesManager. While its view is attached, the holder observes the activity lifecycle: on
 * resume it registers a receiver for data-modified broadcasts that keeps the favourite icon in
 * step, and on pause or detach it unregisters it.
 */
package no.rensavo.lib.adapters.holders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.model.ArtistTop;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FBEventManager;

public class ArtistButtonsHolder extends ButtonsHolder {

    /**
     * Chosen by setArtistClickListener: true makes the next click start or resume playback, false
     * makes it pause.
     */
    private boolean isPlay=true;
    ArtistTop artistTop;

    public ArtistButtonsHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Only rows already bound to an artist observe again; adding an observer while the
                // activity is resumed delivers ON_RESUME at once, so the receiver is registered
                // right away.
                if (artistTop != null) {
                    appCompatActivity.getLifecycle().addObserver(ArtistButtonsHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                appCompatActivity.getLifecycle().removeObserver(ArtistButtonsHolder.this);
                // Unregistered here as well as on pause, since once the observer is removed no
                // ON_PAUSE reaches this holder.
                detach();
            }
        });
    }

    public static ArtistButtonsHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        return new ArtistButtonsHolder(LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false), appCompatActivity);
    }

    @Override
    public Type getType() {
        return Type.ARTIST;
    }

    public void bind(ArtistTop artistTop) {
        // A null ArtistTop or one without an artist resets the buttons through setInitialState and
        // leaves the previous artistTop in place.
        if (!(artistTop == null || artistTop.getArtist() == null)) {
            this.artistTop = artistTop;
            appCompatActivity.getLifecycle().addObserver(this);
            setArtistClickListener(artistTop);
            if (!artistTop.getArtist().isFavourite) {
                setFavoritedState();
            } else {
                setUnfavoritedState();
            }
        } else {
            setInitialState();
        }
    }

    private void setArtistClickListener(ArtistTop artistTop) {
        // Example: if the current track id matches one of the artist's tracks and the player is
        // playing or still fetching its URL, the label is Pause; if it matches and the player is
        // paused, Resume; in every other case, Play.
        if (artistHaveTrack(artistTop) && (PlaybackController.get().isPlaying() || PlaybackController.get().isFetchingUrl())) {
            tvPlay.setText(R.string.pause);
            isPlay = false;
        } else {
            if (artistHaveTrack(artistTop) && PlaybackController.get().isPausing()) {
                tvPlay.setText(R.string.resume);
            } else {
                tvPlay.setText(R.string.play);
            }
            isPlay = true;
        }
        // The handler reads isPlay when clicked, and within this class only this method sets it.
        play.setOnClickListener(v -> {
            if (isPlay) {
                if (artistHaveTrack(artistTop) && PlaybackController.get().isPausing()) {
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

        fav.setOnClickListener(v -> {
            // Nothing changes unless checkForSubscription returns true; the click then flips the
            // artist's local flag and sends the new value to ChangesManager, while the icon is set
            // only by bind or the data-modified receiver.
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
    /**
     * Linear scan comparing each track id with the player's current track id: for tracks a, b and
     * current track b it returns true at index 1, and an empty list gives false.
     */
    public boolean artistHaveTrack(ArtistTop artistTop) {
        for (int i = 0; i < artistTop.getTracks().size(); i++) {
            if (artistTop.getTracks().get(i).id.equals(PlaybackController.get().getCurrentTrackId())) {
                return true;
            }
        }
        return false;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void attach() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(artistDataModifiedReceiver, new IntentFilter("no.rensavo.DATA_MODIFIED"));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void detach() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(artistDataModifiedReceiver);
    }

    private BroadcastReceiver artistDataModifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on broadcasts whose DataType is artist and whose ArtistId matches this
            // artist's id, ignoring letter case; a missing IsFavorite extra reads as false.
            if (intent.getStringExtra("DataType").equals("artist")) {
                String artistId = intent.getStringExtra("ArtistId");
                boolean isFavorite = intent.getBooleanExtra("IsFavorite", false);
                if (artistTop.getArtist().id.equalsIgnoreCase(artistId)) {
                    if (!isFavorite) {
                        setFavoritedState();
                    } else {
                        setUnfavoritedState();
                    }
                }
            }
        }
    };
}

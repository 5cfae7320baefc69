/*
 * Shows a round radio banner with its cover and a play/pause icon, and controls playback of the
 * banner's playlist through the shared PlaybackController. bind reads the current track's stream
 * context to pick the icon and records the choice in isPlay. The click listener set in the same
 * call reads isPlay at tap time, so a tap starts or resumes the playlist when the icon shows play
 * and pauses when it shows pause. The banner's link data must be a PlaylistType, or the cast in
 * bind throws ClassCastException.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.BroadcastAction;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideUtils;

public class RadioRoundHolder extends BaseViewHolder {

    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;

    /**
     * True when the icon shows play, so a tap should start playback; every bind rewrites it and
     * the click listener reads it later.
     */
    private boolean isPlay = true;

    public static RadioRoundHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new RadioRoundHolder(view, appCompatActivity);
    }

    public RadioRoundHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    public void bind(Banner banner) {
        // Captured by the click listener, so each tap acts on the playlist from the most recent
        // bind of this holder.
        final PlaylistInfo playlist = ((PlaylistType) banner.link.data).getPlaylistInfo();
        GlideUtils.load(appCompatActivity, banner.coverUrl, R.drawable.ic_ph_radio, ivCover);

        itemView.setOnClickListener(view -> {
            if (doubleClick()) {
                return;
            }
            if (isPlay) {
                // Resumes only when the paused stream is this very playlist, with ids compared
                // ignoring case. For example, paused on another playlist, playing this one, or
                // nothing loaded at all goes to the else branch, which queues this playlist to
                // play now.
                if (PlaybackController.get().getCurrentTrackInfo() != null && PlaybackController.get().getCurrentTrackInfo().getStreamContext() != null && PlaybackController.get().getCurrentTrackInfo().getStreamContext().getEntityType() == StreamContext.EntityType.PLAYLIST && PlaybackController.get().isPausing() && PlaybackController.get().getCurrentTrackInfo().getStreamContext().getEntityId().equalsIgnoreCase((playlist.id))) {
                    PlaybackController.get().resume();
                } else {
                    PlaybackController.get().addPlaylistToQueue(playlist.id, "network", BroadcastAction.CustomAction.PLAY_NOW);
                }
            } else {
                PlaybackController.get().pause();
            }
        });

        // Pause icon only when the current stream is this playlist and it is playing or still
        // fetching its URL; every other case, including no current track, shows play and sets
        // isPlay.
        if (PlaybackController.get().getCurrentTrackInfo() != null && PlaybackController.get().getCurrentTrackInfo().getStreamContext() != null && PlaybackController.get().getCurrentTrackInfo().getStreamContext().getEntityType() == StreamContext.EntityType.PLAYLIST) {
            if (PlaybackController.get().getCurrentTrackInfo().getStreamContext().getEntityId().equalsIgnoreCase(playlist.id)) {
                if (PlaybackController.get().isPlaying() || PlaybackController.get().isFetchingUrl()) {
                    ivPlayPause.setImageResource(R.drawable.ic_pause);
                    isPlay = false;
                } else {
                    ivPlayPause.setImageResource(R.drawable.ic_play);
                    isPlay = true;
                }
            } else {
                ivPlayPause.setImageResource(R.drawable.ic_play);
                isPlay = true;
            }
        } else {
            ivPlayPause.setImageResource(R.drawable.ic_play);
            isPlay = true;
        }
    }

    public static int getLayoutRes() {
        return R.layout.listitem_radio_round;
    }
}

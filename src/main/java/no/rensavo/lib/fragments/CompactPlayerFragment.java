/*
 * Shows a compact now-playing bar for track playback, with a cover and info panel that open
 * PlayerActivity, skip buttons, and a seek bar that sits over the top edge of the bar. It
 * overrides hooks of BasePlayerFragment and uses state inherited from it, such as progressBar,
 * duration, isVisible, currentTrackId and isShowingErrorMessage. The seek bar is pulled up by half
 * its height with a negative top margin. Clipping is switched off on every ancestor ViewGroup,
 * which lets a child draw outside its parent's bounds. onResume and endUpdateTrackInfo show the
 * root when isVisible is set or a current track id is present, and hide it otherwise.
 */
package no.rensavo.lib.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blvibe.R;

import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.PlayerActivity;
import no.rensavo.lib.model.Episode;
import no.rensavo.lib.model.Radio;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.ValidationUtils;

public class CompactPlayerFragment extends BasePlayerFragment {

    /**
     * Progress reports during a drag are ignored. The seek happens only when the finger lifts,
     * using the bar's final progress.
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;

            // Don't observe seekbar updates when user is dragging
            endObserveProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Order matters here. The drag flag is cleared, the seek goes to the bar's progress,
            // the bar and the play/pause button are refreshed, and observation restarts last, so
            // observed updates resume only after the seek has been issued.
            isDragging = false;
            seekTo(seekBar.getProgress());
            updateProgress();
            updatePausePlay();

            startObserveProgress();
        }
    };

    /**
     * Passes the current container id and the controller's position in order as extras. It then
     * swaps activities with a pull-up enter animation and a fade-out exit. Both the cover and the
     * info panel use this listener.
     */
    View.OnClickListener toFullscreenPlayerListener = view -> {
        Intent i = new Intent(getActivity(), PlayerActivity.class);
        i.putExtra("PlaylistId", getPlaylistId());
        i.putExtra("TrackPosition", PlaybackController.get().getPositionInOrder());

        startActivity(i);
        getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.fade_out);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because a fragment returns its view unattached and the fragment
        // manager adds it to the container.
        View view = inflater.inflate(R.layout.fragment_compact_player, container, false);
        view.findViewById(R.id.imgCover).setOnClickListener(toFullscreenPlayerListener);
        view.findViewById(R.id.panelInfo).setOnClickListener(toFullscreenPlayerListener);

        initPlayerControls(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off clipping on the root's ancestors so the seek bar, shifted above the top edge
        // by fixPlayerSeekBarPosition, is not cut off.
        setAllParentsClip((ViewGroup) view, false);
    }

    /**
     * Moves the seek bar up by half its own height once it has been measured. For example, a 24 px
     * tall bar gets a top margin of -12, so half of it lies above where it would otherwise start.
     * The params are cast to RelativeLayout.LayoutParams, so the bar's parent must be a
     * RelativeLayout. Each call registers a fresh one-shot listener.
     */
    private void fixPlayerSeekBarPosition() {
        if (progressBar == null) {
            return;
        }

        progressBar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removes itself first so each registration runs once. The height is read
                        // at pre-draw because it is still 0 before the first layout pass.
                        progressBar.getViewTreeObserver().removeOnPreDrawListener(this);
                        int margin = (progressBar.getHeight() / 2) * -1;
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                        layoutParams.setMargins(0, margin, 0, 0);
                        layoutParams.topMargin = margin;
                        progressBar.setLayoutParams(layoutParams);
                        progressBar.requestLayout();
                        // Returning true lets the current frame draw, and requestLayout applies
                        // the new margin.
                        return true;
                    }
                });
    }

    /**
     * Walks up from v's parent and sets clipChildren and clipToPadding on each ancestor ViewGroup,
     * but leaves v itself unchanged. It stops at the first parent that is null or not a ViewGroup,
     * which is the top of the view hierarchy.
     */
    public static void setAllParentsClip(View v, boolean enabled) {
        while (v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            viewGroup.setClipChildren(enabled);
            viewGroup.setClipToPadding(enabled);
            v = viewGroup;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateInfo(true);
        updatePausePlay();

        if (getView() == null) {
            return;
        }

        // GONE rather than INVISIBLE, so a hidden bar takes no space in the host layout.
        getView().findViewById(R.id.rootView).setVisibility(isVisible || ValidationUtils.present(currentTrackId) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void initProgressBar(View view) {
        // The SeekBar casts below require the progress view in this layout to be a SeekBar.
        super.initProgressBar(view);

        ((SeekBar) progressBar).setOnSeekBarChangeListener(seekListener);

        // The track drawable and the thumb are both tinted with main_color using SRC_IN, which
        // keeps each drawable's shape and replaces its color.
        progressBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(getResources()
                .getColor(R.color.main_color), PorterDuff.Mode.SRC_IN));

        ((SeekBar) progressBar).getThumb().setColorFilter(new PorterDuffColorFilter(getResources()
                .getColor(R.color.main_color), PorterDuff.Mode.SRC_IN));

        fixPlayerSeekBarPosition();
    }

    @Override
    void endUpdateTrackInfo(Track track) {
        // A null track is only logged, and the view is left as it was.
        if (track == null) {
            Logger.e(".playback      ", "ERROR: endUpdateTrackInfo - track is NULL");
            return;
        }

        if (getView() == null) {
            return;
        }

        // Same rule as onResume: the bar shows when a track id is present, and is then forced
        // visible if isVisible is set.
        getView().findViewById(R.id.rootView).setVisibility(ValidationUtils.present(currentTrackId) ? View.VISIBLE :
                View.GONE);

        if (isVisible) {
            getView().findViewById(R.id.rootView).setVisibility(View.VISIBLE);
        }

        // While the URL is being fetched, the title shows the fetching text, the artist becomes
        // INVISIBLE so its space is kept, and progress resets to 0. When an error message is
        // showing, this branch does nothing, so the error text stays.
        if (PlaybackController.get().isFetchingUrl()) {
            if (!this.isShowingErrorMessage) {
                TextView txtTrackTitle = getView().findViewById(R.id.txtTrackName);
                txtTrackTitle.setText(R.string.playback_fetching);

                getView().findViewById(R.id.txtArtist).setVisibility(View.INVISIBLE);

                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
            }
        } else {
            TextView txtTrackTitle = getView().findViewById(R.id.txtTrackName);
            txtTrackTitle.setText(track.title);

            getView().findViewById(R.id.txtArtist).setVisibility(View.VISIBLE);

            TextView txtArtistName = getView().findViewById(R.id.txtArtist);
            txtArtistName.setText(track.artistTitle);

            // Real track info has replaced any error text, so the error flag is cleared.
            this.isShowingErrorMessage = false;
        }
        // Set in both branches. The bar's max is then read back through getDuration() and cast to
        // int.
        duration = track.duration;

        progressBar.setMax((int) getDuration());

        updateProgress();
        updateAlbumCover(track.coverUrl);

        fixPlayerSeekBarPosition();

        // For a program reported by isVibeProgram, the skip buttons are INVISIBLE, so they keep
        // their space and the row does not shift.
        boolean isVibePlaylist = PlaybackController.get().isVibeProgram();

        getView().findViewById(R.id.imgBackward).setVisibility(isVibePlaylist ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.imgForward).setVisibility(isVibePlaylist ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    void endUpdateEpisodeInfo(Episode episode) {
        //compact player does not update from this
    }

    @Override
    void handlePlaybackEvent(int playbackEvent) {
        //not needed
    }

    @Override
    void hidePlayerEvent(int playerEvent) {
        // playerEvent is ignored, and any event hides the whole bar.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.rootView).setVisibility(View.GONE);
    }

    @Override
    void updateError() {
        if (getView() == null) {
            return;
        }

        // Only the title and artist change; progress and cover stay as they were.
        TextView txtTrackTitle = getView().findViewById(R.id.txtTrackName);
        txtTrackTitle.setText(R.string.playback_error);
        getView().findViewById(R.id.txtArtist).setVisibility(View.INVISIBLE);
    }

    @Override
    void updateAdapterProgress(long duration, long currentPosition) {
        //not needed
    }

    @Override
    void updatePreviousTrack(Track track) {
        //not needed
    }

    @Override
    void updateNextTrack(Track track) {
        //not needed
    }

    @Override
    void updateTime(String timeText) {
        // Writes the time only when the layout contains txtTime.
        TextView timeView = getView().findViewById(R.id.txtTime);
        if (timeView != null) {
            timeView.setText(timeText);
        }
    }

    @Override
    void updateUI(Radio radio) {
        // A null radio means track playback: the skip buttons follow isVibeProgram as in
        // endUpdateTrackInfo, and the progress bar, artist and title are shown. A non-null radio
        // hides the progress bar, skip buttons and artist, and shows the station name and logo.
        // Both paths show the root and ask the host, which must be a BaseActivity, to show the
        // compact player.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.rootView).setVisibility(View.VISIBLE);

        if (radio == null) {
            boolean vibePlaylist = PlaybackController.get().isVibeProgram();
            if (vibePlaylist) {
                btnBw.setVisibility(View.INVISIBLE);
                btnFw.setVisibility(View.INVISIBLE);

            } else {
                btnBw.setVisibility(View.VISIBLE);
                btnFw.setVisibility(View.VISIBLE);
            }

            progressBar.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.txtArtist).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.txtTrackName).setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            btnBw.setVisibility(View.INVISIBLE);
            btnFw.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.txtArtist).setVisibility(View.INVISIBLE);

            TextView txtTrackTitle = getView().findViewById(R.id.txtTrackName);
            txtTrackTitle.setText(radio.name);

            updateAlbumCover(radio.logo);
        }
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showCompactPlayer();
        }

    }

    /**
     * Shared by track covers and radio logos, with ic_ph_track as the drawable passed to
     * GlideUtils. It does nothing once the view is gone.
     */
    private void updateAlbumCover(String coverUrl) {
        if (getView() == null) {
            return;
        }

        ImageView imgCover = getView().findViewById(R.id.imgCover);
        GlideUtils.load(getContext(), coverUrl, R.drawable.ic_ph_track, imgCover);
    }

    /**
     * Id of the container of the current track, as reported by PlaybackController. It is sent as
     * the PlaylistId extra.
     */
    public String getPlaylistId() {
        return PlaybackController.get().getCurrentTrackContainerId();
    }
}

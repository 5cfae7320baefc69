/*
 * Shows a compact bar for a program built from VibePlaybackHelper's current banner, whose link
 * data is a PlaylistType of tracks. The progress bar spans the whole program rather than one
 * track. Its max is the sum of all track durations, and getCurrentPosition adds the durations of
 * the tracks before the current one to the position inside it. The title and cover come from the
 * banner, not from the Track passed in. A tap anywhere on the root opens RadioPlayerActivity with
 * the container id and position in order.
 */
package no.rensavo.lib.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blvibe.R;

import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.RadioPlayerActivity;
import no.rensavo.lib.model.Episode;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Radio;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.playback.VibePlaybackHelper;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.ValidationUtils;

public class CompactRadioPlayerFragment extends BasePlayerFragment {

    View.OnClickListener toFullscreenPlayerListener = view -> {
        Intent i = new Intent(getActivity(), RadioPlayerActivity.class);
        i.putExtra("PlaylistId", getPlaylistId());
        i.putExtra("TrackPosition", PlaybackController.get().getPositionInOrder());

        startActivity(i);
        getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.fade_out);
    };
    private ImageView cover;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio_compact_player, container, false);
        // The whole root is the click target, so any tap on the bar opens the radio player.
        view.setOnClickListener(toFullscreenPlayerListener);
        // Kept so endUpdateTrackInfo can load the banner image into it.
        cover = view.findViewById(R.id.cover);
        initPlayerControls(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off clipping on every ancestor of the root, letting children draw outside their
        // parents' bounds.
        setAllParentsClip((ViewGroup) view, false);
    }

    /**
     * Walks up from v's parent and sets both clip flags on each ancestor ViewGroup, leaving v
     * unchanged. It ends at the first parent that is null or not a ViewGroup.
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

        // Shown when isVisible is set or a current track id is present, and otherwise GONE.
        getView().findViewById(R.id.rootView).setVisibility(isVisible || ValidationUtils.present(currentTrackId) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void initProgressBar(View view) {
        super.initProgressBar(view);

        // Only the progress drawable is tinted. No seek listener is attached in this class.
        progressBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(getResources()
                .getColor(R.color.main_color), PorterDuff.Mode.SRC_IN));
    }

    @Override
    void endUpdateTrackInfo(Track track) {
        // track is only checked for null; the title and cover shown come from the current banner.
        if (track == null) {
            Logger.e(".playback      ", "ERROR: endUpdateTrackInfo - track is NULL");
            return;
        }

        if (getView() == null) {
            return;
        }

        getView().findViewById(R.id.rootView).setVisibility(ValidationUtils.present(currentTrackId) ? View.VISIBLE :
                View.GONE);

        if (isVisible) {
            getView().findViewById(R.id.rootView).setVisibility(View.VISIBLE);
        }


        // The banner's link data is cast to PlaylistType, so the current banner must link to a
        // playlist.
        final PlaylistType vplaylist = (PlaylistType) VibePlaybackHelper.get().getCurrentBanner().link.data;

        // During a URL fetch, an error message that is showing stays; otherwise the title shows
        // the fetching text and progress resets. Once the URL is fetched, the banner title
        // replaces any error and the flag is cleared.
        if (PlaybackController.get().isFetchingUrl()) {
            if (!this.isShowingErrorMessage) {
                TextView txtTrackTitle = getView().findViewById(R.id.txtTrackName);
                txtTrackTitle.setText(R.string.playback_fetching);

                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
            }
        } else {
            TextView txtTrackTitle = getView().findViewById(R.id.txtTrackName);
            txtTrackTitle.setText(VibePlaybackHelper.get().getCurrentBanner().title);

            this.isShowingErrorMessage = false;
        }
        // For example, tracks of 180000, 240000 and 200000 give a max of 620000, and
        // getCurrentPosition reports on the same scale.
        duration = 0;
        for (Track t : vplaylist.getTracks()) {
            duration += t.duration;
        }
        GlideUtils.load(getContext(), VibePlaybackHelper.get().getCurrentBanner().coverUrl, R.drawable.ic_ph_radio, cover);

        progressBar.setMax(duration);

        updateProgress();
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
        // The event value is ignored, and the bar is hidden for any event.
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

        TextView txtTrackTitle = getView().findViewById(R.id.txtTrackName);
        txtTrackTitle.setText(R.string.playback_error);
    }

    @Override
    void updateUI(Radio radio) {
        // The radio argument is unused. The bar is shown, and the host, which must be a
        // BaseActivity, shows the compact player.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.rootView).setVisibility(View.VISIBLE);

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showCompactPlayer();
        }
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
    }

    /**
     * Position within the whole program: the durations of tracks before the current index plus the
     * position inside the current track. For example, durations 180000, 240000 and 200000 with
     * index 1 and position 30000 give 180000 + 30000 = 210000. If the index lies outside 0 to
     * size-1, the loop never breaks and the total of all durations is returned.
     */
    @Override
    public long getCurrentPosition() {

        int currentTrackIndex = PlaybackController.get().getPositionInOrder();
        long currentTrackPosition = PlaybackController.get().getCurrentPosition();

        PlaylistType vplaylist = (PlaylistType) VibePlaybackHelper.get().getCurrentBanner().link.data;
        int tracksSize = vplaylist.size();

        long pos = 0;

        for (int i = 0; i < tracksSize; i++) {
            if (i == currentTrackIndex) {
                pos += currentTrackPosition;
                break;
            }
            pos += vplaylist.getTracks().get(i).duration;
        }
        return pos;
    }

    @Override
    public long getDuration() {
        return super.getDuration();
    }

    /**
     * Id of the container of the current track, sent as the PlaylistId extra.
     */
    public String getPlaylistId() {
        return PlaybackController.get().getCurrentTrackContainerId();
    }
}

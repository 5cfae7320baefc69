/*
 * Shows the full-screen radio player as a RecyclerView whose FullscreenRadioPlayerAdapter receives
 * header text, progress values and upcoming banners. updateUi rebuilds all three from
 * VibePlaybackHelper's current banner and the playback state. It runs when the view is created, on
 * each track update, and on each local no.rensavo.VIBE_RADIO_ACTIONS broadcast while the fragment
 * is resumed. Progress covers the whole banner playlist: the total is the sum of its track
 * durations, and the position adds earlier tracks' durations to the current track's position.
 * Play/pause is refreshed by rebinding adapter position 2, and rows after it overlap through
 * ItemDecorator.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.FullscreenRadioPlayerAdapter;
import no.rensavo.lib.model.Episode;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Radio;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.playback.VibePlaybackHelper;
import no.rensavo.lib.utils.FormatHelper;
import no.rensavo.lib.utils.Logger;

public class FullscreenRadioPlayerFragment extends BasePlayerFragment {

    @BindView(R.id.recycler)
    public RecyclerView recyclerView;
    private FullscreenRadioPlayerAdapter adapter;
    /**
     * Registered only between onResume and onPause. Each matching broadcast redraws through
     * updateUi.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUi();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullscreen_radio_player, container, false);
        // Binding must come first, because recyclerView is a bound field and stays null until bind
        // runs.
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FullscreenRadioPlayerAdapter((AppCompatActivity) getActivity());
        recyclerView.setAdapter(adapter);
        // The negated radio_offset makes rows after position 2 overlap the row above them.
        recyclerView.addItemDecoration(new ItemDecorator(-(int) getResources().getDimension(R.dimen.radio_offset)));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        initPlayerControls(view);
        // updateUi uses the adapter, so it can only run after setAdapter.
        updateUi();

        return view;
    }

    @Override
    protected void onUiEnabled(boolean repeat) {
        super.onUiEnabled(repeat);
    }

    @Override
    void endUpdateTrackInfo(Track track) {
        if (track == null) {
            Logger.e(".playback      ", "ERROR: endUpdateTrackInfo - track is NULL");
            return;
        }
        updateUi();
    }

    private void updateUi() {
        // The current banner's link data must be a PlaylistType.
        final PlaylistType vplaylist = (PlaylistType) VibePlaybackHelper.get().getCurrentBanner().link.data;

        // While fetching, unless an error message is showing, the header shows the fetching text
        // and progress gets empty times with 0 of 10. Otherwise the banner title replaces any
        // error and the flag is cleared.
        if (PlaybackController.get().isFetchingUrl()) {
            if (!this.isShowingErrorMessage) {
                adapter.notifyHeader(getActivity().getString(R.string.playback_fetching));
                adapter.notifyProgress("", "", 0, 10);
            }
        } else {
            adapter.notifyHeader(VibePlaybackHelper.get().getCurrentBanner().title);

            this.isShowingErrorMessage = false;
        }
        // Recomputed on every call from the banner's tracks. updateTime reuses the last total
        // computed here.
        duration = 0;
        for (Track t : vplaylist.getTracks()) {
            duration += t.duration;
        }
        // Passes -1 where updateTime passes the current position.
        adapter.notifyProgress(FormatHelper.formatDuration(getCurrentPosition(),
                PlaybackController.get().getPlaybackSpeed()),
                FormatHelper.formatDuration(duration, PlaybackController.get().getPlaybackSpeed()),
                -1,
                duration);

        adapter.notifyBanners(VibePlaybackHelper.get().getUpcomingBanners());
    }

    @Override
    void handlePlaybackEvent(int playbackEvent) {
        //not needed
    }

    @Override
    void endUpdateEpisodeInfo(Episode episode) {
        //not needed
    }

    @Override
    public void initProgressBar(View view) {
        super.initProgressBar(view);
    }

    @Override
    void hidePlayerEvent(int playerEvent) {
        // Here a hide event stops playback instead of hiding views.
        PlaybackController.get().stop();
    }

    @Override
    void updateError() {
        adapter.notifyHeader(getActivity().getString(R.string.playback_error));
    }

    @Override
    void updateAdapterProgress(long duration, long currentPosition) {
        //not needed
    }

    @Override
    public void updatePausePlay() {
        // The play/pause control lives in the row at adapter position 2, so only that row is
        // rebound.
        adapter.notifyItemChanged(2);//magic number
    }

    @Override
    void updatePreviousTrack(Track track) {
        //not needed
    }

    @Override
    void updateTime(String timeText) {
        // Uses the duration total from the last updateUi call.
        adapter.notifyProgress(FormatHelper.formatDuration(getCurrentPosition(),
                PlaybackController.get().getPlaybackSpeed()),
                FormatHelper.formatDuration(duration, PlaybackController.get().getPlaybackSpeed()),
                getCurrentPosition(),
                duration);
    }

    @Override
    void updateNextTrack(Track track) {
        //not needed
    }

    @Override
    void updateUI(Radio radio) {

    }

    /**
     * Same sum as in the compact radio bar: earlier tracks' durations plus the current track's
     * position. An index outside the playlist gives the full total.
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
    public void onResume() {
        super.onResume();

        // Uses the app context's LocalBroadcastManager and is removed in onPause, so broadcasts
        // are handled only while resumed.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext())
                .registerReceiver(receiver, new IntentFilter("no.rensavo.VIBE_RADIO_ACTIONS"));

    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(receiver);
    }

    /**
     * For example, a radio_offset of 16 px gives mSpace -16, so each row from position 3 on is
     * shifted 16 px up over the row above. Rows 0 to 2, and views with no adapter position (-1),
     * get no offset.
     */
    public class ItemDecorator extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public ItemDecorator(int spaceHeight) {
            this.mSpace = spaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position > 2) {//magic numebrs...
                outRect.top = mSpace;
            }
        }
    }
}

/*
 * Shows a pull-to-refresh list of video playlists under a paged banner carousel, and hosts one
 * child video player fragment. On resume it registers three local broadcast receivers and requests
 * banner groups "5" and "7". The results arrive later as DATA_ARRIVED broadcasts. The links in
 * group "5" feed a second batch request whose result fills the playlist list, and group "7" fills
 * the carousel. PLAY_VIDEO broadcasts swap a VideoPlayerFragment into player_container under a
 * fixed tag, and HIDE_VIDEO_PLAYER broadcasts or pausing release and remove it.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.adapters.VideoBannersAdapter;
import no.rensavo.lib.adapters.recycler.VideoListAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.GroupsOfBanners;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.utils.ValidationUtils;
import no.rensavo.lib.views.TabStripViewPager;
import no.rensavo.lib.views.ZoomOutPageTransformer;
import no.rensavo.lib.views.pagerindicator.CirclePageIndicator;

public class VideoFragment extends Fragment {

    /**
     * The tag lets playAlbumVideo and clearPlayer find the current child player again so they can
     * release it.
     */
    private static final String VIDEO_PLAYER_TAG = "VIDEO_PLAYER_TAG";

    /**
     * ButterKnife.bind fills these from the fragment_video layout in onCreateView, so they are
     * null before that call.
     */
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvVideoPlaylists) RecyclerView rvVideoPlaylists;
    @BindView(R.id.txtMessage) TextView message;

    @BindView(R.id.vpTrackOfDay) TabStripViewPager vpBanners;
    @BindView(R.id.indicator) CirclePageIndicator indicator;

    @BindView(R.id.titleContainer) View videoTitleContainer;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvTitleSubtitle) TextView tvSubtitle;

    @BindView(R.id.menu) ImageView menu;

    /**
     * These are created in onCreateView, and the receivers only use them after onResume registers
     * them, which comes later in the lifecycle.
     */
    private VideoListAdapter plListAdapter;
    private VideoBannersAdapter adapterBanners;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        ButterKnife.bind(this, view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        plListAdapter = new VideoListAdapter((AppCompatActivity) getActivity());
        rvVideoPlaylists.setAdapter(plListAdapter);
        rvVideoPlaylists.setLayoutManager(mLayoutManager);

        // Pulling to refresh runs the same two banner-group requests as onResume.
        swipeRefreshLayout.setOnRefreshListener(this::requestData);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);

        vpBanners.setOffscreenPageLimit(10);
        // The adapter starts with no pages and only gets banners when group "7" arrives in
        // dataReceiver.
        adapterBanners = new VideoBannersAdapter((AppCompatActivity) getActivity(), new ArrayList<>(), vpBanners);
        vpBanners.setAdapter(adapterBanners);
        indicator.setViewPager(vpBanners);
        vpBanners.setPageTransformer(true, new ZoomOutPageTransformer());

        return view;
    }

    /**
     * The spinner is turned off in dataReceiver when the release-group batch completes or a banner
     * request fails. A successful group "7" response leaves it running.
     */
    private void requestData() {
        swipeRefreshLayout.setRefreshing(true);
        DataProvider.get().requestGroupOfBanners("5", "network");
        DataProvider.get().requestGroupOfBanners("7", "network");
    }

    /**
     * Handles both stages of the load, which the DataType extra tells apart: banner groups first,
     * then the batch of release groups built from group "5".
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("DataType").equals("RequestV2GroupOfBanners")) {
                // A broadcast can land after the fragment has left its activity. In that case it
                // is logged and dropped without touching any views.
                if (VideoFragment.this.getActivity() == null) {
                    RuntimeLogger.add("Unexpected: PlaylistFragment.dataReceiver, getActivity()==null", true);
                    return;
                }
                V2Result v2result = intent.getParcelableExtra("V2ApiResult");
                // A transport error or a missing payload counts as failure. The spinner stops, and
                // the sync warning appears only when NetworkManager reports that syncing is not
                // possible; otherwise the message view is left as it was.
                if (v2result.errorRetrofit != null || v2result.data == null) {
                    if (v2result.errorRetrofit != null)
                        RuntimeLogger.add(v2result.errorRetrofit, true);
                    if (v2result.webRequestNotExecuted)
                        RuntimeLogger.add("result.webRequestNotExecuted", true);
                    swipeRefreshLayout.setRefreshing(false);
                    if (!NetworkManager.get().canSync()) {
                        message.setText(R.string.warning_no_sync_available);
                        message.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Each banner's link data is cast to GroupsOfAlbums and its id collected in
                    // banner order. For example, three banners give three ids sent in a single
                    // batch request. A null or empty banner list starts no batch.
                    if ("5".equalsIgnoreCase(((GroupsOfBanners) v2result.data).id) && ((GroupsOfBanners) v2result.data).banners != null && ((GroupsOfBanners) v2result.data).banners.size() > 0) {
                        // the banners of this group link to release groups, which are loaded next
                        List<String> releaseIDs = new ArrayList<>(((GroupsOfBanners) v2result.data).banners.size());
                        for (Banner banner : ((GroupsOfBanners) v2result.data).banners) releaseIDs.add(((GroupsOfAlbums) banner.link.data).id);
                        DataProvider.get().requestGroupsOfReleases("network", releaseIDs);
                    } else if ("7".equalsIgnoreCase(((GroupsOfBanners) v2result.data).id) && ((GroupsOfBanners) v2result.data).banners != null && ((GroupsOfBanners) v2result.data).banners.size() > 0) {
                        // Any other group id, or group "7" with a null or empty banner list, is
                        // ignored.
                        adapterBanners.notifyData(((GroupsOfBanners) v2result.data).banners);
                    }
                }
            } else if (intent.getStringExtra("DataType").equals("BatchRequestCompleteReleaseGroups")) {
                if (VideoFragment.this.getActivity() == null) {
                    RuntimeLogger.add("Unexpected: PlaylistFragment.dataReceiver, getActivity()==null", true);
                    return;
                }
                // The spinner is stopped before the result is checked, so it ends whether the
                // batch succeeded or failed.
                swipeRefreshLayout.setRefreshing(false);
                V2Result v2result = intent.getParcelableExtra("V2ApiResult");
                if (v2result.errorRetrofit != null || v2result.data == null) {
                    if (v2result.errorRetrofit != null)
                        RuntimeLogger.add(v2result.errorRetrofit, true);
                    if (v2result.webRequestNotExecuted)
                        RuntimeLogger.add("result.webRequestNotExecuted", true);
                    swipeRefreshLayout.setRefreshing(false);
                    if (!NetworkManager.get().canSync()) {
                        message.setText(R.string.warning_no_sync_available);
                        message.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Success hides any earlier sync warning. The unchecked cast passes through
                    // whatever element type DataProvider placed in the result.
                    message.setVisibility(View.GONE);
                    plListAdapter.notifyData((List) v2result.data);
                }
            }
        }
    };

    /**
     * Nothing is played when the AlbumId extra is absent or fails ValidationUtils.present.
     */
    private BroadcastReceiver dataReceiverVideoPlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String albumId = intent.getStringExtra("AlbumId");
            if (ValidationUtils.present(albumId)) {
                playAlbumVideo(albumId);
            }
        }
    };

    /**
     * A broadcast from elsewhere in the app asks for the player to be torn down.
     */
    private BroadcastReceiver hideVideoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearPlayer();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens on every resume, paired with unregistration in onPause, so the
        // receivers only live while the fragment is resumed.
        IntentFilter intentFilter = new IntentFilter("no.rensavo.DATA_ARRIVED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, intentFilter);

        IntentFilter intentFilterVideo = new IntentFilter("no.rensavo.PLAY_VIDEO");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiverVideoPlay, intentFilterVideo);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(hideVideoReceiver, new IntentFilter("no.rensavo.HIDE_VIDEO_PLAYER"));

        // The request is sent after the receivers are registered, so its response broadcasts can
        // be caught.
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Results that arrive while paused are dropped, and the next onResume requests them again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiverVideoPlay);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(hideVideoReceiver);

        // Releasing the player here stops playback from continuing after the screen is left.
        clearPlayer();
    }

    /**
     * Any tagged player is released and removed before the new one replaces the contents of
     * player_container. commitAllowingStateLoss lets this run even after state is saved, so the
     * change may be lost if the state is later restored.
     */
    public void playAlbumVideo(String id) {
        Fragment vp = new VideoPlayerFragment();
        vp.setArguments(VideoPlayerFragment.newBundleAlbum(id));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        VideoPlayerFragment oldVp = (VideoPlayerFragment) getChildFragmentManager().findFragmentByTag(VIDEO_PLAYER_TAG);
        if (oldVp != null) {
            oldVp.releasePlayer();
            transaction.remove(oldVp);
        }

        transaction.replace(R.id.player_container, vp, VIDEO_PLAYER_TAG).commitAllowingStateLoss();
    }

    /**
     * Here the transaction's replace alone swaps out whatever sits in player_container, with no
     * releasePlayer call on the previous fragment.
     */
    public void playTrackVideo(String id) {
        Fragment vp = new VideoPlayerFragment();

        vp.setArguments(VideoPlayerFragment.newBundleTrack(id));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();


        transaction.replace(R.id.player_container, vp, VIDEO_PLAYER_TAG).commitAllowingStateLoss();
    }

    /**
     * commitNow removes the fragment synchronously, so a play request that follows finds no old
     * player. When no tagged player exists, the title container keeps its visibility.
     */
    private void clearPlayer() {
        VideoPlayerFragment oldVp = (VideoPlayerFragment) getChildFragmentManager().findFragmentByTag(VIDEO_PLAYER_TAG);
        if (oldVp != null) {
            videoTitleContainer.setVisibility(View.GONE);
            oldVp.releasePlayer();
            getChildFragmentManager().beginTransaction().remove(oldVp).commitNow();
        }
    }
}

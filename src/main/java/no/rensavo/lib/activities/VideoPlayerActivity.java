/*
 * Hosts VideoPlayerFragment for one video and fills the bar from the DATA_ARRIVED results that
 * come in while the screen is resumed. The start helpers put the fragment's bundle into the intent
 * extras, and onCreate hands those extras to the fragment unchanged. The receiver takes a
 * "GetTrackV2" answer for the intent's TrackId or, when there is no TrackId, the first track of a
 * "GetAlbumV2" answer for the AlbumId. A 403 on "RequestV2VideoStream" closes the screen. The menu
 * does nothing until a track has been set.
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.dialog.bottomsheet.TrackBottomSheet;
import no.rensavo.lib.fragments.VideoPlayerFragment;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.Track;

/**
 * Plays one video in VideoPlayerFragment: a video release ("AlbumId", its first track) or a video
 * track ("TrackId"). The bar above shows the track's title, and its menu the track's actions.
 */
public class VideoPlayerActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate, and used only after that call.
     */
    @BindView(R.id.ic_menu) ImageView ic_menu;
    @BindView(R.id.tvTitle) TextView tvTitle;

    private Track track;

    /**
     * The receiver reads these extras back under the keys "AlbumId" and "TrackId".
     */
    public static void startVideoFromAlbumInfo(Context context, String albumId) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtras(VideoPlayerFragment.newBundleAlbum(albumId)));
    }

    public static void startVideoFromTrack(Context context, String trackId) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtras(VideoPlayerFragment.newBundleTrack(trackId)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The fragment gets the same extras the receiver later reads, so both work on the same
        // video.
        addContentFragment(VideoPlayerFragment.getNewInstance(getIntent().getExtras()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        super.onPause();
    }

    /**
     * Takes the played track from the same results the fragment asks for, and closes the screen
     * when the video's stream is refused.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String dataType = intent.getStringExtra("DataType");
            V2Result result = intent.getParcelableExtra("V2ApiResult");
            // This check comes before the error filter, so a 403 result closes the screen even
            // when it also carries an error or no data.
            if ("RequestV2VideoStream".equals(dataType) && result != null && result.status == 403) {
                // the fragment opens the Subscription screen: Back from it leaves this screen too
                finish();
                return;
            }
            if (result == null || result.errorRetrofit != null || result.data == null) {
                return;
            }
            String albumId = getIntent().getStringExtra("AlbumId");
            String trackId = getIntent().getStringExtra("TrackId");
            // The id check ignores case. With no TrackId extra, equalsIgnoreCase(null) is false,
            // so track answers are skipped.
            if ("GetTrackV2".equals(dataType) && ((Track) result.data).id.equalsIgnoreCase(trackId)) {
                setTrack((Track) result.data);
            } else if ("GetAlbumV2".equals(dataType) && trackId == null && ((AlbumType) result.data).getId().equals(albumId)
                    && !((AlbumType) result.data).getTracks().isEmpty()) {
                setTrack(((AlbumType) result.data).getTracks().get(0));
            }
        }
    };

    /**
     * Keeps the track for the menu sheet and shows its title.
     */
    private void setTrack(Track track) {
        this.track = track;
        tvTitle.setText(track.title);
    }

    @OnClick(R.id.ic_menu)
    void onMenu() {
        // A tap before any matching result arrives does nothing.
        if (track != null) {
            TrackBottomSheet sheet = new TrackBottomSheet();
            sheet.setTrack(track);
            sheet.show(this, "track");
        }
    }

    @OnClick(R.id.ivBack)
    void onBack() {
        onBackPressed();
    }

    @Override
    int getLayout() {
        return R.layout.activity_video_player;
    }

    @Override
    public boolean mustShowCompactPlayer() {
        return false;
    }
}

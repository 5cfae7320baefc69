/*
 * Renders one track row and keeps its download indicator up to date. bind takes the list and an
 * index, stores the track in currentTrack, and registers the holder as a lifecycle observer of the
 * activity. It also wires the taps: play now or choose a play mode, the context menu, artist
 * navigation from the cover, and drag or delete in edit mode. updateTrackStatus draws the subtitle
 * and download state from TrackStatusInformer and DownloadProgressManager. Between ON_RESUME and
 * ON_PAUSE a local broadcast receiver listens for three actions and redraws the status when a
 * broadcast names currentTrack's id.
 */
package no.rensavo.lib.adapters.holders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MotionEventCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.blvibe.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.api.DownloadProgressManager;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.interfaces.OnDragDeleteListener;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FormatHelper;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.ValidationUtils;
import no.rensavo.lib.views.AlertDialogContextMenu;

public class ListTrackHolder extends BaseViewHolder implements LifecycleObserver {
    public static int getLayoutRes() {
        return R.layout.listitem_track;
    }

    public static ListTrackHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new ListTrackHolder(view, appCompatActivity);
    }

    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.txtTrackName)
    TextView txtTrackName;
    @BindView(R.id.txtArtist)
    TextView txtArtist;
    @BindView(R.id.ibContextMenu)
    ImageButton ibContextMenu;
    @BindView(R.id.ivDownload)
    ImageView ivDownload;
    @BindView(R.id.rpbDownload)
    RingProgressBar rpbDownload;
    @BindView(R.id.llDownload)
    LinearLayout llDownload;
    @BindView(R.id.ibDelete)
    ImageButton ibDelete;
    @BindView(R.id.ivDrag)
    ImageView ivDrag;
    /**
     * Track last bound to this row; the broadcast receiver compares incoming ids against it, so it
     * must be set before any broadcast is handled.
     */
    private Track currentTrack;

    public ListTrackHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    /**
     * Read-only binding: not editable, and no drag or delete listener.
     */
    public void bind(List<Track> tracks, int position) {
        bind(tracks, position, false, null);
    }

    public View bind(List<Track> tracks, int position, boolean isEditable, OnDragDeleteListener listener) {
        // An empty list or a negative index returns the row unchanged; the index must also be
        // below tracks.size(), because get is called with it next.
        if (tracks.size() == 0 || position < 0) {
            return itemView;
        }

        Track track = tracks.get(position);
        currentTrack = track;

        // currentTrack is set before this line. If the activity is already resumed, adding the
        // observer brings it up to the current state, and attach registers the receiver at once.
        appCompatActivity.getLifecycle().addObserver(this);

        updateTrackStatus(currentTrack);

        itemView.setOnClickListener(view -> {
            if (doubleClick()) return;

            // The play-mode dialog appears only when something is playing and isVibeRadioPlaying
            // is false; otherwise the tapped track plays immediately.
            if (PlaybackController.get().isPlaying() && !PlaybackController.get().isVibeRadioPlaying()) {
                AlertDialogContextMenu.updateColors(new AlertDialog.Builder(appCompatActivity, BeatApp.solver().config().getDialogThemeId())
                        .setTitle(tracks.get(position).title)
                        .setSingleChoiceItems(R.array.play_variants, -1, (dialog, which) -> {
                            PlaybackController.HowPlay howPlay;
                            // The choice index maps to a mode: 0 plays now, 1 plays next, and any
                            // other index adds to the queue, so the order of play_variants must
                            // match.
                            if (which == 0) {
                                howPlay = PlaybackController.HowPlay.PLAY_NOW;
                            } else if (which == 1) {
                                howPlay = PlaybackController.HowPlay.PLAY_NEXT;
                            } else {
                                howPlay = PlaybackController.HowPlay.ADD_TO_QUEUE;
                            }

                            // The whole list and the tapped index are passed to the controller,
                            // not just the single track.
                            PlaybackController.get().playTrackConfig(tracks, howPlay, position, -1L, null);
                            dialog.dismiss();
                        }).show());
            } else {
                PlaybackController.get().playTrackConfig(tracks, PlaybackController.HowPlay.PLAY_NOW, position, -1L, null);
            }
        });

        ibContextMenu.setOnClickListener(view -> {
            if (doubleClick()) return;

            ListTrackSmallHolder.onTrackContextClick(appCompatActivity, ibContextMenu, track);
        });

        imgCover.setOnClickListener(v -> {
            Intent navigation = ArtistAlbumsActivity.getLaunchIntent(itemView.getContext(), track);
            appCompatActivity.startActivity(navigation);
        });

        txtTrackName.setText(track.title);

        // This local string holds the playing track's id and hides the currentTrack field for the
        // rest of bind.
        String currentTrack = PlaybackController.get().getCurrentTrackId();

        // Highlight happens only when neither id is "-1" and the two ids match; e.g. playing id
        // "42" with row id "42" gives the selected_track color.
        if ("-1".equals(currentTrack) || "-1".equals(track.getId()) || !track.getId().equals(currentTrack)) {
            txtTrackName.setTextColor(itemView.getContext().getResources().getColor(R.color.primary_font));
        } else {
            txtTrackName.setTextColor(itemView.getContext().getResources().getColor(R.color.selected_track));
        }

        // Edit mode swaps the context button for the drag handle and the delete button.
        if (isEditable) {
            ibContextMenu.setVisibility(View.GONE);
            ivDrag.setVisibility(View.VISIBLE);
            ibDelete.setVisibility(View.VISIBLE);
        } else {
            ibContextMenu.setVisibility(View.VISIBLE);
            ivDrag.setVisibility(View.GONE);
            ibDelete.setVisibility(View.GONE);
        }

        // ACTION_DOWN on the handle starts the drag through the listener; returning false leaves
        // the touch event unconsumed.
        ivDrag.setOnTouchListener((v, event) -> {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (listener != null) listener.onStartDrag(this);
            }
            return false;
        });

        // With a null listener, delete taps do nothing.
        ibDelete.setOnClickListener(v -> {
            if (listener != null) listener.onDelete(this);
        });

        if (ValidationUtils.present(track.coverUrl)) {
            float size = itemView.getContext().getResources().getDimension(R.dimen.cover_xs);
            GlideUtils.load(appCompatActivity,
                    track.coverUrl, (int)size, (int)size,
                    R.drawable.ic_ph_track,
                    imgCover);
        } else {
            imgCover.setImageResource(R.drawable.ic_ph_track);
        }

        // The tag lets code that holds only the row view get this holder back.
        itemView.setTag(this);

        return itemView;
    }

    /**
     * Each status sets the visibility of the download icon and the progress ring, plus a subtitle
     * formatted from track_artist_subtitle with the artist and a second value. Statuses 1 and 2
     * show the ring at the current progress, e.g. 40 gives "40%". Status 3 shows the downloaded
     * icon, and 0 hides both; in both cases the subtitle holds the duration formatted for the
     * current playback speed. Any other value changes nothing, so the row keeps its previous
     * state.
     */
    private void updateTrackStatus(Track track) {
        switch (TrackStatusInformer.getStatus(track.id)) {
            case 1:
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.VISIBLE);
                rpbDownload.setProgress(DownloadProgressManager.get().getTrackProgress(track.id));
                txtArtist.setText(String.format(appCompatActivity.getResources().getString(R.string.track_artist_subtitle), track.artistTitle, DownloadProgressManager.get().getTrackProgress(track.id) + "%"));
                break;
            case 2:
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.VISIBLE);
                rpbDownload.setProgress(DownloadProgressManager.get().getTrackProgress(track.id));
                txtArtist.setText(String.format(appCompatActivity.getResources().getString(R.string.track_artist_subtitle), track.artistTitle, DownloadProgressManager.get().getTrackProgress(track.id) + "%"));
                break;
            case 3:
                ivDownload.setVisibility(View.VISIBLE);
                rpbDownload.setVisibility(View.GONE);
                ivDownload.setImageResource(R.drawable.ic_downloaded_item);
                txtArtist.setText(String.format(appCompatActivity.getResources().getString(R.string.track_artist_subtitle), track.artistTitle, FormatHelper.formatDuration(track.duration, PlaybackController.get().getPlaybackSpeed())));
                break;
            case 0:
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.GONE);
                txtArtist.setText(String.format(appCompatActivity.getResources().getString(R.string.track_artist_subtitle), track.artistTitle, FormatHelper.formatDuration(track.duration, PlaybackController.get().getPlaybackSpeed())));
                break;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void attach() {
        // The receiver is registered on the application context's LocalBroadcastManager, so only
        // in-process broadcasts with these three actions reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("no.rensavo.DATA_MODIFIED");
        filter.addAction("no.rensavo.OFFLINE_SYNC");
        filter.addAction("no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS");
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(downloadProgressReceiver, filter);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void detach() {
        // Undoes attach, so no status updates arrive while the activity is paused; after resume
        // the row changes again only on the next bind or matching broadcast.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(downloadProgressReceiver);
    }

    /**
     * The field initializer runs during construction, so the receiver already exists when attach
     * first registers it.
     */
    private BroadcastReceiver downloadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) return;

            switch (action) {
                case "no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS":
                    String trackId = intent.getStringExtra("TrackId");
                    // Only progress broadcasts for this row's track redraw it; other ids and a
                    // missing extra are ignored.
                    if (trackId != null && trackId.equals(currentTrack.id)) {
                        updateTrackStatus(currentTrack);
                    }
                    break;
                case "no.rensavo.OFFLINE_SYNC":
                    OfflineSyncEvent syncEvent = intent.getParcelableExtra("OfflineSyncEvent");
                    // A sync event redraws the row only when its track id matches
                    // case-insensitively and its type equals 2.
                    if (syncEvent != null && syncEvent.trackId != null
                            && syncEvent.trackId.equalsIgnoreCase(currentTrack.id)
                            && syncEvent.type == 2) {
                        updateTrackStatus(currentTrack);
                    }
                    break;
                case "no.rensavo.DATA_MODIFIED":
                    // Uses the same "TrackId" extra as the progress broadcast, with an exact,
                    // case-sensitive match.
                    String id = intent.getStringExtra("TrackId");
                    if (id != null && id.equals(currentTrack.id)) {
                        updateTrackStatus(currentTrack);
                    }
                    break;
            }
        }
    };
}

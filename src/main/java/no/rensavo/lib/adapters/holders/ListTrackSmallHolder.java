/*
 * Renders one track row in a list, with number, title, artist, duration, download state and a
 * context menu button, and keeps the download indicator current while the screen is in the
 * foreground. bind fills the row from a track list and a position, stores the track in
 * currentTrack and registers the holder as a lifecycle observer of the activity. attach and detach
 * then register and unregister downloadProgressReceiver on resume and pause. Both the receiver and
 * bind go through updateTrackStatus, which reads the status and progress for currentTrack and
 * toggles the icon and the progress ring. A tap on the row either starts playback directly or,
 * while normal playback is already running, first asks how to queue the track.
 */
package no.rensavo.lib.adapters.holders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.blvibe.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.AddToPlaylistActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.DownloadProgressManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.dialog.bottomsheet.TrackBottomSheet;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FormatHelper;
import no.rensavo.lib.views.AlertDialogContextMenu;

/**
 * This class show track info in the card.
 */

public class ListTrackSmallHolder extends BaseViewHolder implements LifecycleObserver {

    /**
     * Inflates the row layout without attaching it to container, since a RecyclerView adds item
     * views itself; the holder keeps the activity for dialogs, lifecycle and resources.
     */
    public static ListTrackSmallHolder getHolder(AppCompatActivity context, ViewGroup container) {
        View layout = LayoutInflater.from(context).inflate(getLayoutRes(), container, false);
        return new ListTrackSmallHolder(layout, context);
    }

    @BindView(R.id.txtTrackNumber) TextView txtTrackNumber;
    @BindView(R.id.txtTrackDuration) TextView txtTrackDuration;
    @BindView(R.id.ibContextMenu) ImageButton ibContextMenu;
    @BindView(R.id.txtTrackName) TextView txtTrackName;
    @BindView(R.id.txtTrackArtist) TextView txtTrackArtist;
    @BindView(R.id.llTrack) LinearLayout llTrack;
    @BindView(R.id.ivDownload) ImageView ivDownload;
    @BindView(R.id.rpbDownload) RingProgressBar rpbDownload;
    @BindView(R.id.llDownload) LinearLayout llDownload;
    /**
     * Track last bound to this row; the receiver compares incoming ids against it, so it must be
     * set before the receiver can be registered.
     */
    private Track currentTrack;

    /**
     * Refreshes the row only for broadcasts about its own track: data-change and progress
     * broadcasts must match the TrackId extra exactly, while offline-sync broadcasts must match
     * the event's trackId ignoring case and have type 2.
     */
    private BroadcastReceiver downloadProgressReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action cannot be routed, so it is ignored.
            if (action == null) return;
            switch (action) {
                case "no.rensavo.DATA_MODIFIED":
                case "no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS":
                    String songID = intent.getStringExtra("TrackId");
                    // songID is checked for null first because equals is called on it; a broadcast
                    // for another row's track is skipped.
                    if (songID != null && songID.equals(currentTrack.id)) {
                        updateTrackStatus(currentTrack);
                    }
                    break;
                case "no.rensavo.OFFLINE_SYNC":
                    OfflineSyncEvent offlineSyncEvent = intent.getParcelableExtra("OfflineSyncEvent");
                    if (offlineSyncEvent != null && offlineSyncEvent.trackId != null &&
                            offlineSyncEvent.trackId.equalsIgnoreCase(currentTrack.id) &&
                            offlineSyncEvent.type == 2) {
                        updateTrackStatus(currentTrack);
                    }
                    break;
            }
        }
    };

    public ListTrackSmallHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }


    /**
     * Shows the context menu button by default.
     */
    public void bind(final List<Track> tracks, int position) {
        bind(tracks, position, false);
    }

    public void bind(final List<Track> tracks, final int position, boolean menuInvisible) {
        // The tag is set before the guard so the view can always be mapped back to its holder,
        // even when nothing gets bound.
        itemView.setTag(this);
        // A null or empty list or a negative position returns early and leaves the views showing
        // whatever they showed before.
        if (tracks == null || tracks.size() == 0 || position < 0) {
            return;
        }
        final Track track = tracks.get(position);

        // currentTrack is stored before addObserver because, when the activity is already resumed,
        // the lifecycle registry delivers ON_RESUME at once and attach registers the receiver,
        // which reads currentTrack.
        currentTrack = track;
        appCompatActivity.getLifecycle().addObserver(this);
        // Sets the download indicator immediately rather than waiting for the next broadcast.
        updateTrackStatus(currentTrack);

        // The listener captures tracks and position, so a tap plays the list as it was bound,
        // starting at this row.
        itemView.setOnClickListener(v -> {
            if(doubleClick()) return;
            // The choice dialog appears only while isPlaying is true and isVibeRadioPlaying is
            // false; otherwise the tap starts the list at once with PLAY_NOW.
            if (PlaybackController.get().isPlaying()
                    && !PlaybackController.get().isVibeRadioPlaying()) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(appCompatActivity, BeatApp.solver().config().getDialogThemeId())
                                .setTitle(tracks.get(position).title)
                                .setSingleChoiceItems(R.array.play_variants, -1, (dialog, which) -> {
                                            PlaybackController.HowPlay howPlay;
                                            if (which == 0) howPlay = PlaybackController.HowPlay.PLAY_NOW;
                                            else if (which == 1) howPlay = PlaybackController.HowPlay.PLAY_NEXT;
                                            else howPlay = PlaybackController.HowPlay.ADD_TO_QUEUE;
                                            PlaybackController.get().playTrackConfig(tracks,
                                                    howPlay, position, -1L, null);
                                            dialog.dismiss();
                                        }
                                );
                // The dialog is shown first because updateColors receives the AlertDialog that
                // show returns.
                AlertDialogContextMenu.updateColors(builder.show());
            } else {
                PlaybackController.get().playTrackConfig(tracks,
                        PlaybackController.HowPlay.PLAY_NOW, position, -1L, null);
            }

        });

        ibContextMenu.setOnClickListener(v -> {
            if(doubleClick()) return;
            onTrackContextClick(appCompatActivity, ibContextMenu, track);
        });

        // Positions are zero-based, so position 0 is shown as "1.".
        txtTrackNumber.setText(position + 1 + ".");
        txtTrackName.setText(track.title);
        txtTrackArtist.setText(track.artistTitle);
        // The raw duration is formatted together with the current playback speed from
        // PlaybackController.
        txtTrackDuration.setText(FormatHelper.formatDuration(track.duration, PlaybackController.get().getPlaybackSpeed()));

        // "-1" marks a missing track id
        String playedTrackId = PlaybackController.get().getCurrentTrackId();
        // The title is highlighted only when both ids are real and equal; for example, player id
        // "42" and row id "42" give selected_track, while a row id of "-1" stays primary_font even
        // if the player also reports "-1".
        if ("-1".equals(playedTrackId)
                || "-1".equals(track.getId())
                || !track.getId().equals(playedTrackId)) {
            txtTrackName.setTextColor(itemView.getContext().getResources().getColor(R.color.primary_font));
        } else {
            txtTrackName.setTextColor(itemView.getContext().getResources().getColor(R.color.selected_track));
        }
        // Visibility is set in both branches because a recycled row may have been hidden by an
        // earlier bind.
        if(menuInvisible) ibContextMenu.setVisibility(View.GONE);
        else ibContextMenu.setVisibility(View.VISIBLE);

    }

    /**
     * Maps the TrackStatusInformer status onto the row: 0 hides both indicators and shows the
     * plain artist; 1 and 2 show the ring at the current percentage and add that percentage to the
     * artist text through track_artist_subtitle; 3 shows the downloaded icon; any other value
     * leaves the views unchanged.
     */
    private void updateTrackStatus(Track currentTrack) {
        int status = TrackStatusInformer.getStatus(currentTrack.id);
        switch (status) {
            case 0:
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.GONE);
                txtTrackArtist.setText(currentTrack.artistTitle);
                break;
            case 1:
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.VISIBLE);
                rpbDownload.setProgress(DownloadProgressManager.get().getTrackProgress(currentTrack.id));
                txtTrackArtist.setText(String.format(appCompatActivity.getResources().
                        getString(R.string.track_artist_subtitle), currentTrack.artistTitle,
                        DownloadProgressManager.get().getTrackProgress(currentTrack.id) + "%"));
                break;
            case 2:
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.VISIBLE);
                rpbDownload.setProgress(DownloadProgressManager.get().getTrackProgress(currentTrack.id));
                txtTrackArtist.setText(String.format(appCompatActivity.getResources().
                        getString(R.string.track_artist_subtitle), currentTrack.artistTitle,
                        DownloadProgressManager.get().getTrackProgress(currentTrack.id) + "%"));
                break;
            case 3:
                ivDownload.setVisibility(View.VISIBLE);
                rpbDownload.setVisibility(View.GONE);
                ivDownload.setImageResource(R.drawable.ic_downloaded_item);
                txtTrackArtist.setText(currentTrack.artistTitle);
                break;
        }
    }

    /**
     * Listens for the three actions the receiver handles while the activity is resumed; detach
     * removes the registration on pause, so a paused screen makes no row updates.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void attach() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.rensavo.DATA_MODIFIED");
        intentFilter.addAction("no.rensavo.OFFLINE_SYNC");
        intentFilter.addAction("no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS");

        LocalBroadcastManager.getInstance(BeatApp.getAppContext())
                .registerReceiver(downloadProgressReceiver, intentFilter);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void detach() {
        // Unregisters the same receiver instance that attach registered.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(downloadProgressReceiver);
    }

    /**
     * Opens a TrackBottomSheet for the given track under the tag "track"; being static, it needs
     * no holder instance.
     */
    public static void onTrackContextClick(AppCompatActivity ctx, View view, final Track track) {
        TrackBottomSheet sheet = new TrackBottomSheet();
        sheet.setTrack(track);
        sheet.show(ctx, "track");
    }

    /**
     * Handles a track menu selection and returns true when the item was consumed.
     */
    private static boolean onTrackMenuItemClick(AppCompatActivity ctx, Track track, MenuItem item) {
        int itemId = item.getItemId();
        // Everything except sharing needs a subscribed account
        if (itemId != R.id.trackmenu_share_facebook
                && (LoginManager.get().isVisitor() || !LoginManager.get().hasSubscription())) {
            LoginManager.get().openSubsActivity();
            return true;
        }
        if (itemId == R.id.trackmenu_explore_album) {
            ctx.startActivity(ArtistAlbumsActivity.getLaunchIntent(ctx, track));
            return true;
        } else {
            if (itemId == R.id.trackmenu_add_to_playlist) {
                ctx.startActivity(AddToPlaylistActivity.getLaunchIntentForTrack(ctx, track.id));
                return true;
            }
            if (itemId == R.id.trackmenu_share_facebook) {
                // Sharing starts no activity here; it requests the track from database and network
                // with the GetTrackV2Share key.
                DataProvider.get().requestTrack(track.id, "db_and_network", "GetTrackV2Share");
                return true;
            }
            if (itemId == R.id.trackmenu_remove_from_favourites) {
                ChangesManager.get().favouriteTrack(track.id, false);
                return true;
            }
            if (itemId == R.id.trackmenu_add_to_favourites) {
                ChangesManager.get().favouriteTrack(track.id, true);
                return true;
            }
            if (itemId == R.id.trackmenu_download) {
                // Download and remove-download both call setTrackOffline, with true and false
                // respectively.
                DataProvider.get().setTrackOffline(ctx, track, true, null);
                return true;
            }
            if (itemId == R.id.trackmenu_remove_download) {
                DataProvider.get().setTrackOffline(ctx, track, false, null);
                return true;
            }
        }
        // Any other item id is left for the caller to handle.
        return false;
    }

    /**
     * Static, so getHolder can inflate the layout before any instance exists.
     */
    public static int getLayoutRes() {
        return R.layout.listitem_album_track;
    }

}

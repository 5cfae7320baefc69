/*
 * Binds a home-screen album tile either from an AlbumInfo or from one track of a Program. For an
 * album, a tap on a video single broadcasts a video request, stops playback and hides the player,
 * while any other album opens its artist's albums screen. For a program, the row shows a play or
 * pause icon and a tap either toggles the current track or starts the program at that row. Static
 * helpers open the album bottom sheet and handle album menu actions behind a subscription check.
 */
package no.rensavo.lib.adapters.holders;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.BroadcastAction;
import no.rensavo.lib.activities.AddToPlaylistActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.dialog.bottomsheet.AlbumBottomSheet;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.Program;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GlideUtils;

public class AlbumHolder extends BaseSectionHolder<AlbumInfo> {
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.txtAlbum)
    TextView txtAlbum;
    @BindView(R.id.txtArtist)
    TextView txtArtist;
    @BindView(R.id.ibContextMenu)
    ImageButton ibContextMenu;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;
    @BindView(R.id.ivPlayVideo)
    ImageView ivPlayVideo;

    public static AlbumHolder getHolder(final AppCompatActivity appCompatActivity, ViewGroup viewGroup) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), viewGroup, false);
        return new AlbumHolder(view, appCompatActivity);
    }

    public AlbumHolder(View itemView, final AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    @Override
    public void bind(final AlbumInfo item) {
        txtAlbum.setText(item.title);
        txtArtist.setText(item.getArtist());

        // getDimension returns pixels as a float, and the cast truncates any fraction.
        int imageSize = (int) appCompatActivity.getResources().getDimension(R.dimen.cover_l);

        GlideUtils.load(
            appCompatActivity,
            item.coverUrl,
            imageSize,
            imageSize,
            R.drawable.ic_ph_album,
            imgCover
        );

        itemView.setOnClickListener(v -> {
            if (item.isVideoSingle()) {
                // The video request goes out before playback stops and the player is hidden, all
                // over the local broadcast manager.
                Intent intent = new Intent("no.rensavo.PLAY_VIDEO");
                intent.putExtra("AlbumId", item.id);

                LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);

                PlaybackController.get().stop();

                LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.HIDE_PLAYER"));
            } else {
                Intent intent = ArtistAlbumsActivity.getLaunchIntent(itemView.getContext(), item);

                itemView.getContext().startActivity(intent);
            }
        });

        ibContextMenu.setOnClickListener(v -> onContextClick(appCompatActivity, ibContextMenu, item.id));

        // Both views are set on each bind so a recycled row does not keep the previous album's
        // state.
        if (item.isVideoSingle()) {
            ibContextMenu.setVisibility(View.GONE);
            ivPlayVideo.setVisibility(View.VISIBLE);
        } else {
            ibContextMenu.setVisibility(View.VISIBLE);
            ivPlayVideo.setVisibility(View.GONE);
        }
    }

    public void bind(final Program item, final int position) {
        // position indexes item.tracks, so it must be within the track list.
        final Track track = item.tracks.get(position);

        txtAlbum.setText(track.albumTitle);
        txtArtist.setText(track.artistTitle);

        int imageSize = (int) appCompatActivity.getResources().getDimension(R.dimen.cover_l);

        GlideUtils.load(
            appCompatActivity,
            track.coverUrl,
            imageSize,
            imageSize,
            R.drawable.ic_ph_album,
            imgCover
        );

        ivPlayPause.setVisibility(View.GONE);

        final boolean hasProgram = PlaybackController.get().getProgram() != null;
        // getPositionById falls back to 0 when nothing matches, and that fallback fails the id
        // check too. So this is true exactly when some track in the program has the current id.
        // With tracks a, b and c and current b, the index is 1 and the result is true.
        final boolean isCurrentProgram = hasProgram && item.tracks.get(getPositionById(item)).id.equalsIgnoreCase(PlaybackController.get().getCurrentTrackInfoId());

        ivPlayPause.setVisibility(View.VISIBLE);

        if (hasProgram) {
            // The pause icon shows only while playback is active and only on the row whose
            // position equals the matching index. With no program loaded, the icon resource is not
            // set here.
            ivPlayPause.setImageResource(PlaybackController.get().isPlaying() && isCurrentProgram && getPositionById(item) == position ? R.drawable.ic_pause_free_music : R.drawable.ic_play_free_radio);
        }

        itemView.setOnClickListener(v -> {
            // A tap on the current track's row toggles pause and resume. A tap on any other row
            // starts the program at that position.
            if (isCurrentProgram && position == getPositionById(item)) {
                if (PlaybackController.get().isPlaying()) {
                    PlaybackController.get().pause();
                } else {
                    PlaybackController.get().resume();
                }
            } else {
                PlaybackController.get().playProgram(item, position);
            }
        });

        // Program rows never show the context menu.
        ibContextMenu.setVisibility(View.GONE);
    }

    /**
     * Returns the index of the current track, matched by id ignoring case. Returns 0 when no track
     * matches, including when there is no current id.
     */
    private int getPositionById(Program program) {
        String curTrackId = PlaybackController.get().getCurrentTrackInfoId();

        // The first case-insensitive match wins if ids repeat.
        for (int i = 0; i < program.tracks.size(); i++) {
            if (program.tracks.get(i).id.equalsIgnoreCase(curTrackId)) {
                return i;
            }
        }

        return 0;
    }

    public static int getLayoutRes() {
        return R.layout.listitem_album_homescreen;
    }

    public static void onContextClick(final AppCompatActivity appCompatActivity, View view, final String albumId) {
        // An album that is not cached falls back to an AlbumInfo built from the id alone.
        AlbumInfo albumInfo = DataProvider.get().getAlbumInfoById(albumId);

        if (albumInfo == null) {
            albumInfo = new AlbumInfo(albumId);
        }

        // Null flags default to false before the sheet receives the album.
        if (albumInfo.isAutoLoad == null) {
            albumInfo.isAutoLoad = false;
        }
        if (albumInfo.isFavourite == null) {
            albumInfo.isFavourite = false;
        }

        AlbumBottomSheet bottomSheet = new AlbumBottomSheet();
        bottomSheet.setAlbumInfo(albumInfo);

        bottomSheet.show(appCompatActivity, "album");
    }

    private static boolean onAlbumMenuItemClick(AlbumInfo albumInfo, final String albumId, final AppCompatActivity appCompatActivity, MenuItem m) {
        // Every action except the Facebook share needs a subscribed, non-visitor user; otherwise
        // the subscription screen opens and the click counts as handled.
        if (m.getItemId() != R.id.albummenu_share_facebook && (LoginManager.get().isVisitor() || !LoginManager.get().hasSubscription())) {
            LoginManager.get().openSubsActivity();

            return true;
        }

        if (m.getItemId() == R.id.albummenu_add_to_queue) {
            PlaybackController.get().addAlbumToQueue(albumInfo.id, "network", BroadcastAction.CustomAction.PLAY_LATER);

            return true;
        } else if (m.getItemId() == R.id.albummenu_share_facebook) {
            DataProvider.get().requestAlbum(albumId, "network", "GetAlbumV2Share");

            return true;
        } else if (m.getItemId() == R.id.albummenu_unfavorite) {
            ChangesManager.get().favouriteRelease(albumInfo.id, false);

            return true;
        } else if (m.getItemId() == R.id.albummenu_favorite) {
            FBEventManager.get().favorite("release", albumInfo.id);

            ChangesManager.get().favouriteRelease(albumInfo.id, true);

            return true;
        } else if (m.getItemId() == R.id.albummenu_download) {
            FBEventManager.get().download("release", albumInfo.id);

            // Download and remove-download make the same useAlbumAutoload call with the same
            // album. Only download logs an event first.
            DataProvider.get().useAlbumAutoload(albumInfo);

            return true;
        } else if (m.getItemId() == R.id.albummenu_remove_download) {
            DataProvider.get().useAlbumAutoload(albumInfo);

            return true;
        } else if (m.getItemId() == R.id.albummenu_add_to_playlist) {
            // Unlike the other branches, this one does not return early, so the method reports
            // false after starting the activity.
            appCompatActivity.startActivity(AddToPlaylistActivity.getLaunchIntentForAlbum(appCompatActivity, albumId));
        }

        return false;
    }
}

/*
 * Shows a dialog of actions for one track: download it or remove its offline copy, add it to or
 * remove it from the library, add it to a playlist, open its album or artist, and share it. A
 * caller sets the track with setTrack, can set an UpdateListener, and calls show; onCreateDialog
 * then wraps the view from createView in an AlertDialog. Which rows are visible depends on the
 * track's favourite and offline flags. Most actions pass LoginManager's subscription check, write
 * through DataProvider or ChangesManager, log an FBEventManager event, report a code to the
 * listener and dismiss the sheet. The track is kept in the instance state so a recreated sheet can
 * rebuild.
 */
package no.rensavo.lib.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blvibe.R;

import no.rensavo.lib.activities.AddToPlaylistActivity;
import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.RoundCornersTransform;
import no.rensavo.lib.utils.ValidationUtils;

public class TrackBottomSheet extends AppCompatDialogFragment {

    /**
     * Codes passed as the first argument of UpdateListener.onUpdate so the listener knows which
     * action ran; every call in this class passes an empty string as the second argument.
     */
    public static final int IS_VISITOR = -1;
    public static final int CLICK_DOWNLOAD = 0;
    public static final int CLICK_DOWNLOAD_REMOVE = 1;
    public static final int CLICK_FAVOURITE = 2;
    public static final int CLICK_UNFAVOURITE = 3;
    public static final int CLICK_ADD_TO_PLAYLIST = 4;
    public static final int CLICK_GO_TO_ALBUM = 5;
    public static final int CLICK_GO_TO_ARTIST = 6;
    public static final int CLICK_SHARE = 7;
    public static final int CLICK_PLAY_NEXT = 8;
    public static final int CLICK_PLAY_LATER = 9;

    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtArtist)
    TextView txtArtist;
    @BindView(R.id.divider)
    View divider;
    //options
    @BindView(R.id.ivDownload)
    ImageView ivDownload;
    @BindView(R.id.tvDownload)
    TextView tvDownload;
    @BindView(R.id.rlDownload)
    RelativeLayout rlDownload;
    @BindView(R.id.ivFavourite)
    ImageView ivFavourite;
    @BindView(R.id.tvFavourite)
    TextView tvFavourite;
    @BindView(R.id.rlFavourite)
    RelativeLayout rlFavourite;
    @BindView(R.id.ivAddToPlaylist)
    ImageView ivAddToPlaylist;
    @BindView(R.id.tvAddToPlaylist)
    TextView tvAddToPlaylist;
    @BindView(R.id.rlAddToPlaylist)
    RelativeLayout rlAddToPlaylist;
    @BindView(R.id.ivGoToArtist)
    ImageView ivGoToArtist;
    @BindView(R.id.tvGoToArtist)
    TextView tvGoToArtist;
    @BindView(R.id.rlGoToArtist)
    RelativeLayout rlGoToArtist;
    @BindView(R.id.ivGoToAlbum)
    ImageView ivGoToAlbum;
    @BindView(R.id.tvGoToAlbum)
    TextView tvGoToAlbum;
    @BindView(R.id.rlGoToAlbum)
    RelativeLayout rlGoToAlbum;
    @BindView(R.id.ivRemove)
    ImageView ivRemove;
    @BindView(R.id.tvRemove)
    TextView tvRemove;
    @BindView(R.id.rlRemove)
    RelativeLayout rlRemove;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;

    /**
     * The track the menu acts on. createView reads it without a null check, so setTrack or the
     * saved state must supply it before the dialog is created.
     */
    Track track;
    /**
     * Returned by ButterKnife.bind in createView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Optional, and every callback site checks it for null. It is not saved with the instance
     * state, so a recreated sheet reports to no listener until one is set again.
     */
    UpdateListener updateListener;

    /**
     * Activity given to the subscription checks and to the dialog builder. It is set by show or,
     * when the sheet is recreated, taken from getActivity in onCreateDialog.
     */
    private AppCompatActivity appCompatActivity;

    public void setTrack(Track track) {
        // Prefers the copy BeatDB returns for the same id and keeps the passed object only when
        // that lookup gives null. The argument must not be null, since its id is read first.
        this.track = BeatDB.get().getTrack(track.id);
        if (this.track == null)
            this.track = track;
    }

    public void show(AppCompatActivity fragmentManager, String tag) {
        appCompatActivity = fragmentManager;
        // Shows only while the activity is resumed, so the fragment transaction is never committed
        // after the activity's state has been saved. Otherwise the call does nothing, though the
        // activity is still remembered.
        if(fragmentManager.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED){
            show(fragmentManager.getSupportFragmentManager(), tag);
        }
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The Track is stored as a Serializable under "track", the key that onViewStateRestored
        // and onCreateDialog cast back.
        outState.putSerializable("track", track);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only fills a track that is still missing; onCreateDialog already restores it first when
        // the system recreates the sheet.
        if (track == null && savedInstanceState != null)
            track = (Track) savedInstanceState.getSerializable("track");
    }


    public View createView() {
        View contentView = View.inflate(getContext(), R.layout.bottomsheet_track_context_menu, null);
        // Each call inflates a fresh layout and rebinds every view field to it through
        // TrackBottomSheet_ViewBinding.
        unbinder = ButterKnife.bind(this, contentView);

        Resources resources = getContext().getResources();

        txtTitle.setText(track.title);
        txtArtist.setText(track.artistTitle);

        // Without a cover URL the image view keeps what the layout gives it. With one, the cover_s
        // dimension is truncated to int and used as both width and height, with cover_stub_128 and
        // main_background passed along to GlideUtils.loadRounded.
        if (ValidationUtils.present(track.coverUrl)) {
            float coverSize = resources.getDimension(R.dimen.cover_s);
            GlideUtils.loadRounded(getContext(), track.coverUrl, (int) coverSize, (int) coverSize, R.drawable.cover_stub_128, imgCover,
                    R.color.main_background, RoundCornersTransform.ALL);
        }

        // A track outside the library keeps the favourite row and never shows download. If it is
        // offline, its remove row only deletes the offline copy; otherwise the remove row is
        // hidden too.
        if (!track.isFavourite) {
            if (track.hasOfflineStatus()) {
                rlRemove.setVisibility(View.VISIBLE);
                rlRemove.setOnClickListener(v -> {
                    if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                        DataProvider.get().setTrackOffline(getActivity(), track, false, null);
                        if (updateListener != null)
                            updateListener.onUpdate(CLICK_DOWNLOAD_REMOVE, "");
                    }
                    dismiss();
                });
            } else
                rlRemove.setVisibility(View.GONE);
            rlDownload.setVisibility(View.GONE);
        } else {
            rlFavourite.setVisibility(View.GONE);
            // Library track with an offline copy: download is hidden, and remove undoes both the
            // offline copy and the library entry, reporting CLICK_DOWNLOAD_REMOVE and then
            // CLICK_UNFAVOURITE.
            if (track.hasOfflineStatus()) {
                rlDownload.setVisibility(View.GONE);
                rlRemove.setOnClickListener(v -> {
                    if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                        //remove download
                        DataProvider.get().setTrackOffline(getActivity(), track, false, null);
                        if (updateListener != null)
                            updateListener.onUpdate(CLICK_DOWNLOAD_REMOVE, "");
                        //remove from library
                        ChangesManager.get().favouriteTrack(track.id, false);
                        FBEventManager.get().downloadRemove("track", track.id);
                        FBEventManager.get().favoriteRemove("track", track.id);
                        // The flag is changed on the held Track object so it matches the change
                        // just sent to ChangesManager.
                        track.isFavourite = false;
                        if (updateListener != null)
                            updateListener.onUpdate(CLICK_UNFAVOURITE, "");
                    }
                    dismiss();
                });
            } else {
                // Library track without an offline copy: download is offered unless the track is a
                // video single, and remove only takes the track out of the library, so its label
                // is switched.
                rlDownload.setVisibility(track.isVideoSingle()?View.GONE:View.VISIBLE);

                //если трек был добавлен в коллекцию
                tvRemove.setText(getResources().getString(R.string.cm_remove_from_my_library));
                rlRemove.setOnClickListener(v -> {
                    if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                        //remove from library
                        ChangesManager.get().favouriteTrack(track.id, false);
                        FBEventManager.get().favoriteRemove("track", track.id);
                        track.isFavourite = false;
                        if (updateListener != null)
                            updateListener.onUpdate(CLICK_UNFAVOURITE, "");
                    }
                    dismiss();
                });
            }
        }

        // The download and favourite listeners are attached in every case; the branches above
        // decide whether their rows can be seen.
        rlDownload.setOnClickListener(v -> {
            // If the subscription check fails, nothing is changed or reported but the sheet is
            // still dismissed. The same holds for every gated action below.
            if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                DataProvider.get().setTrackOffline(getActivity(), track, true, null);
                FBEventManager.get().download("track", track.id);
                if (updateListener != null)
                    updateListener.onUpdate(CLICK_DOWNLOAD, "");
            }
            dismiss();
        });

        rlFavourite.setOnClickListener(v -> {
            if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                ChangesManager.get().favouriteTrack(track.id, true);
                FBEventManager.get().favorite("track", track.id);
                track.isFavourite = true;
                if (updateListener != null)
                    updateListener.onUpdate(CLICK_FAVOURITE, "");
            }
            dismiss();
        });

        rlAddToPlaylist.setOnClickListener(v -> {
            if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                Intent intent = AddToPlaylistActivity.getLaunchIntentForTrack(getActivity(), track.id);
                getActivity().startActivity(intent);
                if (updateListener != null)
                    updateListener.onUpdate(CLICK_ADD_TO_PLAYLIST, "");
            }
            dismiss();
        });

        // Album and artist navigation run without the subscription check.
        rlGoToAlbum.setOnClickListener(v -> {
            startActivity(ArtistAlbumsActivity.getLaunchIntent(getActivity(), track));
            if (updateListener != null)
                updateListener.onUpdate(CLICK_GO_TO_ALBUM, "");
            dismiss();
        });

        rlGoToArtist.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ArtistActivity.class);
            // The artist id is passed as the "ArtistId" extra.
            intent.putExtra("ArtistId", track.artistId);
            getActivity().startActivity(intent);
            if (updateListener != null)
                updateListener.onUpdate(CLICK_GO_TO_ARTIST, "");
            dismiss();
        });

        rlShare.setOnClickListener(view -> {
            if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                // Requests the track from the network tagged GetTrackV2Share and logs the share
                // event. Unlike the other gated actions, it reports no code to the listener.
                DataProvider.get().requestTrack(track.id, "network", "GetTrackV2Share");
                FBEventManager.get().share("track", track.id);
            }
            dismiss();
        });

        // Runs after the branches above, so a video single loses add-to-playlist and go-to-album
        // whatever its library state.
        rlAddToPlaylist.setVisibility(track.isVideoSingle()?View.GONE:View.VISIBLE);
        rlGoToAlbum.setVisibility(track.isVideoSingle()?View.GONE:View.VISIBLE);

        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the activity passed to show(AppCompatActivity, String), or on the host activity
        // when the sheet is recreated by the system.
        if (appCompatActivity == null)
            appCompatActivity = (AppCompatActivity) getActivity();
        if (track == null && savedInstanceState != null)
            track = (Track) savedInstanceState.getSerializable("track");
        // Both appCompatActivity and track must be set before createView runs, which is why the
        // two restores above come first.
        AlertDialog.Builder fullScreenDialogBuilder = new AlertDialog.Builder(appCompatActivity);
        fullScreenDialogBuilder.setView(createView());
        return fullScreenDialogBuilder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. unbinder is assigned only in createView, so this relies on
        // onCreateDialog having built the view.
        unbinder.unbind();
    }
}

/*
 * Builds and runs the context menu for one playlist as a dialog fragment. A caller sets the
 * playlist and an optional listener. show(activity, tag) displays the sheet only while the
 * activity is resumed, and onCreateDialog places the view from createView in an AlertDialog.
 * createView fills in the title and first cover and chooses rows from write permission, the id
 * "1", favourite state and autoload. It then attaches the handlers. Each handler gates its action
 * on the subscription check, calls DataProvider or ChangesManager, logs an event and dismisses the
 * sheet whether or not the check passed; most also report an action code.
 */
package no.rensavo.lib.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Intent;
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

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.AddToPlaylistActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.RoundCornersTransform;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.utils.ValidationUtils;
import no.rensavo.lib.views.AlertDialogContextMenu;

public class PlaylistBottomSheet extends AppCompatDialogFragment {
    /**
     * Codes for UpdateListener.onUpdate; 0 to 3 have the same values as on the album sheet, and
     * the playlist-only actions use 10 to 12.
     */
    public static final int IS_VISITOR = -1;
    public static final int CLICK_DOWNLOAD = 0;
    public static final int CLICK_DOWNLOAD_REMOVE = 1;
    public static final int CLICK_FAVOURITE = 2;
    public static final int CLICK_UNFAVOURITE = 3;
    public static final int CLICK_EDIT = 10;
    public static final int CLICK_DELETE_PLAYLIST = 11;
    public static final int CLICK_ADD_PLAYLIST_TO_PLAYLIST = 12;
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtArtist)
    TextView txtArtist;

    @BindView(R.id.rlDownload)
    RelativeLayout rlDownload;
    @BindView(R.id.rlFavourite)
    RelativeLayout rlFavourite;
    @BindView(R.id.rlUnfavourite)
    RelativeLayout rlUnfavourite;
    @BindView(R.id.rlEdit)
    RelativeLayout rlEdit;
    @BindView(R.id.rlDeletePlaylist)
    RelativeLayout rlDeletePlaylist;

    @BindView(R.id.rlRemove)
    RelativeLayout rlRemove;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    @BindView(R.id.rlAddToPlaylist)
    RelativeLayout rlAddToPlaylist;

    Unbinder unbinder;

    /**
     * Read when the view is built and again inside each handler; the favourite handlers also flip
     * its isFavourite, so any holder of this same object sees the new state.
     */
    PlaylistInfo playlistInfo;
    UpdateListener updateListener;
    /**
     * Stored by show or onCreateDialog; some handlers pass it to the subscription check, while
     * others cast getActivity() instead.
     */
    private AppCompatActivity appCompatActivity;

    public void setPlaylistInfo(PlaylistInfo playlistInfo) {
        this.playlistInfo = playlistInfo;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void show(AppCompatActivity activity, String tag) {
        this.appCompatActivity = activity;
        // Shows only while the activity is exactly RESUMED; otherwise the call just stores the
        // activity.
        if (activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) == 0) {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Called from onCreateDialog; with playlistInfo null, the inflated layout comes back unchanged
     * and no row has a click handler.
     */
    public View createView() {
        View view = View.inflate(getContext(), R.layout.bottomsheet_playlist_context_menu, null);
        unbinder = ButterKnife.bind(this, view);
        if (playlistInfo != null) {
            txtTitle.setText(playlistInfo.title);
            // Playlists have no artist line, so that text view is hidden.
            txtArtist.setVisibility(View.GONE);
            if (ValidationUtils.present(playlistInfo.uniqueAlbumCoverUrls)) {
                // The field holds comma-separated URLs and only the first is loaded: "a.jpg,b.jpg"
                // loads "a.jpg", and a value without commas is used whole.
                GlideUtils.loadRounded(getContext(), playlistInfo.uniqueAlbumCoverUrls.split(",")[0],
                        R.drawable.ic_ph_playlist, imgCover, R.color.main_background, RoundCornersTransform.ALL);
            }
            // Without write permission (and always for playlist "1") the playlist
            // cannot be edited or deleted; otherwise it cannot be (un)favourited.

            if (playlistInfo.writePermission && !playlistInfo.id.equals("1")) {
                rlFavourite.setVisibility(View.GONE);
                rlUnfavourite.setVisibility(View.GONE);
            } else {
                rlEdit.setVisibility(View.GONE);
                rlDeletePlaylist.setVisibility(View.GONE);
                // Example: id "1" with write permission also lands in this branch, so it shows
                // neither edit, delete nor either favourite row.
                if (playlistInfo.id.equals("1")) {
                    // playlist "1" can be neither favourited nor unfavourited
                    rlFavourite.setVisibility(View.GONE);
                    rlUnfavourite.setVisibility(View.GONE);
                } else if (!playlistInfo.isFavourite) {
                    // Exactly one favourite row stays visible, the one that reverses the current
                    // state.
                    rlUnfavourite.setVisibility(View.GONE);
                } else {
                    rlFavourite.setVisibility(View.GONE);
                }
            }

            // With autoload present, remove is shown and download hidden, and the reverse without
            // it; both rows make the same usePlaylistAutoload call and differ only in the event
            // logged and the code reported.
            if (BeatDB.get().hasPlaylistAutoload(playlistInfo.id)) {
                rlDownload.setVisibility(View.GONE);
            } else {
                rlRemove.setVisibility(View.GONE);
            }

            rlAddToPlaylist.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    // Launches the add-to-playlist screen with this playlist's id.
                    getActivity().startActivity(AddToPlaylistActivity.getLaunchIntentForPlaylist(getActivity(),
                            playlistInfo.id));
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_ADD_PLAYLIST_TO_PLAYLIST, "");
                    }
                }
                dismiss();
            });

            rlDownload.setOnClickListener(v -> {
                // This row, remove and favourite check the subscription against getActivity(),
                // which must be an AppCompatActivity for the cast to succeed.
                if (LoginManager.get().checkForSubscription((AppCompatActivity) getActivity())) {
                    DataProvider.get().usePlaylistAutoload(playlistInfo.id, null);
                    FBEventManager.get().download("playlist", playlistInfo.id);
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_DOWNLOAD, "");
                    }
                }
                dismiss();
            });
            rlRemove.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription((AppCompatActivity) getActivity())) {
                    DataProvider.get().usePlaylistAutoload(playlistInfo.id, null);
                    FBEventManager.get().downloadRemove("playlist", playlistInfo.id);
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_DOWNLOAD_REMOVE, "");
                    }
                }
                dismiss();
            });
            rlFavourite.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription((AppCompatActivity) getActivity())) {
                    // Shown only when not favourited, so true is sent and the in-memory flag flips
                    // from false to true.
                    ChangesManager.get().favouritePlaylist(playlistInfo.id, true);
                    FBEventManager.get().favorite("playlist", playlistInfo.id);
                    playlistInfo.isFavourite = !playlistInfo.isFavourite;
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_FAVOURITE, "");
                    }
                }
                dismiss();
            });
            rlUnfavourite.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    // Mirror of the favourite row: sends false and flips isFavourite from true to
                    // false.
                    ChangesManager.get().favouritePlaylist(playlistInfo.id, false);
                    playlistInfo.isFavourite = !playlistInfo.isFavourite;
                    FBEventManager.get().favoriteRemove("playlist", playlistInfo.id);
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_UNFAVOURITE, "");
                    }
                }
                dismiss();
            });
            rlShare.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    // Share is a network request tagged "GetPlaylistV2Share"; unlike the other
                    // rows it reports no code to the listener.
                    DataProvider.get().requestPlaylist(playlistInfo.id, "network", "GetPlaylistV2Share");
                    FBEventManager.get().share("playlist", playlistInfo.id);
                }
                dismiss();
            });
            rlDeletePlaylist.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    // The confirmation dialog is built on the activity, so it stays up after
                    // dismiss() below closes this sheet; the playlist is deleted and
                    // CLICK_DELETE_PLAYLIST reported only when OK is pressed, and cancel does
                    // nothing.
                    AlertDialog dlgQuestion = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId())
                            .setTitle(R.string.warning)
                            .setMessage(R.string.delete_playlist_confirm)
                            .setPositiveButton(R.string.ok, (di, i) -> {
                                DataProvider.get().deletePlaylist(playlistInfo.id);
                                if (updateListener != null) {
                                    updateListener.onUpdate(CLICK_DELETE_PLAYLIST, "");
                                }
                            })
                            .setNegativeButton(R.string.cancel, null).show();
                    AlertDialogContextMenu.updateColors(dlgQuestion);
                }
                dismiss();
            });
            rlEdit.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                    // PlaylistActivity gets the id in "PlaylistId" and "Edit" set to true; it is
                    // started through the fragment, which is still attached because dismiss comes
                    // after.
                    intent.putExtra("PlaylistId", playlistInfo.id);
                    intent.putExtra("Edit", true);
                    startActivity(intent);
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_EDIT, "");
                    }
                }
                dismiss();
            });
            TypefaceUtils.overrideTextFonts(view, TextView.class, TypefaceUtils.FontType.RobotoRegular);
            TypefaceUtils.applyTypeFont(txtTitle, TypefaceUtils.FontType.RobotoMedium);
            TypefaceUtils.applyTypeFont(txtArtist, TypefaceUtils.FontType.RobotoMedium);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder uses the activity stored by show(activity, tag) as context, or the host
        // activity when the sheet is recreated by the system.
        if (appCompatActivity == null)
            appCompatActivity = (AppCompatActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
        // The content goes into the AlertDialog here, so createView and its bindings run each time
        // the dialog is created.
        builder.setView(createView());
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in createView; the same binder cannot be unbound twice.
        unbinder.unbind();
    }
}

/*
 * Builds and runs the context menu for one album as a dialog fragment. A caller sets the album and
 * an optional listener, then calls show. onCreateDialog then calls createView, which inflates the
 * layout, binds its views through ButterKnife, fills in the title, the artist with the release
 * year and the cover, and picks which rows are visible from the album's favourite and autoload
 * state. It also attaches a click handler to each row. Most handlers first pass the stored
 * activity to the subscription check, then make the change, log an analytics event and report an
 * action code to the listener. Every handler dismisses the sheet, whether or not the check passed.
 */
package no.rensavo.lib.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.RoundCornersTransform;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class AlbumBottomSheet extends AppCompatDialogFragment {

    /**
     * Action codes passed as the first argument of UpdateListener.onUpdate, so the caller can tell
     * which row was used; in this class the second argument is always an empty string.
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
    @BindView(R.id.rlAddToPlaylist)
    RelativeLayout rlAddToPlaylist;
    @BindView(R.id.rlGoToArtist)
    RelativeLayout rlGoToArtist;
    @BindView(R.id.ivRemove)
    ImageView ivRemove;
    @BindView(R.id.tvRemove)
    TextView tvRemove;
    @BindView(R.id.rlRemove)
    RelativeLayout rlRemove;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;

    /**
     * Holds the binding made in createView; onDestroyView releases it.
     */
    Unbinder unbinder;
    /**
     * Read when the view is built and again inside each click handler, which reads this field at
     * click time; if it is still null when the dialog is created, createView leaves the layout
     * unfilled and sets no click handlers.
     */
    AlbumInfo albumInfo;
    UpdateListener updateListener;
    /**
     * Activity handed to the subscription checks; set by show(activity, tag), or by onCreateDialog
     * if it is still null there.
     */
    private AppCompatActivity appCompatActivity;

    public void show(AppCompatActivity activity, String tag) {
        this.appCompatActivity = activity;
        // RESUMED is the last Lifecycle state, so compareTo returning zero means the activity is
        // resumed right now; in any other state nothing is shown, though the activity is still
        // stored.
        if (activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) == 0) {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    /**
     * May be left null; every handler checks for null before calling it.
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Called from onCreateDialog; it returns the inflated view even when albumInfo is null, and
     * then the layout keeps its own texts and visibility and no row has a click handler.
     */
    public View createView() {
        View view = View.inflate(getContext(), R.layout.bottomsheet_album_context_menu, null);
        // Binding must happen before any view field below is touched; the returned Unbinder is
        // what onDestroyView releases.
        unbinder = ButterKnife.bind(this, view);
        if (albumInfo != null) {
            txtTitle.setText(albumInfo.title);
            if (albumInfo.getArtist() != null) {
                String yearPart = "";
                if (albumInfo.release_date != null) {
                    // Adds 1900 to getYear() and wraps the result with a leading space and
                    // parentheses, e.g. a getYear() of 115 gives " (2015)".
                    yearPart = " (" + (albumInfo.release_date.getYear() + 1900) + ")";
                }
                SpannableString spn = new SpannableString(albumInfo.getArtist() + yearPart);
                // Grays out only the year part: for "Adele (2015)" the artist length is 5, so the
                // span runs from index 6, the opening parenthesis, to the end; with no year the
                // text is just the name, the start would pass the end, and no span is set.
                if (albumInfo.getArtist().length() + 1 <= spn.length() && spn.length() <= spn.length()) {
                    spn.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.gray)),
                      albumInfo.getArtist().length() + 1, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                txtArtist.setText(spn);
            }
            // With no cover URL the image view keeps what the layout sets.
            if (ValidationUtils.present(albumInfo.coverUrl)) {
                GlideUtils.loadRounded(getContext(), albumInfo.coverUrl, R.drawable.ic_ph_album, imgCover,
                  R.color.main_background, RoundCornersTransform.ALL);
            }
            // Starting visibility of the download row; the branches below may hide it again, so it
            // ends up visible only for a favourite album that is not a video single and has no
            // autoload.
            rlDownload.setVisibility(albumInfo.isVideoSingle() ? View.GONE : View.VISIBLE);

            // if in my library or autoload
            if (!albumInfo.isFavourite) {
                // An album outside the library shows neither remove nor download, leaving the
                // favourite row to add it.
                rlRemove.setVisibility(View.GONE);
                rlDownload.setVisibility(View.GONE);

            } else {
                // Already favourited, so the favourite row is hidden and the remove row is used
                // instead; what it removes depends on autoload.
                rlFavourite.setVisibility(View.GONE);
                // With autoload present, the remove row both drops the autoload and unfavourites,
                // reporting CLICK_DOWNLOAD_REMOVE and then CLICK_UNFAVOURITE.
                if (BeatDB.get().hasAlbumAutoload(albumInfo.id)) {
                    rlDownload.setVisibility(View.GONE);
                    rlRemove.setOnClickListener(v -> {
                        if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                            // The same DataProvider call the download row makes; here it is
                            // reported as a removal.
                            DataProvider.get().useAlbumAutoload(albumInfo.id);
                            if (updateListener != null) {
                                updateListener.onUpdate(CLICK_DOWNLOAD_REMOVE, "");
                            }
                            // isFavourite is true in this branch, so this passes false.
                            ChangesManager.get().favouriteRelease(albumInfo.id, !albumInfo.isFavourite);
                            FBEventManager.get().downloadRemove("release", albumInfo.id);
                            FBEventManager.get().favoriteRemove("release", albumInfo.id);
                            if (updateListener != null) {
                                updateListener.onUpdate(CLICK_UNFAVOURITE, "");
                            }
                        }
                        dismiss();
                    });
                } else {
                    // Without autoload the row only unfavourites, and its label is set to match.
                    tvRemove.setText(getResources().getString(R.string.cm_remove_from_my_library));
                    rlRemove.setOnClickListener(v -> {
                        if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                            ChangesManager.get().favouriteRelease(albumInfo.id, !albumInfo.isFavourite);
                            FBEventManager.get().favoriteRemove("release", albumInfo.id);
                            if (updateListener != null) {
                                updateListener.onUpdate(CLICK_UNFAVOURITE, "");
                            }
                        }
                        dismiss();
                    });
                }
            }

            // Handlers are set on every row, hidden ones included; a row set to GONE cannot be
            // clicked, so only the visible rows act.
            rlDownload.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    DataProvider.get().useAlbumAutoload(albumInfo.id);
                    FBEventManager.get().download("release", albumInfo.id);
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_DOWNLOAD, "");
                    }
                }
                dismiss();
            });
            rlFavourite.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    // This row is visible only when isFavourite is false, so this passes true.
                    ChangesManager.get().favouriteRelease(albumInfo.id, !albumInfo.isFavourite);
                    FBEventManager.get().favorite("release", albumInfo.id);
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_FAVOURITE, "");
                    }
                }
                dismiss();
            });
            // This row skips the subscription check; the artist id goes in the "ArtistId" extra of
            // the new activity.
            rlGoToArtist.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), ArtistActivity.class);
                intent.putExtra("ArtistId", albumInfo.artistId);
                getActivity().startActivity(intent);
                if (updateListener != null) {
                    updateListener.onUpdate(CLICK_GO_TO_ARTIST, "");
                }
                dismiss();
            });

            rlAddToPlaylist.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    getActivity().startActivity(AddToPlaylistActivity.getLaunchIntentForAlbum(getActivity(),
                      albumInfo.id));
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_ADD_TO_PLAYLIST, "");
                    }
                }
                dismiss();
            });
            rlShare.setOnClickListener(v -> {
                if (LoginManager.get().checkForSubscription(appCompatActivity)) {
                    // Sharing starts as a network request for the album under the
                    // "GetAlbumV2Share" tag; no Intent is built here.
                    DataProvider.get().requestAlbum(albumInfo.id, "network", "GetAlbumV2Share");
                    FBEventManager.get().share("release", albumInfo.id);
                    if (updateListener != null) {
                        updateListener.onUpdate(CLICK_SHARE, "");
                    }
                }
                dismiss();
            });
            // Add to playlist is hidden for video singles, as on the track sheet. This line
            // overrides whatever visibility the layout sets.
            rlAddToPlaylist.setVisibility(albumInfo.isVideoSingle() ? View.GONE : View.VISIBLE);
            // All TextViews in the sheet get the regular font first, then title and artist are set
            // to medium, after the general pass.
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
        // The content goes into the AlertDialog here, so the sheet's views and click handlers
        // exist only from this call on.
        builder.setView(createView());
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in createView; the same binder throws if unbind runs on it
        // twice.
        unbinder.unbind();
    }
}

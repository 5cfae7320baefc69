/*
 * Static tap handlers shared by the playlist view holders. A playlist whose id is "-1" works as a
 * create entry: LoginManager must report a subscribed, non-visitor user, or the subscription
 * screen opens instead; otherwise a text dialog passes the typed name to ChangesManager. Any other
 * playlist either receives the content named in AddToPlaylistActivity's intent extras, after which
 * that activity closes, or opens in PlaylistActivity. toggleKeyboard and toggleOnCancel keep each
 * keyboard toggle paired across every way the dialog can close.
 */
package no.rensavo.lib.adapters.holders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blvibe.R;

import no.rensavo.lib.activities.AddToPlaylistActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.dialog.bottomsheet.PlaylistBottomSheet;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.utils.ValidationUtils;
import no.rensavo.lib.views.AlertDialogContextMenu;

public abstract class AbstractPlaylistHolder extends BaseViewHolder {
    public AbstractPlaylistHolder(View itemView, final AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    /**
     * Leaves add-to mode off, so a normal playlist opens its own screen.
     */
    public static void onPlaylistClick(PlaylistInfo playlistInfo, final AppCompatActivity appCompatActivity) {
        onPlaylistClick(playlistInfo, appCompatActivity, false);
    }

    public static void onPlaylistClick(PlaylistInfo playlistInfo, final AppCompatActivity appCompatActivity, boolean addToMode) {
        // "-1" is compared as a string, so playlistInfo.id must not be null here.
        if (playlistInfo.id.equals("-1")) {
            if (LoginManager.get().isVisitor() || !LoginManager.get().hasSubscription()) {
                LoginManager.get().openSubsActivity();

                return;
            }

            LayoutInflater inflater = appCompatActivity.getLayoutInflater();
            // Inflated with no parent because the dialog hosts this view through setView below.
            View dialogView = inflater.inflate(R.layout.dialog_edit_text, null);

            final EditText editText = dialogView.findViewById(R.id.edit_field);
            editText.setHint(R.string.playlist_hint);

            // toggleSoftInput flips the keyboard rather than setting it. Each toggle here is
            // paired with one from the OK or Cancel button or from a tap outside that cancels the
            // dialog. Back closes the keyboard itself first, so a Back that cancels toggles nothing.
            toggleKeyboard(appCompatActivity);

            editText.requestFocus();

            // toggleOnCancel wraps the builder before the buttons are set. The result of show() is
            // the live dialog that gets recoloured.
            AlertDialogContextMenu.updateColors(toggleOnCancel(new AlertDialog.Builder(appCompatActivity), () -> toggleKeyboard(appCompatActivity))
                .setTitle(R.string.create_new_playlist)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    toggleKeyboard(appCompatActivity);

                    ChangesManager.get().createPlaylist(editText.getText().toString());
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> toggleKeyboard(appCompatActivity))
                .setView(dialogView)
                .show());

            return;
        }

        if (addToMode) {
            // In add-to mode, any other activity makes the tap do nothing.
            if (appCompatActivity instanceof AddToPlaylistActivity) {
                String trackId = appCompatActivity.getIntent().getStringExtra("TrackId");
                String albumId = appCompatActivity.getIntent().getStringExtra("FromAlbumId");
                String playlistId = appCompatActivity.getIntent().getStringExtra("FromPlaylistId");

                // Only the first present extra is used, checked in the order track, album,
                // playlist. Each branch shows the same track_added_to text followed by the
                // playlist title.
                if (ValidationUtils.present(trackId)) {
                    ChangesManager.get().addTrackToPlaylist(playlistInfo.id, trackId);

                    Toast.makeText(appCompatActivity, appCompatActivity.getResources().getString(R.string.track_added_to) + " " + playlistInfo.title, Toast.LENGTH_SHORT).show();
                } else if (ValidationUtils.present(albumId)) {
                    ChangesManager.get().addAlbumToPlaylist(playlistInfo.id, albumId);

                    Toast.makeText(appCompatActivity, appCompatActivity.getResources().getString(R.string.track_added_to) + " " + playlistInfo.title, Toast.LENGTH_SHORT).show();
                } else if (ValidationUtils.present(playlistId)) {
                    ChangesManager.get().addPlaylistToPlaylist(playlistInfo.id, playlistId);

                    Toast.makeText(appCompatActivity, appCompatActivity.getResources().getString(R.string.track_added_to) + " " + playlistInfo.title, Toast.LENGTH_SHORT).show();
                }

                // The activity closes even when none of the three extras is present.
                appCompatActivity.finish();
            }
        } else {
            Intent intent = new Intent(appCompatActivity, PlaylistActivity.class);
            intent.putExtra("PlaylistId", playlistInfo.id);

            appCompatActivity.startActivity(intent);
        }
    }

    public static void onContextPlaylistClick(PlaylistInfo playlistInfo, View view, final AppCompatActivity appCompatActivity) {
        // Neither a null playlist nor the create entry gets a context sheet.
        if (playlistInfo == null || playlistInfo.id.equals("-1")) {
            return;
        }

        PlaylistBottomSheet bottomSheet = new PlaylistBottomSheet();
        bottomSheet.setPlaylistInfo(playlistInfo);

        bottomSheet.show(appCompatActivity, "playlist");
    }

    /**
     * Has the builder's dialog run toggle when a tap outside cancels it. Back closes the keyboard
     * itself first, so a Back that cancels runs nothing.
     */
    public static AlertDialog.Builder toggleOnCancel(AlertDialog.Builder builder, Runnable toggle) {
        // A one-element array lets the lambdas write shared state. Each dialog built here gets its
        // own flag.
        final boolean[] backPressed = {false};
        return builder
                .setOnKeyListener((dialog, keyCode, event) -> {
                    // Each key event overwrites the flag, so only the most recent key decides.
                    // Back then a tap outside still counts as Back.
                    backPressed[0] = keyCode == KeyEvent.KEYCODE_BACK;
                    // Returning false leaves the key to the dialog's default handling, so Back
                    // still cancels it.
                    return false;
                })
                .setOnCancelListener(dialog -> {
                    // A cancel after any key other than Back, or after no key at all, runs the
                    // toggle.
                    if (!backPressed[0]) {
                        toggle.run();
                    }
                });
    }

    public static void toggleKeyboard(AppCompatActivity appCompatActivity) {
        InputMethodManager imm = (InputMethodManager) appCompatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // The same forced toggle both opens and closes the keyboard, which is why every call
            // must be matched. Nothing happens when the service is unavailable.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}

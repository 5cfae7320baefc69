/*
 * Shared helpers for the app's fragments. It shows and dismisses a progress dialog, skipping both
 * when there is no live activity. It toggles or hides the soft keyboard and adds child fragments.
 * It starts share-publish requests by storing an id and type code and then asking DataProvider for
 * network data tagged for sharing; reset clears that pair.
 */
package no.rensavo.lib.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.views.AlertDialogContextMenu;

public abstract class BaseFragment extends Fragment {

    /**
     * Codes kept in publishType. reset sets the type to 0, which matches none of them.
     */
    private static final int TRACK = 1, PLAYLIST = 2, ALBUM = 3;

    Dialog progressDialog;
    /**
     * Only one pending publish is held: a new publish call overwrites the previous id and type.
     */
    String idToPublish = null;
    int publishType;

    public BaseFragment() {
    }

    public void showProgressDialog(String title) {
        // Nothing is shown without an attached activity or while it finishes. In that case
        // progressDialog keeps its previous value.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId())
                .setTitle(title).setView(R.layout.progressdialog).setCancelable(false);
        // Only the latest dialog is referenced. Showing twice without dismissing leaves the first
        // dialog unreachable by dismissProgressDialog.
        progressDialog = AlertDialogContextMenu.updateColors(builder.show());
    }

    void toggleKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager!= null) {
            // toggleSoftInput flips the keyboard's current state, so callers pair their calls: one
            // to open and one when the dialog closes.
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        }
    }

    public static void hideSoftKeyboard(View view){
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike toggleKeyboard, this always hides the keyboard, using the given view's window
        // token.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Default for fragments that do not load data: it only logs.
     */
    public void requestData(){
        Logger.i(this.toString() + " requestData is empty!");
    }

    public void dismissProgressDialog() {
        // While the activity is finishing, the dialog is not dismissed here and the reference is
        // kept.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void addFragment(int containerId, Fragment thirdFragment){
        // commit() schedules the transaction, so the child fragment is not yet added when this
        // method returns.
        getChildFragmentManager().beginTransaction().add(containerId, thirdFragment).commit();
    }

    void publishTrack(String trackId){
        idToPublish = trackId;
        publishType = TRACK;
        requestDataToPublish();
    }

    void publishAlbum(String albumId){
        idToPublish = albumId;
        publishType = ALBUM;
        requestDataToPublish();
    }

    void publishPlaylist(String playlistId){
        idToPublish = playlistId;
        publishType = PLAYLIST;
        requestDataToPublish();
    }

    /**
     * With publishType 0 no request is sent. The reply is not handled in this class.
     */
    private void requestDataToPublish(){
        if (publishType == TRACK)
            DataProvider.get().requestTrack(idToPublish, "network", "GetTrackV2Share");
        else if (publishType == PLAYLIST)
            DataProvider.get().requestPlaylist(idToPublish, "network", "GetPlaylistV2Share");
        else if (publishType == ALBUM)
            DataProvider.get().requestAlbum(idToPublish, "network", "GetAlbumV2Share");

    }

    void reset(){
        idToPublish = null;
        publishType = 0;
    }
}

/*
 * Shows the playlists that a track can be added to and lets the user create a new one. Each resume
 * registers two local broadcast receivers and then asks DataProvider for own and favourite
 * playlists. Their reply is filtered down to writable playlists and handed to the adapter, keeping
 * the scroll position. The create button sends visitors and users without a subscription to the
 * subscription screen. Anyone else gets a name dialog whose OK asks ChangesManager to create a
 * playlist with the track id from the arguments, and a later non-null "writablePlaylists" result
 * closes the hosting activity.
 */
package no.rensavo.lib.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.adapters.holders.AbstractPlaylistHolder;
import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.AddToPlaylistAdapter;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.views.AlertDialogContextMenu;

public class AddToPlaylistFragment extends BaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.btn_create_playlist)
    Button btnCreatePlaylist;

    private AddToPlaylistAdapter adapter;
    /**
     * Starts empty so the adapter can be built before data arrives. Each arrival replaces it with
     * a new filtered list, which is pushed to the adapter through updateAdapter.
     */
    private List<PlaylistInfo> playlists = new ArrayList<>();

    public AddToPlaylistFragment() {
    }

    /**
     * Of the three argument keys, only "TrackId" is read in this class, when a new playlist is
     * created.
     */
    public static AddToPlaylistFragment newInstance(String trackId,
                                                    String fromAlbumId, String fromPlaylistId) {
        AddToPlaylistFragment fragment = new AddToPlaylistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TrackId", trackId);
        bundle.putString("FromAlbumId", fromAlbumId);
        bundle.putString("FromPlaylistId", fromPlaylistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_to_playlist,
                container, false);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AddToPlaylistAdapter((AppCompatActivity) getActivity(), playlists);
        recyclerView.setAdapter(adapter);
        btnCreatePlaylist.setOnClickListener(v -> {
            // Checked on each click, not once at creation, so a login or subscription change
            // between clicks takes effect.
            if (LoginManager.get().isVisitor() || !LoginManager.get().hasSubscription()){
                LoginManager.get().openSubsActivity();
            } else {
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
                EditText text = dialogView.findViewById(R.id.edit_field);
                text.setHint(R.string.playlist_hint);
                // Both dialog buttons toggle the keyboard again, and so does a tap outside that
                // cancels the dialog. Back closes the keyboard itself first, so a Back that cancels
                // toggles nothing.
                toggleKeyboard();
                text.requestFocus();
                AlertDialog.Builder dialog = AbstractPlaylistHolder.toggleOnCancel(new AlertDialog.Builder(getActivity()), this::toggleKeyboard)
                        .setTitle(R.string.create_new_playlist)
                        .setPositiveButton(R.string.ok, (dialog1, which) -> {
                            toggleKeyboard();
                            // The name is sent exactly as typed. The outcome comes back as a
                            // "writablePlaylists" broadcast, which dataModifiedReceiver handles.
                            ChangesManager.get().createPlaylist(text.getText().toString(), getArguments().getString("TrackId"));
                        }).setNegativeButton(R.string.cancel, (dialog1, which) -> toggleKeyboard())
                        .setView(dialogView);
                // The dialog is recoloured after show() returns it, so the styling applies to the
                // displayed window.
                AlertDialogContextMenu.updateColors(dialog.show());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both receivers are registered before renewData runs, so the reply to that request has a
        // receiver ready. Because they are removed in onPause, broadcasts sent while paused are
        // missed, and the next resume requests the data again.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver,
                new IntentFilter("no.rensavo.DATA_ARRIVED"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataModifiedReceiver,
                new IntentFilter("no.rensavo.DATA_MODIFIED"));
        renewData();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataModifiedReceiver);
    }

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String dataTypeString = intent.getStringExtra("DataType");
            // Several data types share this action, and only the own-and-favourite playlist reply
            // is handled.
            if (dataTypeString.equals("GetOwnAndFavouritePlaylists")) {
                // A reply reaching a detached fragment is dropped before any view is touched.
                if (getActivity() == null)
                    return;
                V2Result info = intent.getParcelableExtra("V2ApiResult");
                // On an error or missing data the current list stays as it is. The warning appears
                // only when NetworkManager says sync is unavailable; otherwise nothing changes on
                // screen.
                if (info.errorRetrofit != null || info.data == null){
                    if (!NetworkManager.get().canSync()){
                        txtMessage.setText(R.string.warning_no_sync_available);
                        txtMessage.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                txtMessage.setVisibility(View.GONE);
                playlists = getWritablePlaylists((ArrayList<PlaylistInfo>) info.data);
                // The layout manager state is saved before the update and restored after it, so
                // replacing the list does not jump the view back to the top.
                Parcelable mListState = recyclerView.getLayoutManager().onSaveInstanceState();
                adapter.updateAdapter(playlists);
                recyclerView.getLayoutManager().onRestoreInstanceState(mListState);
            }
        }
    };

    BroadcastReceiver dataModifiedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String dataTypeString = intent.getStringExtra("DataType");
            if (dataTypeString.equals("writablePlaylists")) {
                PlaylistType result = intent.getParcelableExtra("V2ApiResult");
                // A null result shows the no-sync warning only when sync is unavailable, and
                // otherwise does nothing. Any non-null result finishes the hosting activity.
                if (result == null) {
                    if (!NetworkManager.get().canSync()){
                        txtMessage.setText(R.string.warning_no_sync_available);
                        txtMessage.setVisibility(View.VISIBLE);
                    }
                } else
                    getActivity().finish();
            }
        }
    };

    public void renewData() {
        // The reply arrives as a "no.rensavo.DATA_ARRIVED" broadcast with DataType
        // "GetOwnAndFavouritePlaylists", which dataReceiver handles.
        DataProvider.get().requestOwnAndFavouritePlaylists("db_and_network");
    }

    /**
     * Keeps entries that have writePermission and whose id is not "1", in their original order.
     * For example, [id "1" writable, id "7" writable, id "9" not writable] gives [id "7"].
     */
    private ArrayList<PlaylistInfo> getWritablePlaylists(ArrayList<PlaylistInfo> playlists) {
        ArrayList<PlaylistInfo> arrayList = new ArrayList<>();
        for (PlaylistInfo info : playlists) {
            if (info.writePermission && !info.id.equals("1"))
                arrayList.add(info);
        }
        return arrayList;
    }
}

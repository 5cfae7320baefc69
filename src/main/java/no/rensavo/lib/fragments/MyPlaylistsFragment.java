/*
 * Shows the user's favourite playlists as a pager page and lets a subscribed user create a new
 * playlist. requestData asks the data provider for favourites from database and network, and the
 * answers arrive as local broadcasts handled by dataReceiver, which is handed out through
 * getDataReceiver. dataReceiver fills the adapter model, shows or hides the empty view and stops
 * the refresh spinner. A second receiver, registered only between onResume and onPause, reacts to
 * data-modified broadcasts about writable playlists. Visitors get no request and see the empty
 * view.
 */
package no.rensavo.lib.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.OnClick;

import com.blvibe.R;

import no.rensavo.lib.adapters.holders.AbstractPlaylistHolder;
import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.PagerListener;
import no.rensavo.lib.model.BatchData;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.views.AlertDialogContextMenu;

public class MyPlaylistsFragment extends BasePlaylistsFragment implements PagerListener {
    /**
     * Only broadcasts whose DataType is BatchRequestFavourite are used, and nothing happens once
     * the fragment's view is gone.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final View root = getView();
            if (root == null)
                return;

            // Every broadcast reaching here must carry DataType; getStringExtra gives null when it
            // is absent and equals would then throw.
            if (intent.getStringExtra("DataType").equals("BatchRequestFavourite")) {
                final V2Result result;

                if (getActivity() == null)
                    return;

                result = intent.getParcelableExtra("V2ApiResult");

                // An error or missing data both count as failure: the spinner stops, the error is
                // logged, and the no-sync warning appears only when syncing is impossible; the
                // list keeps its earlier content.
                if (result.errorRetrofit != null || result.data == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (result.errorRetrofit != null)
                        RuntimeLogger.add(result.errorRetrofit, true);
                    if (result.webRequestNotExecuted)
                        RuntimeLogger.add("result.webRequestNotExecuted", true);
                    if (!NetworkManager.get().canSync()) {
                        ((TextView) getView().findViewById(R.id.txtMessage)).setText(R.string.warning_no_sync_available);
                        getView().findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
                    }
                } else {
                    txtMessage.setVisibility(View.GONE);
                    // result.data is cast to BatchData, so this DataType must always carry that
                    // payload.
                    mFilteredDataAdapterModel.setPlaylists(((BatchData) result.data).getPlaylists());

                    // The spinner stops only for network results; since requestData asks for
                    // database and network, a database answer arriving first leaves it spinning
                    // until the network one comes.
                    if ("network".equalsIgnoreCase(intent.getStringExtra("V2DataSourceType")))
                        swipeRefreshLayout.setRefreshing(false);

                    // The empty view follows the model: zero playlists shows it, any other count
                    // hides it.
                    if (mFilteredDataAdapterModel.getPlaylistsCount() == 0)
                        rlEmpty.setVisibility(View.VISIBLE);
                    else
                        rlEmpty.setVisibility(View.GONE);

                    aFilteredDataAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    BroadcastReceiver dataModifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getStringExtra("DataType").equals("writablePlaylists")) {
                // The extra is read as a PlaylistType; null shows the no-sync warning when syncing
                // is impossible, and any non-null result finishes the hosting activity.
                if ((PlaylistType) intent.getParcelableExtra("V2ApiResult") == null) {
                    if (!NetworkManager.get().canSync()) {
                        txtMessage.setText(R.string.warning_no_sync_available);
                        txtMessage.setVisibility(View.VISIBLE);
                    }
                } else {
                    getActivity().finish();
                }
            }
        }
    };

    @OnClick(R.id.btn_create_playlist)
    void onCreateClick() {
        // Visitors and users without a subscription are sent to the subscription screen instead of
        // getting the dialog.
        if (LoginManager.get().isVisitor() || !LoginManager.get().hasSubscription()) {
            LoginManager.get().openSubsActivity();
        } else {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_edit_text, null);
            final EditText editText = dialogLayout.findViewById(R.id.edit_field);
            editText.setHint(R.string.playlist_hint);

            // The keyboard is toggled on opening, and again by either button or by a tap outside
            // that cancels the dialog to undo it. Back closes the keyboard itself first, so a Back
            // that cancels toggles nothing.
            toggleKeyboard();
            editText.requestFocus();

            // The builder is wrapped by toggleOnCancel, shown, and the dialog returned by show is
            // then recoloured.
            AlertDialogContextMenu.updateColors(AbstractPlaylistHolder.toggleOnCancel(new AlertDialog.Builder(getActivity()), this::toggleKeyboard)
                    .setTitle(R.string.create_new_playlist)
                    .setPositiveButton(R.string.ok, (dialog, id) -> {
                        toggleKeyboard();
                        // The text goes to createPlaylist as typed; no check on it is made here,
                        // so an empty name is passed on too.
                        ChangesManager.get().createPlaylist(editText.getText().toString());
                    })
                    .setNegativeButton(R.string.cancel, (dialog, id) -> {
                        toggleKeyboard();
                    })
                    .setView(dialogLayout)
                    .show());
        }
    }

    public static MyPlaylistsFragment getPlaylistFragment() {
        return new MyPlaylistsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because this receiver lives only from onResume to onPause, creation results reach the
        // fragment only while it is resumed.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataModifiedReceiver,
                new IntentFilter("no.rensavo.DATA_MODIFIED"));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataModifiedReceiver);
    }

    @Override
    BroadcastReceiver getDataReceiver() {
        return dataReceiver;
    }

    @Override
    public void requestData() {
        if (LoginManager.get().isVisitor()) {
            // For a visitor the model is cleared and the empty view shown without making any
            // request.
            mFilteredDataAdapterModel.clearAll();
            swipeRefreshLayout.setRefreshing(false);
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            // The spinner is started before the request so that dataReceiver can stop it when the
            // answer arrives.
            swipeRefreshLayout.setRefreshing(true);
            DataProvider.get().requestFavourite("db_and_network", false);
            rlEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected() {
        // Each time the pager selects this page the data is requested again.
        requestData();
    }
}

/*
 * Shows favourite albums of one type through the list views and model of BaseAlbumsFragment.
 * requestData shows the spinner and asks DataProvider for favourites from the database and the
 * network. The reply comes back as a broadcast to dataReceiver, which is handed to the base class
 * through getDataReceiver. The receiver keeps only broadcasts for this type, splits the albums by
 * isVideoSingle, updates the model and the empty panel, and then refreshes the adapter. Visitors
 * get the empty panel with no request, and each pager selection reloads.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blvibe.R;

import java.util.ArrayList;

import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.RequestV2FavouriteAlbums;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.PagerListener;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.utils.RuntimeLogger;

/**
 * Shows the user's favourite albums, filtered by type.
 */
public class MyAlbumsFragment extends BaseAlbumsFragment implements PagerListener {
    /**
     * Argument key for the type string that onCreate reads.
     */
    public static final String TYPE_EXTRA = "type_extra";

    private String type;


    /**
     * onCreate reads getArguments() with no null check, so every instance needs an arguments
     * bundle containing TYPE_EXTRA, as this factory supplies for "audio".
     */
    public static MyAlbumsFragment getAudioFragment() {
        MyAlbumsFragment fragment = new MyAlbumsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_EXTRA, "audio");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString(TYPE_EXTRA);
    }

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the spinner for every broadcast, even one for another data type or one
            // arriving after the view is gone.
            swipeRefreshLayout.setRefreshing(false);
            if (getView() == null) {
                return;
            }
            // An "audio" type, matched without regard to case, expects the audio DataType; any
            // other type expects the video DataType.
            if (intent.getStringExtra("DataType").equals("audio".equalsIgnoreCase(type) ? RequestV2FavouriteAlbums.getAudioType() : RequestV2FavouriteAlbums.getVideoType())) {
                if (getActivity() == null) {
                    return;
                }

                V2Result result = intent.getParcelableExtra("V2ApiResult");
                // Failure means a retrofit error or null data. Errors are logged, the list is left
                // as it was, and the no-sync warning appears only when NetworkManager reports that
                // syncing is unavailable.
                if (result.errorRetrofit != null || result.data == null) {
                    if (result.errorRetrofit != null) {
                        RuntimeLogger.add(result.errorRetrofit, true);
                    }
                    if (result.webRequestNotExecuted) {
                        RuntimeLogger.add("result.webRequestNotExecuted", true);
                    }
                    if (!NetworkManager.get().canSync()) {

                        TextView txtMessage = getView().findViewById(R.id.txtMessage);
                        txtMessage.setText(R.string.warning_no_sync_available);
                        getView().findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Make sure to remove lurking warning tests added earlier
                    txtMessage.setVisibility(View.GONE);

                    //TODO : use 'single' or 'other' to determine section?
                    if ("video".equals(type)) {
                        // Only the exact string "video" keeps video singles; every other type
                        // keeps the albums that are not video singles. For three albums, one of
                        // them a video single, "video" shows one album and "audio" shows two.
                        ArrayList<AlbumInfo> albums = new ArrayList<>();
                        // An unchecked cast: result.data must be an ArrayList of AlbumInfo, or
                        // this throws.
                        ArrayList<AlbumInfo> dataAlbums = (ArrayList<AlbumInfo>) result.data;
                        for (AlbumInfo each : dataAlbums) {
                            if (each.isVideoSingle()) {
                                albums.add(each);

                            }
                        }
                        mFilteredDataAdapterModel.setAlbums(albums);
                    } else {
                        ArrayList<AlbumInfo> albums = new ArrayList<>();
                        ArrayList<AlbumInfo> dataAlbums = (ArrayList<AlbumInfo>) result.data;
                        for (AlbumInfo each : dataAlbums) {
                            if (!each.isVideoSingle()) {
                                albums.add(each);
                            }
                        }
                        mFilteredDataAdapterModel.setAlbums(albums);
                    }
                    // The empty panel appears only for a zero count from the "network" source. A
                    // zero count from any other source, such as a database read, leaves the panel
                    // hidden.
                    if (mFilteredDataAdapterModel.getAlbumsCount() == 0
                            && "network".equalsIgnoreCase(intent.getStringExtra("V2DataSourceType"))) {
                        rlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        rlEmpty.setVisibility(View.GONE);
                    }


                    aFilteredDataAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    BroadcastReceiver getDataReceiver() {
        return dataReceiver;
    }

    @Override
    public void requestData() {
        // Visitors get no request: the model is cleared and the empty panel is shown at once.
        if (LoginManager.get().isVisitor()) {
            mFilteredDataAdapterModel.clearAll();
            swipeRefreshLayout.setRefreshing(false);
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setRefreshing(true);
            // The reply arrives later through dataReceiver, which stops the spinner.
            DataProvider.get().requestFavouriteAlbums(type, "db_and_network");
            rlEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_albums;
    }

    @Override
    public void onPageSelected() {
        // Reloads each time the pager selects this page.
        requestData();
    }
}

/*
 * Lists favourite albums, split by whether each album is a video single, as a pager page. The type
 * argument read in onCreate picks both the DataType awaited in broadcasts and which albums are
 * kept: "video" keeps video singles, any other value keeps the rest. requestData asks for
 * favourite albums of that type from database and network, and dataReceiver filters the answer
 * into the adapter model and shows or hides the empty view. getVideoFragment sets type to "video".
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

public class MyVideosFragment extends BaseAlbumsFragment implements PagerListener {
	public static final String TYPE_EXTRA = "type_extra";

	private String type;

	BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			V2Result result;

			// The spinner stops on every broadcast received, before the DataType is checked,
			// including broadcasts meant for other pages.
			swipeRefreshLayout.setRefreshing(false);

			final View root = getView();
			if (root == null)
				return;

			// "audio" in any case selects the audio DataType; every other type, null included,
			// selects the video one.
			if (intent.getStringExtra("DataType").equals(
					"audio".equalsIgnoreCase(type) ? RequestV2FavouriteAlbums.getAudioType()
							: RequestV2FavouriteAlbums.getVideoType())) {
				if (getActivity() == null)
					return;

				result = intent.getParcelableExtra("V2ApiResult");

				// On failure the list keeps its earlier content; the no-sync warning appears only
				// when syncing is impossible.
				if (result.errorRetrofit != null || result.data == null) {
					if (result.errorRetrofit != null)
						RuntimeLogger.add(result.errorRetrofit, true);
					if (result.webRequestNotExecuted)
						RuntimeLogger.add("result.webRequestNotExecuted", true);
					if (!NetworkManager.get().canSync()) {
						((TextView) getView().findViewById(R.id.txtMessage)).setText(
								R.string.warning_no_sync_available);
						getView().findViewById(R.id.txtMessage).setVisibility(
								View.VISIBLE);
					}
				} else {
					txtMessage.setVisibility(View.GONE);

                    // This match is exact and case-sensitive, unlike the audio check above: a type
                    // of "Video" waits for the video DataType but keeps only albums that are not
                    // video singles.
                    if ("video".equals(type)) {
                        ArrayList<AlbumInfo> list = new ArrayList<>();

                        // result.data is cast unchecked to a list of AlbumInfo, so a different
                        // payload would throw ClassCastException here.
                        for (AlbumInfo album: (ArrayList<AlbumInfo>) result.data) {
                            if (album.isVideoSingle()) {
                                list.add(album);
                            }
                        }
                        // For example, three albums with one video single give a one-album list
                        // here, and the other branch would keep the other two.
                        mFilteredDataAdapterModel.setAlbums(list);
                    } else {
                        ArrayList<AlbumInfo> list = new ArrayList<>();

                        for (AlbumInfo album: (ArrayList<AlbumInfo>) result.data) {
                            if (!album.isVideoSingle()) {
                                list.add(album);
                            }
                        }
                        mFilteredDataAdapterModel.setAlbums(list);
                    }

					// Zero albums after filtering shows the empty view even when the result itself
					// was not empty.
					if (mFilteredDataAdapterModel.getAlbumsCount() == 0)
						rlEmpty.setVisibility(View.VISIBLE);
					else
						rlEmpty.setVisibility(View.GONE);

					aFilteredDataAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	public static MyVideosFragment getVideoFragment() {
		MyVideosFragment fragment = new MyVideosFragment();
		Bundle args = new Bundle();
		String tag = "video";

		args.putString(TYPE_EXTRA, tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set, as getVideoFragment does; a fragment made with the bare
		// constructor throws here.
		type = getArguments().getString(TYPE_EXTRA);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_my_video_albums;
	}

	@Override
	BroadcastReceiver getDataReceiver() {
		return dataReceiver;
	}

	@Override
	public void requestData() {
		if (LoginManager.get().isVisitor()) {
			mFilteredDataAdapterModel.clearAll();
			swipeRefreshLayout.setRefreshing(false);
			rlEmpty.setVisibility(View.VISIBLE);
		} else {
			// The spinner is started here and stopped by dataReceiver when any broadcast arrives.
			swipeRefreshLayout.setRefreshing(true);
			DataProvider.get().requestFavouriteAlbums(type, "db_and_network");
			rlEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageSelected() {
		requestData();
	}
}

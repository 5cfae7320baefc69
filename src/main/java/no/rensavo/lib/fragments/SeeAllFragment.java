/*
 * Shows a full-screen list for one content category, chosen by a Mode ordinal held in the fragment
 * arguments. On resume it registers a local broadcast receiver and asks DataProvider for that
 * mode's data. On pause it unregisters. Results arrive later as DATA_ARRIVED broadcasts carrying a
 * V2Result; the receiver filters them by DataType, pulls out the list that fits the mode and hands
 * it to the adapter. Pull-to-refresh and DATA_MODIFIED broadcasts repeat the request.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.SeeAllAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.ArtistTop;
import no.rensavo.lib.model.BatchData;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.GroupsOfBanners;
import no.rensavo.lib.model.SearchResult;
import no.rensavo.lib.utils.TypefaceUtils;

public class SeeAllFragment extends Fragment
{
	/**
	 * DATA_BUNDLE names the intent extra whose bundle becomes the arguments; TITLE, MODE and DATA
	 * are keys inside that bundle.
	 */
	public static final String DATA_BUNDLE = "data_bundle";
	public static final String TITLE = "title";
	/**
	 * Holds the Mode ordinal, so reordering the enum constants changes which mode a caller's int
	 * selects.
	 */
	public static final String MODE = "mode";
	/**
	 * Identifier string forwarded to the request for group-of-albums, artist-top and
	 * artist-release modes.
	 */
	public static final String DATA = "data";

	@BindView(R.id.tvTitle)
	TextView tvTitle;

	@BindView(R.id.recycler)
	RecyclerView recycler;

	@BindView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;

	private SeeAllAdapter adapter;
	private Mode mode;
	/**
	 * Starts empty so the adapter built in onViewCreated has a list; the receiver replaces it
	 * wholesale on each arrival rather than appending.
	 */
	private List data = new ArrayList();

	@OnClick(R.id.ivBack)
	void onBack()
	{
		// Closes the whole hosting activity, not just this fragment.
		getActivity().finish();
	}

	public static SeeAllFragment getInstance(Intent intent)
	{
		SeeAllFragment seeAllFragment = new SeeAllFragment();
		// Callers must put TITLE, MODE and, where needed, DATA into the bundle stored under
		// DATA_BUNDLE.
		seeAllFragment.setArguments(intent.getBundleExtra(DATA_BUNDLE));
		return seeAllFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_see_all, container, false);
		ButterKnife.bind(this, rootView);
		// Applies the font to every TextView and EditText under the root.
		TypefaceUtils.overrideTextFonts(rootView, TextView.class, TypefaceUtils.FontType.RobotoRegular);
		TypefaceUtils.overrideTextFonts(rootView, EditText.class, TypefaceUtils.FontType.RobotoRegular);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Resolved by ordinal: MODE 2 gives MODE_POPULAR_ARTISTS with item type 5; a missing MODE
		// key reads as 0, giving MODE_GROUPS_OF_FEATURED_PLAYLISTS.
		mode = Mode.values()[getArguments().getInt(MODE)];
		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		recycler.setAdapter(adapter = new SeeAllAdapter(mode.getItemType(), data, (AppCompatActivity) getActivity()));
		tvTitle.setText(getArguments().getString(TITLE));
		// requestData turns the spinner on; the receiver turns it off when a broadcast arrives.
		swipeRefreshLayout.setOnRefreshListener(this::requestData);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("no.rensavo.DATA_ARRIVED");
		filter.addAction("no.rensavo.DATA_MODIFIED");
		// Broadcasts sent while paused are missed, so the requestData below refetches on every
		// resume.
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, filter);

		requestData();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
	}

	BroadcastReceiver dataReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Stops the spinner for any broadcast of either action, even one whose DataType is not
			// for this screen.
			swipeRefreshLayout.setRefreshing(false);
			if (getView() == null)
				return;
			// A DeletePlaylist result triggers a new request instead of using its payload. A
			// GetTrackV2 result only redraws rows with the current list, and DATA_MODIFIED also
			// re-requests.
			if (intent.getAction().equals("no.rensavo.DATA_ARRIVED"))
			{
				if ("DeletePlaylist".equalsIgnoreCase(intent.getStringExtra("DataType")))
					requestData();
				else if (isTarget(intent.getStringExtra("DataType")))
				{
					// in that case the activity is already gone
					if (getActivity() == null)
						return;
					V2Result result = intent.getParcelableExtra("V2ApiResult");
					// With no payload the list is left as is; the warning shows only when
					// NetworkManager reports syncing is unavailable.
					if (result.data == null)
					{
						if (!NetworkManager.get().canSync())
						{
							((TextView) getView().findViewById(R.id.txtMessage)).setText(R.string.warning_no_sync_available);
							getView().findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
						}
						return;
					}
					// Each case takes the payload only if it has the type expected for the mode;
					// otherwise it breaks and data keeps its previous list.
					switch (mode)
					{
						case MODE_GROUPS_OF_FEATURED_PLAYLISTS:
						case MODE_PLAYLISTS_FEATURED:
							if (result.data instanceof List)
								data = (List) result.data;
							break;
						case MODE_MY_AND_FAVORITED_PLAYLISTS:
							if (!(result.data instanceof BatchData))
								break;
							BatchData myAndFavoritedPlaylists = (BatchData) result.data;
							data = myAndFavoritedPlaylists.getPlaylists();
							break;
						case MODE_MOST_LISTENING_ARTIST_TOP:
							if (!(result.data instanceof ArtistTop))
								break;
							ArtistTop artistTop = (ArtistTop) result.data;
							data = artistTop.getTracks();
							break;
						case MODE_POPULAR_ARTISTS:
						case MODE_GENRES:
							if (!(result.data instanceof GroupsOfBanners))
								break;
							GroupsOfBanners groupOfBanners = (GroupsOfBanners) result.data;
							data = groupOfBanners.banners;
							break;
						case MODE_GROUP_OF_ALBUMS:
							if (!(result.data instanceof GroupsOfAlbums))
								break;
							GroupsOfAlbums groupsOfAlbums = (GroupsOfAlbums) result.data;
							data = groupsOfAlbums.albums;
							break;
						case MODE_ARTIST_RELEASES_AUDIO:
						case MODE_ARTIST_RELEASES_VIDEO:
							// Artist releases may arrive as an ArtistTop, which supplies albums,
							// or as a SearchResult, which supplies items.
							if (result.data instanceof ArtistTop)
							{
								data = ((ArtistTop) result.data).getAlbums();
								break;
							}
							if (!(result.data instanceof SearchResult))
								break;
							SearchResult searchResult = (SearchResult) result.data;
							data = searchResult.items;
							break;
					}
					// Runs even when no case matched, resubmitting the current list.
					adapter.update(data);
				}
				else if (intent.getStringExtra("DataType").equals("GetTrackV2"))
					adapter.notifyDataSetChanged();
			}
			else if (intent.getAction().equals("no.rensavo.DATA_MODIFIED"))
				requestData();
		}
	};

	/**
	 * Starts the spinner and fires the mode's DataProvider request; nothing is returned here, and
	 * results come back through dataReceiver.
	 */
	void requestData()
	{
		swipeRefreshLayout.setRefreshing(true);
		switch (mode)
		{
			case MODE_MY_AND_FAVORITED_PLAYLISTS:
				DataProvider.get().requestFavourite("db_and_network", false);
				break;
			case MODE_MOST_LISTENING_ARTIST_TOP:
				DataProvider.get().requestSeeAllArtistTop(getArguments().getString(DATA), 0, 100);
				break;
			case MODE_GROUPS_OF_FEATURED_PLAYLISTS:
				DataProvider.get().requestGroupsOfFeaturedPlaylists("db_and_network");
				break;
			case MODE_PLAYLISTS_FEATURED:
				DataProvider.get().requestRecommendedPlaylists("network");
				break;
			case MODE_GROUP_OF_ALBUMS:
				DataProvider.get().requestGroupOfAlbums( getArguments().getString(DATA), "db_and_network");
				break;
			case MODE_POPULAR_ARTISTS:
				// Popular artists and genres use the same request with different group arguments;
				// both answer with GroupsOfBanners.
				DataProvider.get().requestGroupOfBannersSeeAll("3", "db_and_network");
				break;
			case MODE_ARTIST_RELEASES_AUDIO:
				DataProvider.get().requestArtistAlbumTop(getArguments().getString(DATA), "audio", 0, 100);
				break;
			case MODE_ARTIST_RELEASES_VIDEO:
				DataProvider.get().requestArtistAlbumTop(getArguments().getString(DATA), "video", 0, 100);
				break;
			case MODE_GENRES:
				DataProvider.get().requestGroupOfBannersSeeAll("2", "db_and_network");
				break;
		}
	}

	/**
	 * DataType values whose payload this screen reads. A new request added in requestData needs
	 * its type listed here, or its results never reach the switch.
	 */
	private boolean isTarget(String type)
	{
		return type.equals("GetGroupOfAlbumsV2")
				|| type.equals("BatchRequestFavourite")
				|| type.equals("GetRecommendedPlaylists")
				|| type.equals("GetArtistAlbumsTopaudio")
				|| type.equals("GetArtistAlbumsTopvideo")
				|| type.equals("BatchRequestArtistTopSeeAll")
				|| type.equals("RequestV2GroupOfBannersSeeAll")
				|| type.equals("GetGroupsOfFeaturedPlaylistV2");
	}

	/**
	 * Each constant carries the item type passed to SeeAllAdapter; several modes share one, such
	 * as 1 for albums and both artist-release modes.
	 */
	public enum Mode
	{
		MODE_GROUPS_OF_FEATURED_PLAYLISTS(4),
		MODE_GROUP_OF_ALBUMS(1),
		MODE_POPULAR_ARTISTS(5),
		MODE_MOST_LISTENING_ARTIST_TOP(3),
		MODE_ARTIST_RELEASES_VIDEO(1),
		MODE_PLAYLISTS_FEATURED(2),
		MODE_ARTIST_RELEASES_AUDIO(1),
		MODE_MY_AND_FAVORITED_PLAYLISTS(2),
		MODE_GENRES(6);

		private int itemType;

		Mode(int itemType)
		{
			this.itemType = itemType;
		}

		public int getItemType()
		{
			return itemType;
		}
	}
}

/*
 * Shows one playlist's tracks in a pull-to-refresh list and lets the user reorder them by
 * dragging, delete one by swiping left, and rename the playlist through a custom action bar.
 * onResume registers three local broadcast receivers and asks DataProvider for the playlist; the
 * data receiver stores the arriving PlaylistType in playListType and hands it to the adapter, and
 * onPause unregisters the receivers again. Moves and deletions change playListType's track list in
 * place and set isEdited. Leaving edit mode sends a rename when the title text changed, and copies
 * the edited track list onto the activity's playlist before patching it through ChangesManager.
 * The host activity must be a PlaylistActivity with a support action bar.
 */
package no.rensavo.lib.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.Collections;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.adapters.holders.AbstractPlaylistHolder;
import no.rensavo.lib.adapters.recycler.PlaylistAdapter;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.OnDragDeleteListener;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.views.AlertDialogContextMenu;

public class PlaylistFragment extends BaseFragment {
	@BindView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mPullToRefreshLayout;
	@BindView(R.id.list)
	RecyclerView recyclerView;
	@BindView(R.id.txtMessage)
	TextView message;

	EditText etTitle;
	TextView tvTitle;
	ImageButton ibBack;
	ImageButton ibContextMenu;

	PlaylistAdapter adapter;

	/**
	 * Null until the first successful GetPlaylistV2 result arrives; the adapter is built with
	 * whatever this holds at view creation, and later results reach it through notifyData.
	 */
	private PlaylistType playListType;
	//Is playlist edited
	private boolean isEdited = false;

	/**
	 * Reacts only to a DeletePlaylist DataType, compared ignoring case, and only redraws the rows
	 * from data the adapter already holds; no new request is made.
	 */
	BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String dataType = intent.getStringExtra("DataType");
			if (dataType.equalsIgnoreCase("DeletePlaylist")) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The spinner is stopped for every DATA_ARRIVED broadcast, whatever its DataType,
			// before the type is checked.
			mPullToRefreshLayout.setRefreshing(false);

			String dataType = intent.getStringExtra("DataType");
			if (dataType.equals("GetPlaylistV2")) {

				if (getActivity() == null) {
					RuntimeLogger.add("Unexpected: PlaylistFragment.dataReceiver, getActivity()==null", true);
					return;
				}
				if (((BaseActivity) getActivity()).isRefreshing()) {
					((BaseActivity) getActivity()).endRefresh();
				}

				V2Result result = intent.getParcelableExtra("V2ApiResult");
				// A failed or empty result leaves the current list and title in place; the user
				// sees the warning only when NetworkManager reports that syncing is impossible,
				// otherwise the failure only reaches the log.
				if (result.errorRetrofit != null || result.data == null) {
					if (result.errorRetrofit != null) {
						RuntimeLogger.add(result.errorRetrofit, true);
					}
					if (result.webRequestNotExecuted) {
						RuntimeLogger.add("result.webRequestNotExecuted", true);
					}
					if(!NetworkManager.get().canSync()) {
						message.setText(R.string.warning_no_sync_available);
						message.setVisibility(View.VISIBLE);
					}
				} else {
					message.setVisibility(View.GONE);
					// Both title views get the same text, so setEditableMode finds no difference,
					// and sends no rename, until the user edits etTitle.
					playListType = (PlaylistType) result.data;
					tvTitle.setText(playListType.getPlaylistInfo().title);
					etTitle.setText(playListType.getPlaylistInfo().title);
					adapter.notifyData(playListType);
				}
			}
		}
	};


	BroadcastReceiver dataModifiedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String dataType = intent.getStringExtra("DataType");
			// A favourite change for this playlist, with ids compared ignoring case, updates only
			// the flag on the held copy and redraws it without a new request.
			if (dataType.equals("playlistWithTracks")) {
				String playlistId = intent.getStringExtra("PlaylistId");
				if (playListType != null && playlistId.equalsIgnoreCase(playListType.getId())) {
					playListType.getPlaylistInfo().isFavourite = intent.getBooleanExtra("IsFavorite", false);
					adapter.notifyData(playListType);
				}
			}
			// A change to any track in this playlist reloads it from DB and network; the loop
			// returns at the first match, so one broadcast sends at most one request. Unrelated
			// tracks, or no playlist loaded yet, cause nothing.
			if (dataType.equals("track")) {
				String trackId = intent.getStringExtra("TrackId");
				if (playListType == null) return;
				if (playListType.getTracks() != null) {
					for (Track t : playListType.getTracks()) {
						if (t.getTrackInfo().id.equals(trackId)) {
							refresh();
							return;
						}
					}
				}
			}
		}

		private void refresh() {
			DataProvider.get().requestPlaylist(getPlaylistId(), "db_and_network");
		}
	};

	/**
	 * Vertical drags reorder rows and a left swipe deletes one; the adapter can also start a drag
	 * through onStartDrag.
	 */
	ItemTouchHelper mIth = new ItemTouchHelper(
			new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {
				@Override
				public boolean onMove(RecyclerView recyclerView,
													RecyclerView.ViewHolder holder,
													RecyclerView.ViewHolder target) {
					// The track list is reordered by adjacent swaps so the rows between shift by
					// one: moving 1 to 3 swaps (1,2) then (2,3), turning [A,B,C,D] into [A,C,D,B].
					int fromPosition = holder.getAdapterPosition();
					int toPosition = target.getAdapterPosition();
					// A holder with no adapter position (-1) cancels the move.
					if (fromPosition < 0) return false;
					if (toPosition > playListType.getTracks().size()) return false;
					if (fromPosition < toPosition) {
						for (int i = fromPosition; i < toPosition; i++) {
							Collections.swap(playListType.getTracks(), i, i + 1);
						}
					} else {
						// Moving 3 to 1 swaps (3,2) then (2,1), turning [A,B,C,D] into [A,D,B,C];
						// the guard skips the swap with index -1 when the target has no position
						// (-1).
						for (int i = fromPosition; i > toPosition; i--) {
							if (i-1 >= 0) {
								Collections.swap(playListType.getTracks(), i, i - 1);
							}
						}
					}
					adapter.notifyItemMoved(fromPosition, toPosition);
					// The new order stays local until edit mode is left.
					isEdited = true;
					return true;
				}

				@Override
				public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
						onDeleteTrack(viewHolder);
				}
			});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_playlist, container, false);
		ButterKnife.bind(this, v);
		mIth.attachToRecyclerView(recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mPullToRefreshLayout.setOnRefreshListener(this::requestData);
		mPullToRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));

		// The adapter starts with playListType as it is now, which is null on first creation, and
		// gets the loaded playlist through notifyData; its drag-handle and delete callbacks go to
		// the same ItemTouchHelper and onDeleteTrack as the gestures.
		recyclerView.setAdapter(adapter = new PlaylistAdapter(playListType, (AppCompatActivity) getActivity(), new OnDragDeleteListener() {
			@Override
			public void onStartDrag(RecyclerView.ViewHolder holder) {
				mIth.startDrag(holder);
			}
			@Override
			public void onDelete(RecyclerView.ViewHolder holder) {
				onDeleteTrack(holder);
			}
		}));
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Inflated with no parent; once set as the custom view its parent is the Toolbar, which
		// the lines below cast in order to zero its insets and padding.
		View bar = LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_playlist, null);
		tvTitle = bar.findViewById(R.id.tvTitle);
		etTitle = bar.findViewById(R.id.etTitle);
		ibBack = bar.findViewById(R.id.ibBack);
		// In edit mode Back first leaves edit mode, which saves any changes, and only a second
		// press leaves the screen.
		ibBack.setOnClickListener((view)->{
			if (adapter!=null && adapter.getEditMode())
				setEditableMode(false);
			else
				getActivity().onBackPressed();
		});
		ibContextMenu = bar.findViewById(R.id.ibContextMenu);
		ibContextMenu.setOnClickListener((view)->showPlaylistContextMenu(view));
		((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(bar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((Toolbar) bar.getParent()).setContentInsetsAbsolute(0, 0);
		((Toolbar) bar.getParent()).setPadding(0, 0, 0, 0);

		// Runs after every title view and button is found, as setEditableMode touches them;
		// fragment arguments must exist, and without "Edit" the screen opens in view mode.
		setEditableMode(getArguments().getBoolean("Edit", false));
		return v;
	}

	private void showPlaylistContextMenu(View anchor) {
		// The menu is ignored until the activity holds a playlist.
		if (((PlaylistActivity)getActivity()).getPlaylist()==null) {
			// Wait for request completion (loading circle)
			return;
		}
		AbstractPlaylistHolder.onContextPlaylistClick(((PlaylistActivity)getActivity()).getPlaylist().getPlaylistInfo(), anchor, (AppCompatActivity) getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(deleteReceiver,
		                                                                            new IntentFilter("no.rensavo.DELETE"));
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver,
		                                                                            new IntentFilter("no.rensavo.DATA_ARRIVED"));
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataModifiedReceiver,
				new IntentFilter("no.rensavo.DATA_MODIFIED"));
		// Each resume asks again, so returning to the screen reloads the list.
		requestData();
	}

	@Override
	public void requestData() {
		mPullToRefreshLayout.setRefreshing(true);
		DataProvider.get().requestPlaylist(getPlaylistId(), "db_and_network");
	}

	@Override
	public void onPause() {
		// Broadcasts sent while paused are not handled; the data they carry is requested again by
		// requestData on the next resume.
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(deleteReceiver);
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataModifiedReceiver);
		super.onPause();
	}

	String getPlaylistId() {
		// "-1" is returned when detached or when the activity has no id, and callers pass it on to
		// DataProvider and ChangesManager like a real id.
		if (getActivity() == null) return "-1";
		String playlistId = ((PlaylistActivity) getActivity()).getTrackContainerId();
		if(playlistId==null){
			Logger.e(".unexpected    ","PlaylistFragment:getPlaylistId() : parent activity playlistId is null");
			return "-1";
		}
		return playlistId;
	}

	/**
	 * Entering edit mode only swaps the visible views and disables pull-to-refresh, so a reload
	 * cannot start while the user edits the list.
	 */
	private void setEditableMode(boolean isEditMode) {
		if (isEditMode) {
			if (adapter!=null) adapter.setEditMode(true);
			tvTitle.setVisibility(View.GONE);
			etTitle.setVisibility(View.VISIBLE);
			ibContextMenu.setVisibility(View.GONE);
			mPullToRefreshLayout.setEnabled(false);
		} else {
			if (adapter!=null) adapter.setEditMode(false);
			tvTitle.setVisibility(View.VISIBLE);
			etTitle.setVisibility(View.GONE);
			ibContextMenu.setVisibility(View.VISIBLE);
			// A rename is sent only when the edited text differs from the shown title.
			if (!tvTitle.getText().toString().equals(etTitle.getText().toString())) {
				tvTitle.setText(etTitle.getText().toString());
				ChangesManager.get().renamePlaylist(getPlaylistId(), etTitle.getText().toString());
			}

			// Leaving edit mode: drop the title focus and hide the keyboard
			if (etTitle.isFocused()) {
				etTitle.clearFocus();
				InputMethodManager imm = (InputMethodManager) etTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
			}

			// isEdited is cleared before sending; the activity's playlist gets a new list copied
			// from the fragment's, so later edits here do not change the list just patched.
			if (isEdited) {
				isEdited = false;
				PlaylistType pl = ((PlaylistActivity) getActivity()).getPlaylist();
				pl.setTracks(new ArrayList<>(playListType.getTracks()));
				ChangesManager.get().patchPlaylist(((PlaylistActivity) getActivity()).getPlaylist());
			}
			mPullToRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Asks for confirmation first; OK deletes through DataProvider and closes the activity, Cancel
	 * does nothing.
	 */
	void deletePlaylist(String playlistId) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId())
				.setTitle(R.string.warning)
				.setMessage(R.string.delete_playlist_confirm)
				.setPositiveButton(R.string.ok, (dialog1, which) -> {
					DataProvider.get().deletePlaylist(playlistId);
					getActivity().finish();
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
		AlertDialogContextMenu.updateColors(dialog);
	}

	/**
	 * Removes the track at the row's position and notifies the adapter; a position outside the
	 * list, such as -1 for a row with no adapter position, is ignored.
	 */
	private void onDeleteTrack(RecyclerView.ViewHolder vh) {
		int position = vh.getAdapterPosition();
		if (position >= 0 && position < playListType.getTracks().size()) {
			playListType.getTracks().remove(position);
			adapter.notifyItemRemoved(position);
			isEdited = true;
		}
	}
}

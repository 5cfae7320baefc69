/*
 * RecyclerView adapter that lists playlists with ListPlaylistHolder rows and updates them through
 * a DiffUtil diff. The list reference is kept and replaced wholesale by updateAdapter; the item
 * count treats a null list as empty.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import no.rensavo.lib.adapters.holders.BaseViewHolder;
import no.rensavo.lib.adapters.holders.ListPlaylistHolder;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.utils.ListDiffCallback;

public class AddToPlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder>
{
	private AppCompatActivity appCompatActivity;
	private List<PlaylistInfo> data;

	public AddToPlaylistAdapter(AppCompatActivity appCompatActivity, List<PlaylistInfo> data) {

		this.appCompatActivity = appCompatActivity;
		this.data = data;
	}

	/**
	 * The diff is computed against the old list, the field is swapped, and only then are the
	 * changes dispatched, so the RecyclerView reads the new list when it rebinds.
	 */
	public void updateAdapter(List<PlaylistInfo> newPlaylists) {

		// calculateDiff runs synchronously on the calling thread.
		DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(data, newPlaylists));

		data = newPlaylists;
		diffResult.dispatchUpdatesTo(this);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return ListPlaylistHolder.getHolder(appCompatActivity, parent);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		((ListPlaylistHolder)holder).bind(data.get(position), false);
	}

	@Override
	public int getItemCount() {
		// A null list reports zero items instead of throwing.
		return data == null ? 0 : data.size();
	}
}

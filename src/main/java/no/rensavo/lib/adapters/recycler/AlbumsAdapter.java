/*
 * RecyclerView adapter that lists albums from an AlbumsAdapterModel, one ListAlbumHolder per item.
 * Count and item lookup both go to the model.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import no.rensavo.lib.adapters.holders.ListAlbumHolder;
import no.rensavo.lib.model.recycler.AlbumsAdapterModel;

public class AlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private AppCompatActivity appCompatActivity;
	private AlbumsAdapterModel mAlbumsAdapterModel;

	public AlbumsAdapter(AppCompatActivity appCompatActivity, AlbumsAdapterModel albumsAdapterModel) {

		this.appCompatActivity = appCompatActivity;
		this.mAlbumsAdapterModel = albumsAdapterModel;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// There is a single view type, so every row uses the same holder.
		return ListAlbumHolder.getHolder(appCompatActivity, viewGroup);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		((ListAlbumHolder)holder).bind(mAlbumsAdapterModel.getAlbumByPosition(position));
	}

	@Override
	public int getItemCount() {
		// The count comes straight from the model, so it must agree with what getAlbumByPosition
		// can return.
		return mAlbumsAdapterModel.getAlbumsCount();
	}
}

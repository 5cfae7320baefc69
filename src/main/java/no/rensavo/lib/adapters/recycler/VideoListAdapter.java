/*
 * Shows album groups in a RecyclerView, one row per GroupsOfAlbums, each bound through
 * SectionHolder.AlbumSectionHolder with the group's albums and name. Callers pass the whole list
 * through notifyData. Tapping a row opens GroupsOfAlbumsActivity for that group's id, started from
 * the activity given to the constructor.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.activities.GroupsOfAlbumsActivity;
import no.rensavo.lib.adapters.holders.SectionHolder;
import no.rensavo.lib.model.GroupsOfAlbums;

public class VideoListAdapter extends RecyclerView.Adapter<SectionHolder.AlbumSectionHolder> {

  private final AppCompatActivity appCompatActivity;

  private List<GroupsOfAlbums> releaseGroups = new ArrayList<>();

  public VideoListAdapter(final AppCompatActivity appCompatActivity) {
    this.appCompatActivity = appCompatActivity;
  }

  /**
   * Keeps the caller's list reference and redraws every row, so later edits to that list appear
   * only after another notify.
   */
  public void notifyData(final List<GroupsOfAlbums> releaseGroups) {
    this.releaseGroups = releaseGroups;
    notifyDataSetChanged();
  }

  @Override
  public SectionHolder.AlbumSectionHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return SectionHolder.AlbumSectionHolder.getHolder(appCompatActivity, parent);
  }

  @Override
  public void onBindViewHolder(final SectionHolder.AlbumSectionHolder holder, final int position) {
    holder.bindView(releaseGroups.get(position).albums, releaseGroups.get(position).name, view -> {
      GroupsOfAlbumsActivity.startActivity(appCompatActivity, releaseGroups.get(position).id);
    });
  }

  @Override
  public int getItemCount() {
    return releaseGroups.size();
  }
}

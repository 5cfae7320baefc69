/*
 * Renders Track rows for a draggable list in either a plain or a queue mode. Edit mode shows the
 * drag grip and the remove button. Each bind checks the track against the PlaybackController's
 * current track and position to choose highlighted or normal styling. Remove clicks go to the
 * DeleteListener by position, row and menu clicks to the OnItemClickListener, and cover clicks
 * open the artist albums screen. Ids come from item hash codes and are reported as stable.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blvibe.R;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.GripView;

import java.util.List;

import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.interfaces.DeleteListener;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.TrackStatusHelper;
import no.rensavo.lib.utils.ValidationUtils;

public class EditableTracksAdapter extends ArrayAdapter<Track> {
  public boolean editableMode;
  private boolean isQueueUI;
  private final LayoutInflater inflater;
  private OnItemClickListener mOnItemClickListener;
  private boolean showDownloadIndicator = true;
  private Context ctx;
  private DeleteListener deleteTrackListener;

  public EditableTracksAdapter(Context ctx, boolean isQueueUI, boolean isEditableMode, List<Track> items, DeleteListener deleteTrackListener) {
    super(items);
    this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.ctx = ctx;
    this.deleteTrackListener = deleteTrackListener;
    this.editableMode = isEditableMode;
    this.isQueueUI = isQueueUI;
  }

  public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
    this.mOnItemClickListener = mOnItemClickListener;
  }

  @Override
  public long getItemId(int position) {
    // Ids follow Track.hashCode, so tracks with equal hash codes get equal ids.
    return getItem(position).hashCode();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    final Track item = getItem(position);

    if (convertView == null || convertView.getTag() == null) {
      convertView = inflater.inflate(R.layout.listitem_simple_track, parent, false);

      holder = new ViewHolder();
      holder.txtName = convertView.findViewById(R.id.txtTrackName);
      holder.txtSubtitle = convertView.findViewById(R.id.txtTrackSubtitle);
      holder.txtArtist = convertView.findViewById(R.id.txtArtist);
      holder.imgIndicator = convertView.findViewById(R.id.imgOfflineIndicator);
      holder.imgCover = convertView.findViewById(R.id.imgCover);
      holder.imgRemove = convertView.findViewById(R.id.imgRemove);
      holder.vShadow = convertView.findViewById(R.id.vShadow);
      holder.ibContextMenu = convertView.findViewById(R.id.ibContextMenu);
      holder.list_row_draganddrop_touchview = convertView.findViewById(R.id.list_row_draganddrop_touchview);

      convertView.setTag(holder);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Both edit controls are set in each branch because recycled rows move between edit and normal
    // states.
    if (editableMode) {
      holder.list_row_draganddrop_touchview.setVisibility(View.VISIBLE);
      holder.imgRemove.setVisibility(View.VISIBLE);
    } else {
      holder.list_row_draganddrop_touchview.setVisibility(View.GONE);
      holder.imgRemove.setVisibility(View.GONE);
    }

    // The listener captures this bind's position, so a delete reports the row index as of the last
    // bind.
    holder.imgRemove.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deleteTrackListener.onDeletePosition(position);
      }
    });

    holder.txtName.setText(item.title);

    String selectedId = PlaybackController.get().getCurrentTrackId();
    // A row counts as not current if either id is "-1", the ids differ, or, in queue mode, its
    // position is not the playback position. For example, in a queue that holds the current track
    // twice, only the copy at the playback position is highlighted.
    if ("-1".equals(selectedId)
        || "-1".equals(item.getId())
        || !item.getId().equals(selectedId)
        || (isQueueUI && (!isQueueUI || position != PlaybackController.get().getPositionInOrder()))
            ) {

      // In queue mode, rows before the playback position get the shadow to mark them as played.
      // Rows after it, and a matching track at another position, show no shadow.
      if (isQueueUI){
        if (position < PlaybackController.get().getPositionInOrder()){
          // played variant
          holder.vShadow.setVisibility(View.VISIBLE);
          holder.txtName.setTextColor(0xCCFFFFFF);
        }else{
          // next variant
          holder.vShadow.setVisibility(View.GONE);
          holder.txtName.setTextColor(0xCCFFFFFF);
        }
      }else{
        holder.vShadow.setVisibility(View.GONE);
        holder.txtName.setTextColor(ctx.getResources().getColor(R.color.secondary_font));
      }

      holder.txtArtist.setTextColor(0x90FFFFFF);
      // Rows that are not current show the overflow icon untinted.
      Drawable overflow = ctx.getResources().getDrawable(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
      holder.ibContextMenu.setImageDrawable(overflow);
    } else {
      holder.txtName.setTextColor(ctx.getResources().getColor(R.color.selected_track));

      holder.vShadow.setVisibility(View.GONE);
      holder.txtArtist.setTextColor(0x90FFFFFF);
      Drawable overflow = ctx.getResources().getDrawable(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
      // mutate gives this drawable its own state, so the tint does not spread to other icons
      // loaded from the same resource.
      overflow.mutate().setColorFilter(0x90FFFFFF, PorterDuff.Mode.SRC_ATOP);
      holder.ibContextMenu.setImageDrawable(overflow);
    }

    holder.ibContextMenu.setVisibility(View.VISIBLE);
    holder.txtArtist.setText(item.artistTitle);
    // The stub is set first so a recycled row never shows the previous track's cover while
    // loading, or when the track has no cover URL.
    holder.imgCover.setImageResource(R.drawable.cover_stub_128);
    if (ValidationUtils.present(item.coverUrl)) {
      int cover_m = (int) ctx.getResources().getDimension(R.dimen.cover_m);
      GlideUtils.load(ctx, item.coverUrl, cover_m, cover_m, R.drawable.cover_stub_128, holder.imgCover);
    }

    holder.txtSubtitle.setVisibility(View.GONE);
    if (!ValidationUtils.present(item.subtitle)) {
      holder.txtSubtitle.setVisibility(View.GONE);
    } else {
      holder.txtSubtitle.setVisibility(View.VISIBLE);
      holder.txtSubtitle.setText(item.subtitle);
    }

    if (showDownloadIndicator) {
      TrackStatusHelper.setStatusIndicator(item, holder.imgIndicator, ctx);
    } else {
      holder.imgIndicator.setVisibility(View.GONE);
    }

    // Row and menu clicks are wired only when the menu button exists. Calls are skipped while no
    // OnItemClickListener is set.
    if (holder.ibContextMenu != null) {
      holder.ibContextMenu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onTrackLongClicked(item, v);
          }
        }
      });

      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onTrackClicked(item, position, v);
          }
        }
      });
    }

    holder.imgCover.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = ArtistAlbumsActivity.getLaunchIntent(ctx, item);
        ctx.startActivity(intent);
      }
    });

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  public void setShowDownloadIndicator(boolean showDownloadIndicator) {
    this.showDownloadIndicator = showDownloadIndicator;
  }

  /**
   * notifyDataSetChanged rebinds the visible rows, so the grip and remove button appear or
   * disappear at once.
   */
  public void setEditableMode(boolean editableMode) {
    this.editableMode = editableMode;
    notifyDataSetChanged();
  }

  public interface OnItemClickListener {
    void onTrackClicked(Track item, int position, View anchor);

    boolean onTrackLongClicked(Track item, View anchor);
  }

  /**
   * Caches child views for recycled rows; the grip view is the drag handle, shown only in edit
   * mode.
   */
  class ViewHolder {
    TextView txtName;
    TextView txtSubtitle;
    TextView txtArtist;
    ImageButton ibContextMenu;
    ImageView imgIndicator;
    ImageView imgCover;
    ImageView imgRemove;
    View vShadow;
    GripView list_row_draganddrop_touchview;
  }
}

/*
 * Renders AlbumInfo items as list rows with title, artist, cover and an optional offline
 * indicator, reusing row views through a tag-stored holder. Row clicks and context-menu clicks go
 * to the OnItemClickListener. Both share one last-click timestamp, so two clicks under 300 ms
 * apart count once, across all rows.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class AlbumsV2Adapter extends ArrayAdapter<AlbumInfo> {
  /**
   * Minimum gap in milliseconds between accepted clicks. For clicks at 1000, 1200 and 1350 ms, the
   * second is dropped (200 ms) and the third passes (350 ms after the last accepted one).
   */
  private static final long CLICK_TIME_INTERVAL = 300;
  final LayoutInflater inflater;
  List<AlbumInfo> items;
  private int layoutId;
  private Context ctx;
  private OnItemClickListener mOnItemClickListener;
  private boolean showDownloadIndicator = true;
  /**
   * Starts at construction time, so a click in the first 300 ms after the adapter is created is
   * also ignored.
   */
  private long mLastClickTime = System.currentTimeMillis();

  public AlbumsV2Adapter(Context ctx, int layoutId, List<AlbumInfo> list) {
    super(ctx, layoutId, list);
    this.items = list;
    this.layoutId = layoutId;
    this.ctx = ctx;
    this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
    this.mOnItemClickListener = mOnItemClickListener;
  }

  /**
   * Set this before rows are built: holders created while it is false never look up the indicator
   * view, and reused rows keep those holders.
   */
  public void setShowDownloadIndicator(boolean showDownloadIndicator) {
    this.showDownloadIndicator = showDownloadIndicator;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    final AlbumInfo info = items.get(position);

    // A recycled view with no holder tag is inflated again, so every row that is returned carries
    // a ViewHolder.
    if (convertView == null || convertView.getTag() == null) {
      convertView = inflater.inflate(layoutId, parent, false);
      holder = new ViewHolder();

      holder.imgCover = convertView.findViewById(R.id.imgCover);
      holder.txtAlbum = convertView.findViewById(R.id.txtAlbum);
      holder.txtArtist = convertView.findViewById(R.id.txtArtist);
      holder.ibContextMenu = convertView.findViewById(R.id.ibContextMenu);
      if (showDownloadIndicator) {
        holder.imgIndicator = convertView.findViewById(R.id.imgOfflineIndicator);
      }

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.txtAlbum.setText(info.title);
    holder.txtArtist.setText(info.getArtist());
    TypefaceUtils.applyTypeFont(holder.txtAlbum, TypefaceUtils.FontType.RobotoRegular);
    TypefaceUtils.applyTypeFont(holder.txtArtist, TypefaceUtils.FontType.RobotoRegular);

    if (showDownloadIndicator) {
      holder.imgIndicator.setVisibility(info.isOfflineAlbum() ? View.VISIBLE : View.GONE);
    }

    // Click handling is attached only when the row layout has a context-menu button, and this
    // covers whole-row clicks too.
    if (holder.ibContextMenu != null) {
      // Listeners are replaced on every bind so the captured info matches the album now shown, not
      // the one the view was first built for.
      holder.ibContextMenu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          long currentClickTime = System.currentTimeMillis();
          if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return;
          }

          mLastClickTime = currentClickTime;
          mOnItemClickListener.onAlbumLongClicked(info, v);
        }
      });

      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          long currentClickTime = System.currentTimeMillis();
          if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return;
          }

          mLastClickTime = currentClickTime;
          mOnItemClickListener.onAlbumClicked(info);
        }
      });
    }

    // Without a cover URL no load starts, and the view shows the placeholder image.
    if (ValidationUtils.present(info.coverUrl)) {
      GlideUtils.loadFitCenterCrop(ctx, info.coverUrl, R.drawable.ic_ph_track, holder.imgCover);
    } else {
      holder.imgCover.setImageResource(R.drawable.ic_ph_track);
    }

    return convertView;
  }

  public List<AlbumInfo> getItems() {
    return items;
  }

  public interface OnItemClickListener {
    void onAlbumClicked(AlbumInfo item);

    boolean onAlbumLongClicked(AlbumInfo item, View anchor);
  }

  /**
   * Caches a row's child views so recycled rows skip findViewById; imgIndicator stays null when
   * the indicator is off.
   */
  class ViewHolder {
    ImageView imgCover;
    TextView txtAlbum;
    TextView txtArtist;
    ImageButton ibContextMenu;
    ImageView imgIndicator;
  }
}

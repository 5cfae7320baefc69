/*
 * Connects each view field of ListTrackSmallHolder to its view in the row and clears the fields
 * again on unbind. The constructor looks up every id in source, and findRequiredViewAsType fails
 * with an error naming the field if a view is missing or has the wrong type. unbind nulls the
 * fields so the holder no longer references the views.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class ListTrackSmallHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private ListTrackSmallHolder target;

  public ListTrackSmallHolder_ViewBinding(ListTrackSmallHolder target, View source) {
    this.target = target;

    target.txtTrackNumber = Utils.findRequiredViewAsType(source, R.id.txtTrackNumber, "field 'txtTrackNumber'", TextView.class);
    target.txtTrackDuration = Utils.findRequiredViewAsType(source, R.id.txtTrackDuration, "field 'txtTrackDuration'", TextView.class);
    target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
    target.txtTrackName = Utils.findRequiredViewAsType(source, R.id.txtTrackName, "field 'txtTrackName'", TextView.class);
    target.txtTrackArtist = Utils.findRequiredViewAsType(source, R.id.txtTrackArtist, "field 'txtTrackArtist'", TextView.class);
    target.llTrack = Utils.findRequiredViewAsType(source, R.id.llTrack, "field 'llTrack'", LinearLayout.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
    // The view is cast to the RingProgressBar library class, so the layout must use that class for
    // this id.
    target.rpbDownload = Utils.findRequiredViewAsType(source, R.id.rpbDownload, "field 'rpbDownload'", RingProgressBar.class);
    target.llDownload = Utils.findRequiredViewAsType(source, R.id.llDownload, "field 'llDownload'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListTrackSmallHolder target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTrackNumber = null;
    target.txtTrackDuration = null;
    target.ibContextMenu = null;
    target.txtTrackName = null;
    target.txtTrackArtist = null;
    target.llTrack = null;
    target.ivDownload = null;
    target.rpbDownload = null;
    target.llDownload = null;
  }
}

/*
 * Binds the views of an inflated layout to the view fields of a PlaylistBottomSheet, and later
 * clears them. The constructor looks up each view by id in the given source and assigns it to the
 * matching field. unbind() then nulls the same fields, so the two calls must happen in that order
 * and unbind() only once per instance.
 */
package no.rensavo.lib.dialog.bottomsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class PlaylistBottomSheet_ViewBinding implements Unbinder {
  private PlaylistBottomSheet target;

  /**
   * Every lookup is required: if an id is absent from source, or its view is not of the requested
   * class, the ButterKnife helper throws. The quoted field name only feeds that error message.
   */
  public PlaylistBottomSheet_ViewBinding(PlaylistBottomSheet target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
    target.rlDownload = Utils.findRequiredViewAsType(source, R.id.rlDownload, "field 'rlDownload'", RelativeLayout.class);
    target.rlFavourite = Utils.findRequiredViewAsType(source, R.id.rlFavourite, "field 'rlFavourite'", RelativeLayout.class);
    target.rlRemove = Utils.findRequiredViewAsType(source, R.id.rlRemove, "field 'rlRemove'", RelativeLayout.class);
    target.rlUnfavourite = Utils.findRequiredViewAsType(source, R.id.rlUnfavourite, "field 'rlUnfavourite'", RelativeLayout.class);
    target.rlEdit = Utils.findRequiredViewAsType(source, R.id.rlEdit, "field 'rlEdit'", RelativeLayout.class);
    target.rlDeletePlaylist = Utils.findRequiredViewAsType(source, R.id.rlDeletePlaylist, "field 'rlDeletePlaylist'", RelativeLayout.class);
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
    target.rlAddToPlaylist = Utils.findRequiredViewAsType(source, R.id.rlAddToPlaylist, "field 'rlAddToPlaylist'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PlaylistBottomSheet target = this.target;
    // Clearing target before nulling the fields makes any second call to unbind() throw here
    // rather than touch the sheet again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.txtTitle = null;
    target.txtArtist = null;
    target.rlDownload = null;
    target.rlFavourite = null;
    target.rlRemove = null;
    target.rlUnfavourite = null;
    target.rlEdit = null;
    target.rlDeletePlaylist = null;
    target.rlShare = null;
    target.rlAddToPlaylist = null;
  }
}

/*
 * Connects the album sheet's @BindView fields to the views of an inflated layout and later clears
 * them. ButterKnife.bind(target, view) finds this class by the target's class name and constructs
 * it, which assigns all eleven fields in one pass. The instance is the Unbinder the sheet keeps
 * and calls from onDestroyView.
 */
package no.rensavo.lib.dialog.bottomsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class AlbumBottomSheet_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which clears it so that a second unbind can be
   * detected.
   */
  private AlbumBottomSheet target;

  public AlbumBottomSheet_ViewBinding(AlbumBottomSheet target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks that id or the view is not of the
    // given class, so the layout must contain all eleven views.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
    target.rlDownload = Utils.findRequiredViewAsType(source, R.id.rlDownload, "field 'rlDownload'", RelativeLayout.class);
    target.rlFavourite = Utils.findRequiredViewAsType(source, R.id.rlFavourite, "field 'rlFavourite'", RelativeLayout.class);
    target.rlAddToPlaylist = Utils.findRequiredViewAsType(source, R.id.rlAddToPlaylist, "field 'rlAddToPlaylist'", RelativeLayout.class);
    target.rlGoToArtist = Utils.findRequiredViewAsType(source, R.id.rlGoToArtist, "field 'rlGoToArtist'", RelativeLayout.class);
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.ivRemove, "field 'ivRemove'", ImageView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.tvRemove, "field 'tvRemove'", TextView.class);
    target.rlRemove = Utils.findRequiredViewAsType(source, R.id.rlRemove, "field 'rlRemove'", RelativeLayout.class);
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AlbumBottomSheet target = this.target;
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the sheet drop its references to the destroyed views.
    target.imgCover = null;
    target.txtTitle = null;
    target.txtArtist = null;
    target.rlDownload = null;
    target.rlFavourite = null;
    target.rlAddToPlaylist = null;
    target.rlGoToArtist = null;
    target.ivRemove = null;
    target.tvRemove = null;
    target.rlRemove = null;
    target.rlShare = null;
  }
}

/*
 * Connects each @BindView field of TrackBottomSheet to its view in the inflated track menu layout,
 * then releases those references. ButterKnife.bind in TrackBottomSheet.createView constructs this
 * class and keeps the returned Unbinder in the sheet's unbinder field. onDestroyView calls it
 * later. The constructor fills every field before the sheet's visibility rules and click listeners
 * use them, and unbind() nulls the same fields, once per instance.
 */
package no.rensavo.lib.dialog.bottomsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class TrackBottomSheet_ViewBinding implements Unbinder {
  private TrackBottomSheet target;

  /**
   * Throws from the ButterKnife helper as soon as any id is missing from source or its view has
   * another class, so the layout must contain every one of these views. The quoted field name only
   * appears in that error message.
   */
  public TrackBottomSheet_ViewBinding(TrackBottomSheet target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    // divider is declared as a plain View in TrackBottomSheet, so it is found without the typed
    // cast used for the other fields.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tvDownload, "field 'tvDownload'", TextView.class);
    target.rlDownload = Utils.findRequiredViewAsType(source, R.id.rlDownload, "field 'rlDownload'", RelativeLayout.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
    target.tvFavourite = Utils.findRequiredViewAsType(source, R.id.tvFavourite, "field 'tvFavourite'", TextView.class);
    target.rlFavourite = Utils.findRequiredViewAsType(source, R.id.rlFavourite, "field 'rlFavourite'", RelativeLayout.class);
    target.ivAddToPlaylist = Utils.findRequiredViewAsType(source, R.id.ivAddToPlaylist, "field 'ivAddToPlaylist'", ImageView.class);
    target.tvAddToPlaylist = Utils.findRequiredViewAsType(source, R.id.tvAddToPlaylist, "field 'tvAddToPlaylist'", TextView.class);
    target.rlAddToPlaylist = Utils.findRequiredViewAsType(source, R.id.rlAddToPlaylist, "field 'rlAddToPlaylist'", RelativeLayout.class);
    target.ivGoToArtist = Utils.findRequiredViewAsType(source, R.id.ivGoToArtist, "field 'ivGoToArtist'", ImageView.class);
    target.tvGoToArtist = Utils.findRequiredViewAsType(source, R.id.tvGoToArtist, "field 'tvGoToArtist'", TextView.class);
    target.rlGoToArtist = Utils.findRequiredViewAsType(source, R.id.rlGoToArtist, "field 'rlGoToArtist'", RelativeLayout.class);
    target.ivGoToAlbum = Utils.findRequiredViewAsType(source, R.id.ivGoToAlbum, "field 'ivGoToAlbum'", ImageView.class);
    target.tvGoToAlbum = Utils.findRequiredViewAsType(source, R.id.tvGoToAlbum, "field 'tvGoToAlbum'", TextView.class);
    target.rlGoToAlbum = Utils.findRequiredViewAsType(source, R.id.rlGoToAlbum, "field 'rlGoToAlbum'", RelativeLayout.class);
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.ivRemove, "field 'ivRemove'", ImageView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.tvRemove, "field 'tvRemove'", TextView.class);
    target.rlRemove = Utils.findRequiredViewAsType(source, R.id.rlRemove, "field 'rlRemove'", RelativeLayout.class);
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TrackBottomSheet target = this.target;
    // A null target means unbind() already ran. Because target is cleared before the fields, a
    // repeat call always fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the sheet's references to the destroyed view hierarchy; the next
    // createView call binds them again before reading them.
    target.imgCover = null;
    target.txtTitle = null;
    target.txtArtist = null;
    target.rootView = null;
    target.divider = null;
    target.ivDownload = null;
    target.tvDownload = null;
    target.rlDownload = null;
    target.ivFavourite = null;
    target.tvFavourite = null;
    target.rlFavourite = null;
    target.ivAddToPlaylist = null;
    target.tvAddToPlaylist = null;
    target.rlAddToPlaylist = null;
    target.ivGoToArtist = null;
    target.tvGoToArtist = null;
    target.rlGoToArtist = null;
    target.ivGoToAlbum = null;
    target.tvGoToAlbum = null;
    target.rlGoToAlbum = null;
    target.ivRemove = null;
    target.tvRemove = null;
    target.rlRemove = null;
    target.rlShare = null;
  }
}

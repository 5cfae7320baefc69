/*
 * Wires the six view fields of a FullscreenRadioPlayerAdapter.Header to views found by id under
 * the given root, and clears them again on unbind.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;
import com.triggertrap.seekarc.SeekArc;

public class FullscreenRadioPlayerAdapter$Header_ViewBinding implements Unbinder {
  private FullscreenRadioPlayerAdapter.Header target;

  public FullscreenRadioPlayerAdapter$Header_ViewBinding(FullscreenRadioPlayerAdapter.Header target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws during construction,
    // naming the quoted field in the message.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
    target.sub_title = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'sub_title'", TextView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'imgCover'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'back'", ImageView.class);
    target.seekArc = Utils.findRequiredViewAsType(source, R.id.seekArc, "field 'seekArc'", SeekArc.class);
    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.chkPlayPause, "field 'btnPlayPause'", ImageView.class);
  }

  @Override
  public void unbind() {
    FullscreenRadioPlayerAdapter.Header target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.sub_title = null;
    target.imgCover = null;
    target.back = null;
    target.seekArc = null;
    target.btnPlayPause = null;
  }
}

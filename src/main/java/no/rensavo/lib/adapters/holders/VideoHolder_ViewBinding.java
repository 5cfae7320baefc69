/*
 * Butter Knife binding for VideoHolder: the constructor resolves six views from the inflated item
 * by id and type into the holder's fields, and unbind sets all of them back to null. The binding
 * keeps its own reference to the holder only between these two calls.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class VideoHolder_ViewBinding implements Unbinder
{
	private VideoHolder target;

	/**
	 * Every field is required; if the layout lacks one of these ids or it has another type, the
	 * lookup throws during construction.
	 */
	public VideoHolder_ViewBinding(VideoHolder target, View source) {
		this.target = target;

		target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
		target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
		target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.txtAlbum, "field 'txtAlbum'", TextView.class);
		target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
		target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
		target.ivPlayVideo = Utils.findRequiredViewAsType(source, R.id.ivPlayVideo, "field 'ivPlayVideo'", ImageView.class);
	}

	@Override
	public void unbind() {
		VideoHolder target = this.target;
		// Only the first unbind succeeds; repeating it is reported as an IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Dropping the reference here lets the holder be collected without this object keeping it
		// alive.
		this.target = null;

		target.imgCover = null;
		target.txtArtist = null;
		target.txtAlbum = null;
		target.ibContextMenu = null;
		target.ivPlayPause = null;
		target.ivPlayVideo = null;
	}
}

/*
 * Binds six of ArtistAlbumsActivity's view fields by id from a root view and clears them again on
 * unbind. Utils.findRequiredViewAsType fails when an id is missing or the view has the wrong type.
 * The one-argument constructor uses the window's decor view as the root.
 */
package no.rensavo.lib.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ArtistAlbumsActivity_ViewBinding implements Unbinder {
	private ArtistAlbumsActivity target;

	public ArtistAlbumsActivity_ViewBinding(ArtistAlbumsActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public ArtistAlbumsActivity_ViewBinding(ArtistAlbumsActivity target, View source) {
		this.target = target;

		target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
		target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rvAlbums, "field 'rvAlbums'", RecyclerView.class);
		target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.contentLayoutStub = Utils.findRequiredViewAsType(source, R.id.contentLayoutStub, "field 'contentLayoutStub'", LinearLayout.class);
		target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
		target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'rlRoot'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		ArtistAlbumsActivity target = this.target;
		// target is set to null on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.txtMessage = null;
		target.rvAlbums = null;
		target.swipeRefreshLayout = null;
		target.contentLayoutStub = null;
		target.rlEmpty = null;
		target.rlRoot = null;
	}
}

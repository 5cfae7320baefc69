/*
 * Butter Knife binding that fills a VerticalSongListHolder's three view fields from its inflated
 * layout and clears them again on unbind.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class VerticalSongListHolder_ViewBinding implements Unbinder
{
	private VerticalSongListHolder target;

	/**
	 * Each lookup finds the view by id inside source and casts it to the field type; a missing or
	 * mismatched view fails here rather than later.
	 */
	public VerticalSongListHolder_ViewBinding(VerticalSongListHolder target, View source) {
		this.target = target;

		target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'sectionTitle'", TextView.class);
		target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", LinearLayout.class);
		target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", Button.class);
	}

	@Override
	public void unbind() {
		VerticalSongListHolder target = this.target;
		// unbind may run once; a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.sectionTitle = null;
		target.items = null;
		target.more = null;
	}
}

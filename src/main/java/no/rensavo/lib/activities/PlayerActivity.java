/*
 * Shows the fullscreen player fragment with the toolbar hidden, and tells the base class not to
 * show the compact player on top.
 */
package no.rensavo.lib.activities;

import android.os.Bundle;
import android.view.View;

import no.rensavo.lib.fragments.FullscreenPlayerFragment;

public class PlayerActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarVisibility(View.GONE);
		addContentFragment(new FullscreenPlayerFragment());
	}

    @Override public boolean mustShowCompactPlayer() { return false;}

}

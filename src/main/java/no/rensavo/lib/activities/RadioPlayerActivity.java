package no.rensavo.lib.activities;

import android.os.Bundle;
import android.view.View;

import no.rensavo.lib.fragments.FullscreenRadioPlayerFragment;

/**
 * The full-screen vibe radio player, opened from the compact radio player.
 */
public class RadioPlayerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player fills the screen, so the toolbar and the compact player are both kept off.
        setToolbarVisibility(View.GONE);
        addContentFragment(new FullscreenRadioPlayerFragment());
    }

    @Override
    public boolean mustShowCompactPlayer() {
        return false;
    }
}

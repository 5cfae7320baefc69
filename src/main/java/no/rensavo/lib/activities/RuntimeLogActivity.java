/*
 * Displays RuntimeLogFragmentFullscreen as its content and returns false from
 * mustShowCompactPlayer.
 */
package no.rensavo.lib.activities;

import android.os.Bundle;

import no.rensavo.lib.fragments.RuntimeLogFragmentFullscreen;

public class RuntimeLogActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFragment(new RuntimeLogFragmentFullscreen());
    }

    @Override
    public boolean mustShowCompactPlayer() {
        return false;
    }
}

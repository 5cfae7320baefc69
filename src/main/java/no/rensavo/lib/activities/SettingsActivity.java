/*
 * Hosts the settings fragment in the base activity's content area and replaces the action bar
 * contents with a custom layout whose back button goes through normal back handling.
 */
package no.rensavo.lib.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blvibe.R;

import no.rensavo.lib.fragments.SettingsFragment;

/**
 * Settings activity holder
 */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFragment(new SettingsFragment());
        setToolbarVisibility(View.GONE);
        View actionbarView = LayoutInflater.from(this).inflate(R.layout.action_bar_settings, null);
        actionbarView.findViewById(R.id.ibBack).setOnClickListener(v -> {
            this.onBackPressed();
        });
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // The custom view fills the bar in both directions; once attached, its parent is cast to
        // Toolbar below, and that parent's insets and padding are zeroed so the layout spans the
        // full width.
        getSupportActionBar().setCustomView(actionbarView, layoutParams);
        // With options 0 and mask DISPLAY_SHOW_CUSTOM, only the custom-view flag is cleared and
        // the other display flags are kept; the next line sets that flag again.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) actionbarView.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) actionbarView.getParent()).setPadding(0, 0, 0, 0);
    }
}

/*
 * Shows SubscriptionFragment under a custom action bar titled with the subscription string. It
 * passes the fragment a mode taken from the launching intent, or an SMS-subscribe default. Its
 * back button finishes the activity directly, and the compact player is turned off for this
 * screen.
 */
package no.rensavo.lib.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blvibe.R;

import no.rensavo.lib.fragments.SubscriptionFragment;

public class SubscriptionActivity extends BaseActivity {
    @Override
    int getLayout() {
        // The base activity builds its screen from this layout; the groups layout is reused as the
        // container.
        return R.layout.activity_groups;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default mode when the intent has no EXTRA_MODE. A present extra replaces it, whatever
        // its value.
        String extra = "SubscriptionActivity.PARAM_SUBSCRIBE_SMS";

        if (getIntent().hasExtra("SubscriptionActivity.EXTRA_MODE"))
            extra = getIntent().getStringExtra("SubscriptionActivity.EXTRA_MODE");

        SubscriptionFragment fragment = new SubscriptionFragment();
        Bundle bundle = new Bundle();
        // The mode is forwarded under the same key the intent used, so the fragment reads it from
        // its arguments.
        bundle.putString("SubscriptionActivity.EXTRA_MODE", extra);
        fragment.setArguments(bundle);
        addContentFragment(fragment);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View actionbarView = LayoutInflater.from(this).inflate(R.layout.action_bar_playlist, null);
        ((TextView) actionbarView.findViewById(R.id.tvTitle)).setText(R.string.subscription);
        ((ImageButton) actionbarView.findViewById(R.id.ibBack)).setOnClickListener(v -> {
            this.finish();
        });
        // The shared playlist bar also has an edit field and a context-menu button; both are
        // hidden so only the title and back button show.
        actionbarView.findViewById(R.id.etTitle).setVisibility(View.GONE);
        actionbarView.findViewById(R.id.ibContextMenu).setVisibility(View.GONE);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        getSupportActionBar().setCustomView(actionbarView, layoutParams);
        // Clears only the custom-view flag, which the next line sets again; the cast Toolbar
        // parent then loses its insets and padding.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) actionbarView.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) actionbarView.getParent()).setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean mustShowCompactPlayer() {
        return false;
    }
}

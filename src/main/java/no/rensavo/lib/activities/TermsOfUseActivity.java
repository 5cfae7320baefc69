/*
 * Shows the bundled terms-of-use HTML page from the app assets in a WebView. A custom action bar
 * carries the terms-of-use title and a back button that finishes the activity.
 */
package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blvibe.R;

public class TermsOfUseActivity extends BaseActivity {

    /**
     * Callers start this screen with the returned intent, which carries no extras.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, TermsOfUseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsofuse);

        WebView wvPP = findViewById(R.id.wvPP);
        // Page text with no declared charset is decoded as UTF-8.
        wvPP.getSettings().setDefaultTextEncodingName("utf-8");
        wvPP.loadUrl("file:///android_asset/termsofuse_vibe.html");

        Toolbar toolbar = findViewById(R.id.toolbar);

        try {
            // The layout's toolbar becomes the action bar. Any throwable is swallowed, so the
            // calls below use whatever action bar the activity already has.
            setSupportActionBar(toolbar);
        } catch (Throwable ignored) { }

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View actionbarView = LayoutInflater.from(this).inflate(R.layout.action_bar_album, null);

        ((TextView) actionbarView.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.terms_of_use));
        ((ImageButton) actionbarView.findViewById(R.id.ibBack)).setOnClickListener(v -> {
            this.finish();
        });

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        getSupportActionBar().setCustomView(actionbarView, layoutParams);
        // Clears only the custom-view flag, then the next line sets it again; the Toolbar parent's
        // insets and padding are zeroed so the bar spans the full width.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) actionbarView.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) actionbarView.getParent()).setPadding(0, 0, 0, 0);
    }
}

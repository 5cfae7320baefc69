/*
 * One activity shows either favorites or downloads, depending on which extra started it;
 * startFavorites and startDownloads build those intents. It hides the toolbar and puts a custom
 * header view into the support action bar. That header carries a back button and a title that
 * matches the fragment placed in the content area.
 */
package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blvibe.R;

import no.rensavo.lib.fragments.MyDownloadsPagerFragment;
import no.rensavo.lib.fragments.MyFavoritesPagerFragment;

public class FavoritesActivity extends BaseActivity {

    public static void startFavorites(Context context) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        intent.putExtra("favorites", "favorites");
        context.startActivity(intent);
    }

    public static void startDownloads(Context context) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        intent.putExtra("downloads", "downloads");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the "favorites" extra matters; any other intent, including one from startDownloads,
        // shows downloads.
        boolean isFavorite = getIntent().getStringExtra("favorites") != null;
        setToolbarVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; the layout params passed to setCustomView size it to fill the
        // bar.
        View action_bar = inflater.inflate(R.layout.action_bar_settings, null);
        action_bar.findViewById(R.id.ibBack).setOnClickListener((v) -> onBackPressed());
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // Once set, the header's parent is the Toolbar, which the casts below rely on.
        getSupportActionBar().setCustomView(action_bar, layout);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) action_bar.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) action_bar.getParent()).setPadding(0, 0, 0, 0);
        // Sets the content fragment and the header title together, so they always match.
        if (isFavorite) {
            addContentFragment(new MyFavoritesPagerFragment());
            ((TextView) action_bar.findViewById(R.id.tvTitle)).setText(R.string.favorites);
        } else {
            addContentFragment(new MyDownloadsPagerFragment());
            ((TextView) action_bar.findViewById(R.id.tvTitle)).setText(R.string.mm_downloads);
        }
    }
}

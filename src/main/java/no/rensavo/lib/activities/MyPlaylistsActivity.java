/*
 * Hosts the playlists fragment under a custom action bar with a playlists title and a back button,
 * with the menu button hidden. It matches the albums screen apart from its fragment, title and
 * layout.
 */
package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.fragments.MyPlaylistsFragment;

public class MyPlaylistsActivity extends BaseActivity {

    private TextView tvTitleAction;
    private ImageView ibBack;

    /**
     * Starts the screen from any context with no extras.
     */
    public static void launch(Context context) {
        Intent activityIntent = new Intent(context, MyPlaylistsActivity.class);
        context.startActivity(activityIntent);
    }

    /**
     * Layout for the BaseActivity hook; it must contain the root container the fragment is added
     * to.
     */
    @Override int getLayout() {
        return R.layout.activity_my_playlists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Added only on first creation; a recreated activity gets the fragment back from the
        // fragment manager, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, MyPlaylistsFragment.getPlaylistFragment())
                    .commit();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.action_bar_album,null);
        tvTitleAction = view.findViewById(R.id.tvTitle);
        tvTitleAction.setText(R.string.playlists_tab);
        ibBack = view.findViewById(R.id.ibBack);
        ibBack.setOnClickListener(v ->  onBackPressed());

        view.findViewById(R.id.ibMenu).setVisibility(View.GONE);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // The view fills the action bar, and zeroing the parent Toolbar's insets and padding below
        // lets it span edge to edge.
        getSupportActionBar().setCustomView(view ,params);
        getSupportActionBar().setDisplayOptions(0,ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar)view.getParent()).setContentInsetsAbsolute(0,0);
        ((Toolbar)view.getParent()).setPadding(0,0,0,0);

    }

}

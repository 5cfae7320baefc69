/*
 * Hosts the playlist-group list with the base toolbar hidden, passing the launching intent's
 * "GroupId" and "GroupName" extras to the fragment as arguments; an absent extra is passed on as
 * null.
 */
package no.rensavo.lib.activities;

import android.os.Bundle;
import android.view.View;

import no.rensavo.lib.fragments.GroupsOfPlaylistsFragment;

public class GroupsOfPlaylistsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setVisibility(View.GONE);

        GroupsOfPlaylistsFragment homePagerFragment = new GroupsOfPlaylistsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("GroupId", getIntent().getStringExtra("GroupId"));
        arguments.putString("GroupName", getIntent().getStringExtra("GroupName"));
        homePagerFragment.setArguments(arguments);
        addContentFragment(homePagerFragment);
    }
}

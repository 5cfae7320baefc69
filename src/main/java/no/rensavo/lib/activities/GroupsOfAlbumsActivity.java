/*
 * Shows the albums of one group under a custom action bar. The group id comes from the last path
 * segment of a launching URI when there is one, and otherwise from the "GroupId" extra that
 * startActivity adds. The id is kept in the public groupId field, while the fragment gets an empty
 * arguments bundle. Backing out of a task whose root is this screen starts SyncActivity.
 */
package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blvibe.R;

import no.rensavo.lib.fragments.GroupsOfAlbumsFragment;
import no.rensavo.lib.utils.ValidationUtils;

public class GroupsOfAlbumsActivity extends BaseActivity {

    private TextView tvTitleAction;
    private ImageButton ibBack;
    public String groupId;

    public static void startActivity(Context context, String groupId) {
        Intent intent = new Intent(context, GroupsOfAlbumsActivity.class);
        intent.putExtra("GroupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent queryIntent = getIntent();
        Uri data = queryIntent.getData();
        if (data != null) {
            String groupIdSegment = data.getPath();
            // Everything after the last slash is kept. A path of /groups/42 gives "42", and a path
            // with no slash keeps the whole path, because lastIndexOf returns -1 and the substring
            // starts at 0.
            groupId = groupIdSegment.substring(groupIdSegment.lastIndexOf('/') + 1);
        } else {
            groupId = queryIntent.getStringExtra("GroupId");
        }

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View rootView = LayoutInflater.from(this).inflate(R.layout.action_bar_album, null);
        rootView.findViewById(R.id.ibMenu).setVisibility(View.GONE);
        tvTitleAction = rootView.findViewById(R.id.tvTitle);
        // A deep link carries no "GroupName" extra, so the title shows the fetching text until
        // setTitle replaces it.
        if (ValidationUtils.present(getIntent().getStringExtra("GroupName"))) {
            tvTitleAction.setText(getIntent().getStringExtra("GroupName"));
        } else {
            tvTitleAction.setText(getResources().getString(R.string.playback_fetching));
        }
        ibBack = rootView.findViewById(R.id.ibBack);
        ibBack.setOnClickListener(view -> onBackPressed());

        ActionBar.LayoutParams params =
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);


        getSupportActionBar().setCustomView(rootView, params);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        // The inflated view's parent is the toolbar; zeroing its insets and padding next lets the
        // custom bar span edge to edge.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) rootView.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) rootView.getParent()).setPadding(0, 0, 0, 0);

        GroupsOfAlbumsFragment homePagerFragment = new GroupsOfAlbumsFragment();
        Bundle arguments = new Bundle();
        homePagerFragment.setArguments(arguments);
        addContentFragment(homePagerFragment);
    }

    /**
     * A call made before onCreate has bound the title view does nothing.
     */
    public void setTitle(String title){
        if(tvTitleAction != null){
            tvTitleAction.setText(title);
        }
    }

    @Override
    int getLayout() {
        return R.layout.activity_groups;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When this was the only activity in its task, super.onBackPressed has just ended the
        // task, so SyncActivity is started in its place.
        if (isTaskRoot()) {
            startActivity(new Intent(this, SyncActivity.class));
            finish();
        }
    }
}

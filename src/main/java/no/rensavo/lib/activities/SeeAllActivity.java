/*
 * Hosts a SeeAllFragment built from the launching intent. launch packs the mode as its enum
 * ordinal, the title and the id into a bundle stored under the data_bundle extra. Because the mode
 * travels as an ordinal, reordering the SeeAllFragment.Mode constants changes what a given value
 * means.
 */
package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.fragments.SeeAllFragment;

public class SeeAllActivity extends BaseActivity {

    public static void launch(Context context, String id, SeeAllFragment.Mode mode, String title) {
        Intent intent = new Intent(context, SeeAllActivity.class);
        Bundle args = new Bundle();
        args.putInt("mode", mode.ordinal());
        args.putString("title", title);
        args.putString("data", id);
        intent.putExtra("data_bundle", args);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so no second copy is stacked.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.root, SeeAllFragment.getInstance(getIntent())).commit();
        }
    }

    @Override
    int getLayout() {
        return R.layout.activity_see_all;
    }
}

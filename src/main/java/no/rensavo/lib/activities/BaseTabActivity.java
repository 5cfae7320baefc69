package no.rensavo.lib.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTabHost;

import com.blvibe.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Base for tab screens. The tab host comes from the activity_tabs_pager layout.
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends BaseActivity {

    FragmentTabHost tabHost;
    /**
     * This is static, so getProgressBar returns the bar of the most recently created tab activity.
     * It is null before any has been created, and again once that activity is destroyed.
     */
    private static SmoothProgressBar mHeaderProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mHeaderProgressBar = findViewById(R.id.ptr_progress);
    }

    @Override
    protected void onDestroy() {
        if (mHeaderProgressBar != null && mHeaderProgressBar == findViewById(R.id.ptr_progress)) {
            mHeaderProgressBar = null;
        }
        super.onDestroy();
    }

    public static SmoothProgressBar getProgressBar() {
        return mHeaderProgressBar;
    }

    /**
     * Returns 0 when there is no tab host.
     */
    public int getCurrentTab() {
        if (tabHost != null) {
            return tabHost.getCurrentTab();
        }
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_tabs_pager;
    }
}

/*
 * Hosts five child page fragments in a ViewPager with a sliding tab strip. onCreateView inflates
 * the layout and builds the adapter on the child fragment manager. It shows the tab strip as icons
 * or as text titles, depending on a stored preference, and attaches a page listener. Selecting a
 * page can send a local broadcast and changes the strip's elevation. onResume moves to the stored
 * launch page once per instance, which needs the pager that onCreateView assigns, and activity
 * results are passed on to every child fragment.
 */
package no.rensavo.lib.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.views.CacheFragmentStatePagerAdapter;
import no.rensavo.lib.views.SlidingTabLayout;

public class HomePagerFragment extends Fragment {

    /**
     * Built in onCreateView on the child fragment manager, so each page is a fragment nested in
     * this one.
     */
    private MyPagerAdapter mPagerAdapter;
    /**
     * Assigned in onCreateView; onResume, onConfigurationChanged and the page listener use it, so
     * it is null until the view has been created.
     */
    public SlidingTabLayout tabs;
    public ViewPager mPager;
    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";
    /**
     * Set in onCreateView and registered with the tab strip, not directly with the pager.
     */
    public ViewPager.OnPageChangeListener listner;
    /**
     * Makes onResume apply the stored launch page only on the first resume of this instance; later
     * resumes keep the page the user was on.
     */
    private boolean isFirstLaunch = true;

    public HomePagerFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLaunch) {
            // Runs after onCreateView in the fragment lifecycle, so mPager is already set here.
            mPager.setCurrentItem(UserPrefs.getLaunchScreenIndex());
            isFirstLaunch = false;
        }
    }

    public class MyPagerAdapter extends CacheFragmentStatePagerAdapter {
        /**
         * The order of this array fixes the tab order and the page count. createItem, getItemIcon
         * and getItemIconSelected must use the same positions: position 2, for example, gives
         * R.string.radio, RadioFragment, ic_menu_radio and ic_menu_radio_selected.
         */
        private final int[] TITLES = {R.string.home, R.string.videos_tab, R.string.radio, R.string.search_button, R.string.profile};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 to 4, or the array index throws.
            return getResources().getString(TITLES[position]);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Builds a new page fragment for a position; any position outside 0 to 4 returns null.
         */
        protected Fragment createItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new VideoFragment();
                case 2:
                    return new RadioFragment();
                case 3:
                    return new SearchFragment();
                case 4:
                    return new ProfileFragment();

            }

            return null;
        }

        /**
         * Drawable for an unselected tab; any unknown position gives 0.
         */
        protected int getItemIcon(int position) {
            switch (position) {
                case 0:
                    return R.drawable.ic_menu_home;
                case 1:
                    return R.drawable.ic_menu_video;
                case 2:
                    return R.drawable.ic_menu_radio;
                case 3:
                    return R.drawable.ic_menu_search;
                case 4:
                    return R.drawable.ic_menu_me;

            }
            return 0;
        }

        protected int getItemIconSelected(int position) {
            switch (position) {
                case 0:
                    return R.drawable.ic_menu_home_selected;
                case 1:
                    return R.drawable.ic_menu_video_selected;
                case 2:
                    return R.drawable.ic_menu_radio_selected;
                case 3:
                    return R.drawable.ic_menu_search_selected;
                case 4:
                    return R.drawable.ic_menu_me_selected;

            }
            return 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pager = inflater.inflate(R.layout.fragment_home_pager, container, false);
        //Getting SlidingTabs view from XML file
        tabs = pager.findViewById(R.id.tabs);
        mPager = pager.findViewById(R.id.pager);

        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());

        // Any stored index above 0 gives icon tabs with titles hidden and an indicator colour of
        // 0, which is fully transparent. An index of 0 or less gives text titles with a
        // main-colour indicator.
        if (UserPrefs.getTabStripIndex() > 0) {
            tabs.isTitleShow(false);
            tabs.setCustomTabView(R.layout.tab_item_ic, R.id.tabText, R.id.tabIcon);
            tabs.setSelectedIndicatorColors(0);

        } else {
            tabs.isTitleShow(true);
            tabs.setSelectedIndicatorColors(getResources().getColor(R.color.main_color));

        }

        // Equal space
        tabs.setDistributeEvenly(true);
        // A limit of 7 is more than the five pages, so once created every page stays attached and
        // none is destroyed while swiping.
        mPager.setOffscreenPageLimit(7);
        mPager.setAdapter(mPagerAdapter);
        //Passing the ViewPager to the SlidingTabs Custom View
        tabs.setViewPager(mPager);
        tabs.setBackgroundColor(getResources().getColor(R.color.main_background));

        listner = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 is the VideoFragment page. Selecting any other page sends the
                // hide-player broadcast through the app context; selecting index 1 sends nothing.
                if (position != 1) {  //not videos fragment
                    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.HIDE_VIDEO_PLAYER"));
                }
                // set elevation on tabs

                if (Build.VERSION.SDK_INT >= 21) {
                    // Index 3 is the SearchFragment page and gets elevation 0. Every other page
                    // sets padding_s as the elevation, and the check above skips this on API
                    // levels below 21, where View.setElevation does not exist.
                    if (position == 3) {    // no elevation on the search tab
                        tabs.setElevation(0);
                    } else {
                        tabs.setElevation(getResources().getDimension(R.dimen.padding_s));
                    }
                }
            }
        };
        tabs.setOnPageChangeListener(listner);

        return pager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Asks the tab strip to redraw for the new configuration; tabs must already be set by
        // onCreateView.
        tabs.redraw();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the same result to every child fragment, so each page must check requestCode
        // itself to ignore results it did not ask for.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

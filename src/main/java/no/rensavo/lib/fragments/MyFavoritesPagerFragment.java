/*
 * Hosts a three-tab pager whose tabs are titled audio, video and artist. onCreateView inflates the
 * pager layout, links the tab strip to the pager and installs an adapter that creates each page in
 * the child fragment manager. Activity results reaching this fragment are passed on to every child
 * fragment, so a page can react to a screen it started.
 */
package no.rensavo.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blvibe.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MyFavoritesPagerFragment extends BaseFragment {
    public ViewPager mPager;
    private FavoritePagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragmnet_pager, container, false);
        mPager = view.findViewById(R.id.pager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        // Tabs are linked before the adapter is set, and TabLayout follows adapter changes on the
        // pager, so the tabs fill in once setAdapter runs.
        tabLayout.setupWithViewPager(mPager);
        mPagerAdapter = new FavoritePagerAdapter(getChildFragmentManager());
        // With three pages, a limit of 2 keeps both other pages alive, so switching tabs does not
        // recreate them.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mPagerAdapter);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to each fragment the child manager holds at the time, including pages not on
        // screen.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment: fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public class FavoritePagerAdapter extends FragmentStatePagerAdapter {
        private final int[] TITLES = new int[]{R.string.audio, R.string.video, R.string.artist};

        public FavoritePagerAdapter(FragmentManager fragmentManager) {
            // With this behaviour only the visible page is resumed; the other pages stop at
            // started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MyFavoritesFragment.getMySavingFragmentInstance(false);
                case 1:
                    return MyVideosFragment.getVideoFragment();
                case 2:
                    return new MyArtistsFragment();
            }
            // Positions outside 0 to 2 give null; getCount keeps the pager inside that range.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TITLES is indexed directly, so position must be below getCount.
            return getResources().getString(TITLES[position]);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}

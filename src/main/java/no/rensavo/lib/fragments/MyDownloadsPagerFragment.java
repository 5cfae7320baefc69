/*
 * Hosts the downloaded tracks, albums and playlists screens as three tabbed pages in a ViewPager.
 * The pager adapter maps each position to a title and a fragment class, and the TabLayout takes
 * its labels from it. Activity results that reach this fragment are passed on to every child
 * fragment.
 */
package no.rensavo.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blvibe.R;
import com.google.android.material.tabs.TabLayout;

import no.rensavo.lib.views.CacheFragmentStatePagerAdapter;

/**
 * Fragment that displays the different downloadable formats ({@link MyDownloadedSongsFragment},
 * {@link MyDownloadedAlbumsFragment}, {@link MyDownloadedPlaylistsFragment}) in a {@link ViewPager}.
 * This paging also ensures scroll position and other states are held when switching between inner fragments.
 */
public class MyDownloadsPagerFragment extends Fragment
{
    public ViewPager mPager;
    
    private DownloadsPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragmnet_pager, container, false);

        mPager = view.findViewById(R.id.pager);
        TabLayout mTabLayout = view.findViewById(R.id.tabs);
        // The TabLayout is linked before the adapter is set and fills its tabs when the adapter is
        // attached afterwards.
        mTabLayout.setupWithViewPager(mPager);
        
        mPagerAdapter = new DownloadsPagerAdapter(getChildFragmentManager());
        // The limit is above the page count of three, so every page stays attached once created
        // and is not rebuilt when switching tabs.
        mPager.setOffscreenPageLimit(7);
        mPager.setAdapter(mPagerAdapter);
        
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child fragment gets the result, whichever page started the request.
        for (Fragment fragment :  getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    public class DownloadsPagerAdapter extends CacheFragmentStatePagerAdapter
    {
        /**
         * The order here must match the cases in createItem, so that each tab title belongs to its
         * page.
         */
        private final int[] TITLES = {R.string.tracks_tab, R.string.albums_tab, R.string.playlists_tab};

        public DownloadsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes TITLES directly; getCount keeps it within 0 to 2.
            return getResources().getString(TITLES[position]);
        }
    

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        protected Fragment createItem(int position) {
            switch (position) 
            {
                // Positions 0, 1 and 2 give tracks, albums and playlists, in the same order as
                // TITLES.
                case 0:
                    return new MyDownloadedSongsFragment();
                case 1:
                    return new MyDownloadedAlbumsFragment();
                case 2:
                    return new MyDownloadedPlaylistsFragment();
                    
            }
            return null;
        }

        @Override
        protected int getItemIcon(int position) {
            // Both icon hooks return 0 for every page; tab labels come from getPageTitle.
            return 0;
        }

        @Override
        protected int getItemIconSelected(int position) {
            return 0;
        }


    }
    
}

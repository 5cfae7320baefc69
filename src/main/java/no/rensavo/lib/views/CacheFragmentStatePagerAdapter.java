package no.rensavo.lib.views;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import no.rensavo.lib.interfaces.PagerListener;

/**
 * Pager adapter of the tab screens. Subclasses make each page's fragment and name its tab icons
 * (0 = none), which SlidingTabLayout shows. A page that implements PagerListener hears when the
 * user moves to it.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private int primaryPosition = -1;

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment createItem(int position);

    protected int getItemIcon(int position) {
        return 0;
    }

    protected int getItemIconSelected(int position) {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return createItem(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The first page shown is not a move; later changes of the current page are.
        boolean moved = primaryPosition != -1 && primaryPosition != position;
        primaryPosition = position;
        if (moved && object instanceof PagerListener && ((Fragment) object).isAdded()) {
            ((PagerListener) object).onPageSelected();
        }
    }
}

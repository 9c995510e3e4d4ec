/*
 * Serves a fixed list of fragments, built by the caller, as the pages of a ViewPager: page i is
 * element i and the count is the list's size, so the list's order is the page order.
 */
package app.daltanor.com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager. getItem returns the list's own instance, so a screen can refresh the shown
 * page with getItem(i).onStart().
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its FragmentManager has no fragment
        // for it yet, and keeps the one returned.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}

/*
 * Pages through a caller-supplied list of TicketsBaseFragment; each list element is one page, and
 * getFragments returns that same list so callers can reach the pages.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.coupon;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.ui.fragment.coupon.TicketsBaseFragment;

public class ServiceExchangePagerAdapter extends FragmentPagerAdapter {

    private List<TicketsBaseFragment> fragments;

    public ServiceExchangePagerAdapter(@NonNull FragmentManager fm, @NonNull List<TicketsBaseFragment> fragments) {
        super(fm);
        // Kept by reference; getCount reads its size on each call.
        this.fragments = fragments;
    }

    public List<TicketsBaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (fragments != null) {
            // Out-of-range positions and a null list give null instead of throwing.
            if (position >= 0 && fragments.size() > position) {
                fragment = fragments.get(position);
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments != null ? fragments.size() : 0;
    }
}

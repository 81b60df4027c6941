/*
 * Serves three fixed pages to a pager: the list, entries and attended fragments. All three are
 * created once, when the adapter is built. getItem hands back those same instances, and the
 * getters expose them so callers can reach the fragments the pager shows.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.convention;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionAttendedFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionEntriesFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionListFragment;

public class ConventionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count; getItem maps positions 1 and 2 to their own fragments and sends every other
     * position to the list fragment.
     */
    private static final int PAGE_NUM = 3;

    private ConventionListFragment conventionListFragment = new ConventionListFragment();
    private ConventionEntriesFragment conventionEntriesFragment = new ConventionEntriesFragment();
    private ConventionAttendedFragment conventionAttendedFragment = new ConventionAttendedFragment();

    public ConventionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Example: position 0 gives the list fragment, 1 the entries fragment and 2 the attended
        // fragment; any other value, such as -1 or 5, also falls to the list fragment.
        ScrollBaseFragment fragment;
        switch (position) {
            case 1: {
                fragment = conventionEntriesFragment;
                break;
            }
            case 2: {
                fragment = conventionAttendedFragment;
                break;
            }
            default: {
                fragment = conventionListFragment;
                break;
            }
        }

        return fragment;
    }

    public ConventionListFragment getConventionListFragment() {
        return conventionListFragment;
    }

    public ConventionEntriesFragment getConventionEntriesFragment() {
        return conventionEntriesFragment;
    }

    public ConventionAttendedFragment getConventionAttendedFragment() {
        return conventionAttendedFragment;
    }

    @Override
    public int getCount() {
        return PAGE_NUM;
    }
}

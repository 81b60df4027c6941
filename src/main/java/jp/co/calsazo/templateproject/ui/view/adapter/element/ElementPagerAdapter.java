/*
 * Feeds a ViewPager with pages taken from a list of element selection fragments supplied by the
 * caller, one page per entry in list order. The count and the page lookup both read the same list,
 * so a null list gives an empty pager.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.element;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.ui.fragment.profile.ElementSelectBaseFragment;

/**
 * プロフィールのカスタマイズ画面などで使われるViewPagerのAdapter
 */
public class ElementPagerAdapter extends FragmentPagerAdapter {

    private List<ElementSelectBaseFragment> fragments;

    public ElementPagerAdapter(@NonNull FragmentManager fm, List<ElementSelectBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Returns the held list itself, so callers reach the same fragment instances the pager shows.
     */
    public List<ElementSelectBaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null) {
            return null;
        }
        // A position outside the list yields null instead of an exception.
        try {
            return fragments.get(position);
        } catch (IndexOutOfBoundsException exception) {
            return null;
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}

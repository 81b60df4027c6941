/*
 * Backs the top-level ranking pager with a list of RankingRootFragment pages given at
 * construction. getItem and getCount read that list, and getFragments returns the same list
 * reference.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingRootFragment;

/**
 * ランキングトップ表示ページャーアダプター
 */

public class RankingRootPagerAdapter extends FragmentPagerAdapter {

    private List<RankingRootFragment> fragments;

    public RankingRootPagerAdapter(FragmentManager fm, List<RankingRootFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        // A null list or an out-of-range index returns null instead of throwing, and a null list
        // also makes getCount return 0.
        if (this.fragments != null && position >= 0  && this.fragments.size() > position) {
            f =  this.fragments.get(position);
        }
        return f;
    }

    @Override
    public int getCount() {
        return this.fragments != null ? this.fragments.size() : 0;
    }

    public List<RankingRootFragment> getFragments() {
        return this.fragments;
    }
}

/*
 * Backs a view pager with a list of RankingDataFragment pages given at construction. The page
 * count follows the list size, and each page is looked up by index.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingDataFragment;

/**
 * ランキング表示ページャーアダプター
 */
public class RankingPagerAdapter extends FragmentPagerAdapter {

    private List<RankingDataFragment> fragments;

    public RankingPagerAdapter(FragmentManager fm, List<RankingDataFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        // A null list or an out-of-range position yields null rather than an exception, and a null
        // list also makes getCount return 0.
        if (fragments != null && position >= 0  && fragments.size() > position) {
            f =  fragments.get(position);
        }
        return f;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public List<RankingDataFragment> getFragments() {
        return fragments;
    }
}

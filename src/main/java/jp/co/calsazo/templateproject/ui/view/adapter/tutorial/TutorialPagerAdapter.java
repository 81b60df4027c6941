/*
 * Supplies a view pager with tutorial pages from a list handed in at construction and kept by
 * reference, not copied. getCount reports the list size and getItem returns the fragment at that
 * index.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.tutorial;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.ui.fragment.tutorial.TutorialContentsBaseFragment;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
    /**
     * チュートリアルを表示するためのFragmentリスト
     */
    private List<TutorialContentsBaseFragment> fragments;

    public TutorialPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull List<TutorialContentsBaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // NOTE: dataにnullを渡された場合は空Fragmentを返す
        if (fragments != null && position >= 0 && position < getCount()) {
            return fragments.get(position);
        }
        //　nullのデータが渡された場合　空のフラグメントを返す
        return new Fragment();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing.
        return fragments != null ? fragments.size() : 0;
    }
}

/*
 * Angya history screen built on HistoryBaseFragment: it supplies the title string and the two tab
 * pages. The list order is the tab order, so tab position 0 shows the one-year page and position 1
 * the full history.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata.history;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;

public class HistoryAngyaFragment extends HistoryBaseFragment {
    public static HistoryAngyaFragment makeFragment() {
        return new HistoryAngyaFragment();
    }

    @Override
    List<HistoryListBaseFragment> makeFragments() {
        final List<HistoryListBaseFragment> fragments = new ArrayList<>();
        fragments.add(new HistoryAngyaYearFragment());
        fragments.add(new HistoryAngyaAllFragment());
        return fragments;
    }

    @Override
    String getTitle() {
        return getString(R.string.title_history_angya);
    }
}

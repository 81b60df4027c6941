/*
 * Feeds a two-level expandable list with ranking history. Each group is one YearlyRankingHistory
 * shown by a RankingHistorySection, and its children are RankingHistoryCells: first the year
 * object itself, then one cell per month. The child count adds one to the month count, so child
 * index 0 maps to the year and index n maps to month n−1 through getChild.
 * setYearlyRankingHistories replaces the whole list and then asks the list to redraw.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.data.MonthlyRankingHistory;
import jp.co.calsazo.templateproject.model.data.YearlyRankingHistory;
import jp.co.calsazo.templateproject.ui.view.cell.ranking.RankingHistoryCell;
import jp.co.calsazo.templateproject.ui.view.cell.ranking.RankingHistorySection;

/**
 * ランキング履歴を表示するテーブルアダプター
 */
public class RankingHistoryAdapter extends BaseExpandableListAdapter {

    /**
     * Starts as an empty list so counts and lookups work before any data arrives, and the setter
     * never stores null.
     */
    private List<YearlyRankingHistory> yearlyRankingHistories;

    public RankingHistoryAdapter() {
        if (yearlyRankingHistories == null) {
            yearlyRankingHistories = new ArrayList<>();
        }
    }

    /**
     *
     * 表示データのリスト
     * @param yearlyRankingHistories データリスト
     */
    public void setYearlyRankingHistories(List<YearlyRankingHistory> yearlyRankingHistories) {
        // A null argument is ignored, which keeps the previous list and skips the redraw.
        if (yearlyRankingHistories != null) {
            this.yearlyRankingHistories = yearlyRankingHistories;
            notifyDataSetChanged();
        }
    }

    /**
     * （1階層目）表示する年のセルを返す
     */
    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             ViewGroup parent) {

        RankingHistorySection section;
        if (convertView == null) {
            section = new RankingHistorySection(parent.getContext());
        } else {
            // The recycled view is cast without a check, so only sections this method created may
            // come back here.
            section = (RankingHistorySection)convertView;
        }

        YearlyRankingHistory yearlyRankingHistory = getGroup(groupPosition);
        section.setRankingHistoryData(yearlyRankingHistory, isExpanded);

        return section;
    }

    /**
     * （2階層目）表示する月のセルを返す
     */
    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {

        RankingHistoryCell cell;
        if (convertView == null) {
            cell = new RankingHistoryCell(parent.getContext());
        } else {
            cell = (RankingHistoryCell)convertView;
        }

        // Child 0 is the year row, and every later child is shifted down by one to index the month
        // list.
        if (childPosition == 0) {
            // 連勝数データをセットする
            YearlyRankingHistory yearlyRankingHistory = getGroup(groupPosition);
            cell.setRankingHistoryData(yearlyRankingHistory);
        }
        else {
            // For example, childPosition 3 reads month index 2.
            int monthPosition = childPosition - 1;
            if (getChild(groupPosition, monthPosition) == null) {
                // A group without a month list yields no view here.
                return null;
            }

            // 月データをセットする
            MonthlyRankingHistory monthlyRankingHistory = getChild(groupPosition, monthPosition);
            cell.setRankingHistoryData(monthlyRankingHistory);
        }
        return cell;
    }

    /**
     * グループ数を返す
     */
    @Override
    public int getGroupCount() {

        return this.yearlyRankingHistories.size();

    }

    /**
     * 子要素数を返す
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        // With no month list, only the year row remains, so the count is 1. With 12 months, the
        // count is 13.
        if (getGroup(groupPosition).getMonthlyRankingHistories() == null) {
            return 1;
        }
        return getGroup(groupPosition).getMonthlyRankingHistories().size() + 1;

    }

    /**
     * （1階層目）選択された年を返す
     */
    @Override
    public YearlyRankingHistory getGroup(int groupPosition) {

        return this.yearlyRankingHistories.get(groupPosition);

    }

    /**
     * （2階層目）選択された月を返す
     */
    @Override
    public MonthlyRankingHistory getChild(int groupPosition, int childPosition) {

        // getGroup throws on a bad group index, so this check only guards against a null element
        // or a missing month list.
        if (getGroup(groupPosition) == null ||
                getGroup(groupPosition).getMonthlyRankingHistories() == null) {
            return null;
        }
        return getGroup(groupPosition).getMonthlyRankingHistories().get(childPosition);

    }

    /**
     * （1階層目）IDを返す
     */
    @Override
    public long getGroupId(int groupPosition) {
        // IDs are just positions and shift whenever the list changes, which matches hasStableIds
        // returning false.
        return groupPosition;
    }

    /**
     * （2階層目）IDを返す
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups because only the child position is used.
        return childPosition;
    }

    /**
     * IDリストの更新があった場合
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * すべて選択可能とする
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 子要素が選択可能か設定
        return true;
    }
}

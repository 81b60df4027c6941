/*
 * Base for RecyclerView adapters whose cells let the user pick elements. It holds the element list
 * and one selectedIndex shared with subclasses, wraps each cell in ElementViewHolder, and serves
 * as the cells' listener. A tap lands in onSelectedItem, which recomputes selectedIndex, rebinds
 * all rows and then passes the element on to the outer listener.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.element;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.ui.view.cell.element.ElementSelectCell;

/**
 * 要素選択が可能なセルを持つRecyclerViewのAdapterの
 * 抽象クラス
 */
public abstract class ElementSelectAdapter extends RecyclerView.Adapter<ElementSelectAdapter.ElementViewHolder> implements ElementSelectCell.ElementSelectCellListener {

    /**
     * 要素選択が可能なセルを保持するViewHolder
     */
    public class ElementViewHolder extends RecyclerView.ViewHolder {

        private ElementSelectCell elementSelectCell;

        ElementViewHolder(ElementSelectCell elementSelectCell) {
            super(elementSelectCell);

            this.elementSelectCell = elementSelectCell;
        }

        public ElementSelectCell getElementSelectCell() {
            return elementSelectCell;
        }
    }

    // セルに表示する要素のリスト
    List<Element> items;

    // 選択された要素のindex
    int selectedIndex = -1;

    // 選択された要素を受け取るリスナー
    private ElementSelectCell.ElementSelectCellListener listener;


    public ElementSelectAdapter(@NonNull List<Element> items, ElementSelectCell.ElementSelectCellListener listener) {
        this.items = items;
        this.listener = listener;
    }

    // 選択されている要素のindexを設定
    public void setSelectedIndex(int selectedIndex) {
        // No refresh is triggered here, so rows show the new index only when they are next bound.
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    Element getItem(int position) {
        // Positions below 0 or past the end give null rather than throwing.
        if (items == null || position >= items.size() || position < 0) {
            return null;
        }
        return items.get(position);
    }

    // 要素がタップされた時に呼ばれる
    @Override
    public void onSelectedItem(Element selectedItem) {
        // indexOf matches with equals and gives -1 when the element is absent, which leaves every
        // row unselected.
        selectedIndex = items.indexOf(selectedItem);
        // Rebinding every row is what clears the highlight on the previously selected cell.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectedItem(selectedItem);
        }
    }
}

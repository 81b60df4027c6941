/*
 * Shows selectable icon elements in a RecyclerView with a single selection. It uses IconSelectCell
 * for every row, and ElementOneItemSelectAdapter handles binding, selection and counting.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.element;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.ui.view.cell.element.ElementSelectCell;
import jp.co.calsazo.templateproject.ui.view.cell.element.IconSelectCell;

/**
 * 「アイコンを選択」画面に表示するアイコン用のRecyclerViewのAdapter
 */
public class IconSelectAdapter extends ElementOneItemSelectAdapter {

    public IconSelectAdapter(List<Element> items, ElementSelectCell.ElementSelectCellListener listener) {
        super(items, listener);
    }

    @NonNull
    @Override
    public ElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so each row is the same cell type.
        return new ElementViewHolder(new IconSelectCell(parent.getContext()));
    }
}

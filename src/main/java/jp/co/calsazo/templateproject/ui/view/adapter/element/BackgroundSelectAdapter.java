/*
 * Supplies a RecyclerView with BackgroundSelectCell rows for picking one background element.
 * Binding, the single-selection rule and the item count all come from ElementOneItemSelectAdapter,
 * so this class only decides which cell view each row gets.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.element;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.ui.view.cell.element.BackgroundSelectCell;
import jp.co.calsazo.templateproject.ui.view.cell.element.ElementSelectCell;

/**
 * プロフィールに設定できる背景が一覧表示されるRecyclerViewの
 * Adapter
 */
public class BackgroundSelectAdapter extends ElementOneItemSelectAdapter {

    public BackgroundSelectAdapter(@NonNull List<Element> items, ElementSelectCell.ElementSelectCellListener listener) {
        super(items, listener);
    }

    @NonNull
    @Override
    public ElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row is created as the same kind of cell.
        return new ElementViewHolder(new BackgroundSelectCell(parent.getContext()));
    }

}

/*
 * Binds a list in which one element at a time is marked selected. Each row shows one element, and
 * only the row whose position equals the shared selectedIndex is drawn selected. A tap goes from
 * the cell back to this adapter as its listener, which updates selectedIndex and rebinds every
 * row.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.element;

import android.support.annotation.NonNull;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.ui.view.cell.element.ElementOneItemSelectCell;
import jp.co.calsazo.templateproject.ui.view.cell.element.ElementSelectCell;

/**
 * 1要素選択が可能なセルを持つRecyclerViewのAdapterの抽象クラス
 */
public abstract class ElementOneItemSelectAdapter extends ElementSelectAdapter {

    ElementOneItemSelectAdapter(@NonNull List<Element> items, ElementSelectCell.ElementSelectCellListener listener) {
        super(items, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ElementViewHolder holder, int position) {
        // Cells of any other type are left unbound.
        if (holder.getElementSelectCell() instanceof ElementOneItemSelectCell) {
            final ElementOneItemSelectCell cell = (ElementOneItemSelectCell)holder.getElementSelectCell();
            cell.setListener(this);
            // A selectedIndex of -1 matches no position, so no row is selected.
            cell.setSelected(position == selectedIndex);
            cell.setElement(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}

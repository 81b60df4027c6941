/*
 * Packs emblem elements into rows of EMBLEM_COUNT, so each RecyclerView row shows one slice of the
 * list. The row count is the item count divided by EMBLEM_COUNT, rounded up. Binding maps a row
 * position to its slice and splits the flat selectedIndex into a row and a column within that row.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.element;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.ui.view.cell.element.ElementSelectCell;
import jp.co.calsazo.templateproject.ui.view.cell.element.EmblemSelectCell;

/**
 * エンブレムの選択・表示が可能なRecyclerViewのAdapter
 */
public class EmblemSelectAdapter extends ElementSelectAdapter {

    /**
     * Read once, when the class is initialized, from an integer resource through the application
     * context, so that context must be reachable when this class is first loaded.
     */
    private static final int EMBLEM_COUNT = PlatoApplication.getContext().getResources().getInteger(R.integer.element_emblem_count);

    public EmblemSelectAdapter(@NonNull List<Element> items, ElementSelectCell.ElementSelectCellListener listener) {
        super(items, listener);
    }

    @NonNull
    @Override
    public ElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ElementViewHolder(new EmblemSelectCell(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ElementViewHolder holder, int position) {
        if (!(holder.getElementSelectCell() instanceof EmblemSelectCell)) {
            return;
        }

        EmblemSelectCell cell = (EmblemSelectCell)holder.getElementSelectCell();
        cell.setListener(this);

        if (items == null || items.size() <= 0) {
            return;
        }

        // セルに表示する要素のindex
        int startIndex = EMBLEM_COUNT * position;
        if (startIndex >= items.size()) {
            return;
        }

        // A short final row is cut to the leftover count: with 10 items and a count of 4, row 2
        // starts at 8, and 12 exceeds 10, so the end becomes 8 + 10 % 4 = 10.
        int lastIndex = startIndex + EMBLEM_COUNT;
        if (lastIndex > items.size()) {
            lastIndex = startIndex + items.size() % EMBLEM_COUNT;
        }

        if (startIndex == lastIndex) {
            List<Element> tmpList = new ArrayList<>();
            tmpList.add(items.get(startIndex));
            cell.setEmblems(tmpList);
        } else {
            cell.setEmblems(items.subList(startIndex, lastIndex));
        }

        // The row is selectedIndex / EMBLEM_COUNT and the column is the remainder. With no
        // selection and a count of 4, -1 / 4 is 0 and -1 % 4 is -1, so row 0 also receives -1.
        if (selectedIndex / EMBLEM_COUNT == position) {
            cell.setSelected(selectedIndex % EMBLEM_COUNT);
        } else {
            cell.setSelected(-1); // 選択解除
        }
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        int itemsCount = items.size();
        itemsCount = itemsCount / EMBLEM_COUNT + ((itemsCount % EMBLEM_COUNT > 0) ? 1 : 0);
        return itemsCount;
    }
}

/*
 * Fills item-select cells with Game names and ticks each game whose id is in the selectedIds held
 * by the base adapter.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.select;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Game;
import jp.co.calsazo.templateproject.ui.view.cell.select.ItemSelectCell;

/**
 * ゲーム選択のテーブルアダプター
 */
public class GameSelectAdapter extends ItemSelectBaseAdapter<Game> {

    public GameSelectAdapter(@NonNull Context context, List<Game> objects, long[] selectedIds) {
        super(context, objects, selectedIds);
    }

    @Override
    void setData(@NonNull ItemSelectCell cell, int position) {
        if (0 <= position && position < getCount()) {
            Game game = getItem(position);
            if (game != null) {
                cell.setTitle(game.getName());
                // The tick is cleared before the search because cells are reused across rows.
                cell.setChecked(false);
                if (selectedIds != null) {
                    // For example, with selectedIds {3, 7}, a game with id 7 is ticked and one
                    // with id 5 is not. A null array ticks none.
                    for (long gId : selectedIds) {
                        if (game.getId() == gId) {
                            cell.setChecked(true);
                            break;
                        }
                    }
                }
            }
        }
    }
}

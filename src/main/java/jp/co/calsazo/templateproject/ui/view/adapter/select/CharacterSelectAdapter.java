/*
 * Fills item-select cells with Character names and ticks each character whose id appears in the
 * selectedIds held by the base adapter.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.select;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Character;
import jp.co.calsazo.templateproject.ui.view.cell.select.ItemSelectCell;

/**
 * キャラクター選択のテーブルアダプター
 */
public class CharacterSelectAdapter extends ItemSelectBaseAdapter<Character> {

    public CharacterSelectAdapter(@NonNull Context context, @NonNull List<Character> objects, long[] selectedIds) {
        super(context, objects, selectedIds);
    }

    @Override
    void setData(@NonNull ItemSelectCell cell, int position) {
        if (0 <= position && position < getCount()) {
            Character character = getItem(position);
            if (character != null) {
                cell.setTitle(character.getName());
                // The tick is cleared first because cells are reused, so a row never keeps a tick
                // from the row it showed before.
                cell.setChecked(false);
                if (selectedIds != null) {
                    // The linear scan stops at the first matching id, and a null array leaves
                    // every row unticked.
                    for (long cId : selectedIds) {
                        if (character.getId() == cId) {
                            cell.setChecked(true);
                            break;
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows CharacterCategory names in the shared category list layout, while the base adapter handles
 * cell reuse and borders.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.select;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.CharacterCategory;
import jp.co.calsazo.templateproject.ui.view.cell.CommonCell;

/**
 * キャラクターカテゴリー選択のテーブルアダプター
 */
public class CharacterCategorySelectAdapter extends CategorySelectBaseAdapter<CharacterCategory> {

    public CharacterCategorySelectAdapter(@NonNull Context context, @NonNull List<CharacterCategory> objects) {
        super(context, objects);
    }

    @Override
    void setData(@NonNull CommonCell cell, int position) {
        // An out-of-range position or a null item leaves the cell untouched, so a reused cell
        // keeps its previous title.
        if (0 <= position && position < getCount()) {
            CharacterCategory characterCategory = getItem(position);
            if (characterCategory != null) {
                cell.setTitle(characterCategory.getName());
            }
        }
    }
}

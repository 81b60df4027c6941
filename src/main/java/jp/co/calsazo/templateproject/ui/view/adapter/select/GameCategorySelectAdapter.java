/*
 * Lists GameCategory entries in the category layout and uses the accessory image to mark each row.
 * A category whose game id is 0 or less shows an arrow. A category tied to a game shows a check
 * mark only if that game id is in selectedIds, and shows nothing otherwise.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.select;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.GameCategory;
import jp.co.calsazo.templateproject.ui.view.cell.CommonCell;

/**
 * ゲームカテゴリー選択のテーブルアダプター
 */
public class GameCategorySelectAdapter extends CategorySelectBaseAdapter<GameCategory> {

    /**
     * Game ids to mark as chosen, compared against each category's getGameId.
     */
    private long[] selectedIds;

    public GameCategorySelectAdapter(@NonNull Context context, @NonNull List<GameCategory> objects, @NonNull long[] selectedIds) {
        super(context, objects);
        this.selectedIds = selectedIds;
    }

    @Override
    void setData(@NonNull CommonCell cell, int position) {
        if (0 <= position && position < getCount()) {
            GameCategory gameCategory = getItem(position);
            if (gameCategory != null) {
                cell.setTitle(gameCategory.getName());
                // The accessory is reset to the arrow first so a reused cell does not carry a
                // check mark over.
                cell.getAccessoryImageView().setImageResource(R.drawable.arrow_right);
                if (gameCategory.getGameId() > 0) {
                    // INVISIBLE hides the image but keeps its space, so titles stay aligned with
                    // rows that show an image.
                    cell.getAccessoryImageView().setVisibility(View.INVISIBLE);

                    if (selectedIds != null) {
                        for (long gId : selectedIds) {
                            if (gId == gameCategory.getGameId()) {
                                cell.getAccessoryImageView().setVisibility(View.VISIBLE);
                                cell.getAccessoryImageView().setImageResource(R.drawable.check);
                                break;
                            }
                        }
                    }
                }
                else {
                    // The visibility is restored explicitly because a reused cell may have been
                    // hidden by a game row.
                    cell.getAccessoryImageView().setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

/*
 * Fills the three item rows from EditMyItemView with games: constructors put hints from the
 * profile_my_game array on the rows, setGames marks each row whose position key 0, 1 or 2 has a
 * game and shows its name, and deleteItem removes the tapped row's key from the stored map.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Game;

/**
 * 好きなゲームの編集用View
 */
public class EditMyGameView extends EditMyItemView {

    private Map<Integer, Game> games;

    public EditMyGameView(Context context) {
        super(context);
        init();
    }

    public EditMyGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditMyGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 画面の初期化。
     */
    private void init() {
        // itemViews is already filled here because the base constructor ran first; hints beyond
        // the third row are ignored.
        String[] hintTexts = getResources().getStringArray(R.array.profile_my_game);

        if (hintTexts == null || itemViews == null) {
            return;
        }

        for (int i = 0; i < hintTexts.length && i < itemViews.size(); i++) {
            String hintText = hintTexts[i];
            EditProfileSetItemView itemView = itemViews.get(i);
            itemView.setHintText(hintText);
        }
    }

    /**
     * 所持ゲームのセット。<br>
     * @param games 所持ゲーム
     */
    public void setGames(Map<Integer, Game> games) {
        this.games = games;

        if (itemViews == null) {
            return;
        }

        // A null map only clears the selection; titles set earlier stay on the rows.
        if (games == null) {
            for (EditProfileSetItemView itemView : itemViews) {
                itemView.setSelected(false);
            }
            return;
        }

        for (int i = 0; i < itemViews.size(); i++) {
            // Rows without an entry are deselected and their titles cleared; for example, keys 0
            // and 1 fill the first two rows and empty the third.
            Game game = games.get(i);
            EditProfileSetItemView itemView = itemViews.get(i);

            if (game != null) {
                itemView.setSelected(true);
                itemView.setTitle(game.getName());

            } else {
                itemView.setSelected(false);
                itemView.setTitle(null);
            }

        }
    }

    @Override
    public void deleteItem(EditProfileSetItemView editMyItemView) {
        // The stored map is changed in place; the key removed is the row's index, and -1 for an
        // unknown view removes nothing.
        int selectedPosition = itemViews.indexOf(editMyItemView);

        if (games != null) {
            games.remove(Integer.valueOf(selectedPosition));
        }
    }
}

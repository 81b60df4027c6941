/*
 * Fills the three item rows from EditMyItemView with characters. Each constructor sets hint texts
 * from the profile_my_character array. setCharacters shows the characters at position keys 0, 1
 * and 2 in the matching rows. deleteItem drops the entry for a row from the stored map.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Character;

/**
 * 好きなキャラクタの編集用View
 */
public class EditMyCharacterView extends EditMyItemView {

    private Map<Integer, Character> characters;

    public EditMyCharacterView(Context context) {
        super(context);
        init();
    }

    public EditMyCharacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditMyCharacterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 画面の初期化。
     */
    private void init() {
        // Runs after the base constructor has built itemViews; only the shorter of hints and rows
        // is walked, so two hints would leave the third row without one.
        String[] hintTexts = getResources().getStringArray(R.array.profile_my_character);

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
     * 所持キャラクタのセット。<br>
     * @param characters 所持キャラクタ
     */
    public void setCharacters(Map<Integer, Character> characters) {
        this.characters = characters;
        if (itemViews == null) {
            return;
        }
        if (characters == null) {
            for (EditProfileSetItemView itemView : itemViews) {
                itemView.setSelected(false);
            }
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            // Keys are row positions autoboxed from i; a map holding only key 2 selects the third
            // row and clears the first two titles.
            Character character = characters.get(i);
            EditProfileSetItemView itemView = itemViews.get(i);

            if (character != null) {
                itemView.setSelected(true);
                itemView.setTitle(character.getName());

            } else {
                itemView.setSelected(false);
                itemView.setTitle(null);
            }

        }
    }

    @Override
    public void deleteItem(EditProfileSetItemView editMyItemView) {
        // Removes the key equal to the row's index from the same map instance given to
        // setCharacters; a view not in itemViews gives -1, which matches no key.
        int selectedPosition = itemViews.indexOf(editMyItemView);

        if (characters != null) {
            characters.remove(Integer.valueOf(selectedPosition));
        }
    }
}

/*
 * Lists the names of a profile's characters, one row each, in rows built by the base view; a null
 * profile or null list leaves only the base view's "no setting" row.
 */
package jp.co.calsazo.templateproject.ui.view.mydata;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Profile;

public class MyCharactersView extends MydataItemsBaseView {

    public MyCharactersView(final Context context) {
        super(context);
    }

    public MyCharactersView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCharactersView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyCharacters(final Profile profile) {
        if (profile == null || profile.getMyCharacters() == null) {
            // Rows are rebuilt on every call, so a previous list never lingers; with zero rows the
            // base class adds its placeholder row.
            setViews(0);
            return;
        }
        List<jp.co.calsazo.templateproject.model.data.Character> characters = profile.getMyCharacters();
        setViews(characters.size(), R.drawable.mydata_item_back, android.R.color.white);
        // Bounding by both sizes keeps the index valid for either list.
        for (int i = 0; i < mydataItemViews.size() && i < characters.size(); i++) {
            mydataItemViews.get(i).setTitleText(characters.get(i).getName());
        }
    }
}

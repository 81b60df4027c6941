/*
 * Lists a profile's games, one row per game showing its name and experience, and rebuilds the rows
 * on each call; a null profile or null list yields only the base view's "no setting" row.
 */
package jp.co.calsazo.templateproject.ui.view.mydata;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.MyGame;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.util.StringUtil;

public class MyGamesView extends MydataItemsBaseView {

    public MyGamesView(final Context context) {
        super(context);
    }

    public MyGamesView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGamesView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyGames(final Profile profile) {
        if (profile == null || profile.getMyGames() == null) {
            setViews(0);
            return;
        }
        List<MyGame> games = profile.getMyGames();
        setViews(games.size(), R.drawable.mydata_item_back, android.R.color.white);
        for (int i = 0; i < mydataItemViews.size() && i < games.size(); i++) {
            MydataItemView mydataItemView = mydataItemViews.get(i);
            // Weight 1 on the title and 0 on the value give all extra row width to the title and
            // none to the experience text.
            mydataItemView.setTitleTextViewWeight(1);
            mydataItemView.setItemTextViewWeight(0);
            MyGame myGame = games.get(i);
            // A game with no game details leaves the title untouched but still shows its
            // experience, formatted with the "%,d" pattern.
            if (myGame.getGame() != null) {
                mydataItemView.setTitleText(myGame.getGame().getName());
            }
            mydataItemView.setItemText(StringUtil.stringJapanFormat("%,d", myGame.getExp()));
        }
    }
}

/*
 * Game history row. It uses a layout with an extra game text view and fills arcade, game, date and
 * exp from a PlayHistory record through setData.
 */
package jp.co.calsazo.templateproject.ui.view.cell.mydata.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.PlayHistory;

public class PlayHistoryCell extends MydataHistoryBaseCell {

    private TextView gameTextView;

    public PlayHistoryCell(Context context) {
        super(context);
        // The base constructor has already inflated the game layout. This private init does not
        // override the base one, so it only has to find the extra game view.
        init();
    }

    public PlayHistoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayHistoryCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setData(PlayHistory playHistory) {
        if (playHistory != null) {
            // A missing arcade or game blanks only that one text, not the whole row.
            setArcadeText(playHistory.getArcade() != null ? playHistory.getArcade().getName() : null);
            setGameText(playHistory.getGame() != null ? playHistory.getGame().getName() : null);
            setDate(playHistory.getDate());
            setExp(playHistory.getExp());
        } else {
            setArcadeText(null);
            setGameText(null);
            setDate(null);
            setExp(0);
        }
    }

    public void setGameText(String gameName) {
        if (gameTextView != null) {
            gameTextView.setText(gameName);
        }
    }

    private void init() {
        gameTextView = (TextView) findViewById(R.id.game_text_view);
    }

    @Override
    int getResourceId() {
        return R.layout.cell_history_game;
    }
}

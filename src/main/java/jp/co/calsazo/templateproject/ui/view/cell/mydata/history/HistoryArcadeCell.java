/*
 * Picks the arcade history layout for the rows that show only arcade, date and exp.
 */
package jp.co.calsazo.templateproject.ui.view.cell.mydata.history;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.R;

public abstract class HistoryArcadeCell extends MydataHistoryBaseCell {

    public HistoryArcadeCell(Context context) {
        super(context);
    }

    public HistoryArcadeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryArcadeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is called from the base constructor before any subclass constructor body runs, so it
     * must not rely on subclass fields.
     */
    @Override
    int getResourceId() {
        return R.layout.cell_history_arcade;
    }
}

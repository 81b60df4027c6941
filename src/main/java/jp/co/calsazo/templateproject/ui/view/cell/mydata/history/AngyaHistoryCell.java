/*
 * Fills an arcade-layout history row from an AngyaHistory record. setData reads the arcade name,
 * date and exp and passes them to the inherited setters, which write into the views the base class
 * inflated.
 */
package jp.co.calsazo.templateproject.ui.view.cell.mydata.history;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.model.data.AngyaHistory;

public class AngyaHistoryCell extends HistoryArcadeCell {

    public AngyaHistoryCell(Context context) {
        super(context);
    }

    public AngyaHistoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AngyaHistoryCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(AngyaHistory angyaHistory) {
        // A null record clears all three fields, and exp becomes 0, so the row shows nothing from
        // earlier data.
        if (angyaHistory != null) {
            setArcadeText(angyaHistory.getArcade() != null ? angyaHistory.getArcade().getName() : null);
            setDate(angyaHistory.getDate());
            setExp(angyaHistory.getExp());
        } else {
            setArcadeText(null);
            setDate(null);
            setExp(0);
        }
    }

}

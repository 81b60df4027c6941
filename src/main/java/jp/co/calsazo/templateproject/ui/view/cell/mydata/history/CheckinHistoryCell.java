/*
 * Fills an arcade-layout history row from a CheckinHistory record. It passes the record's arcade
 * name, date and exp to the setters that the base class binds to the inflated views.
 */
package jp.co.calsazo.templateproject.ui.view.cell.mydata.history;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.model.data.CheckinHistory;

public class CheckinHistoryCell extends HistoryArcadeCell {

    public CheckinHistoryCell(Context context) {
        super(context);
    }

    public CheckinHistoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckinHistoryCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(CheckinHistory checkinHistory) {
        if (checkinHistory != null) {
            // A record with no arcade still sets the arcade text, to null. This leaves that view
            // empty and keeps no earlier name.
            setArcadeText(checkinHistory.getArcade() != null ? checkinHistory.getArcade().getName() : null);
            setDate(checkinHistory.getDate());
            setExp(checkinHistory.getExp());
        } else {
            setArcadeText(null);
            setDate(null);
            setExp(0);
        }
    }

}

/*
 * Base history row. Each constructor inflates the layout chosen by the subclass into this
 * RelativeLayout, then looks up the arcade, date and exp text views that the public setters write
 * to. Subclasses only choose the layout and feed the setters from their own record types.
 */
package jp.co.calsazo.templateproject.ui.view.cell.mydata.history;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

public abstract class MydataHistoryBaseCell extends RelativeLayout {

    /**
     * These views stay null if the layout fails to load or lacks the id. Each setter therefore
     * checks for null first and, if the view is missing, does nothing.
     */
    private TextView arcadeTextView;
    private TextView dateTextView;
    private TextView expTextView;

    public MydataHistoryBaseCell(Context context) {
        super(context);
        init();
    }

    public MydataHistoryBaseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MydataHistoryBaseCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setArcadeText(String arcadeText) {
        if (arcadeTextView != null) {
            arcadeTextView.setText(arcadeText);
        }
    }

    public void setDate(Date date) {
        if (dateTextView != null) {
            String dateStr = DateTimeUtil.formatToDateTime(date);
            dateTextView.setText(dateStr);
        }
    }

    public void setExp(int exp) {
        if (expTextView != null) {
            // The %,d pattern adds digit grouping, so 12345 is shown as 12,345.
            expTextView.setText(StringUtil.stringJapanFormat("%,d", exp));
        }
    }

    abstract int getResourceId();

    private void init() {
        try {
            // getResourceId is a subclass method, but it runs here inside the base constructor,
            // before any subclass constructor body.
            inflate(getContext(), getResourceId(), this);
            arcadeTextView = (TextView) findViewById(R.id.arcade_text_view);
            dateTextView = (TextView) findViewById(R.id.date_text_view);
            expTextView = (TextView) findViewById(R.id.exp_text_view);
        } catch (Resources.NotFoundException e) {
            // do nothing.
        }
    }
}

/*
 * A medal card list cell that shows how many more cards can be added. It inflates its layout into
 * the vertical LinearLayout prepared by MedalCardBaseCell and formats the count into a text view
 * when setRemainingAddCardCount is called.
 */
package jp.co.calsazo.templateproject.ui.view.cell.medal;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.util.StringUtil;

public class MedalAddCardCell extends MedalCardBaseCell {

    private TextView textView;

    public MedalAddCardCell(Context context) {
        super(context);
        init();
    }

    public MedalAddCardCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedalAddCardCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The call does nothing if the count view was not found. Otherwise the boxed count is passed
     * to StringUtil.stringJapanFormat with the format string from resources.
     */
    public void setRemainingAddCardCount(int remainingAddCardCount) {
        if (textView == null) {
            return;
        }

        Resources resources = getResources();
        String formatString = resources.getString(R.string.medal_vip_card_add_message_format);
        String result = StringUtil.stringJapanFormat(formatString, Integer.valueOf(remainingAddCardCount));
        textView.setText(result);
    }

    private void init() {
        inflate(getContext(), R.layout.cell_medal_card_add, this);
        textView = (TextView) findViewById(R.id.count_text_view);
    }
}

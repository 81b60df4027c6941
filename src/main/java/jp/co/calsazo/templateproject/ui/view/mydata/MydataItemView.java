/*
 * One row of a data list: inflates a layout with a title, a value text and an arrow image, and
 * arranges them horizontally, centered vertically, at a fixed cell height. The container views
 * create rows in code, then set texts, arrow visibility, text weights and line limits through
 * these setters.
 */
package jp.co.calsazo.templateproject.ui.view.mydata;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public class MydataItemView extends LinearLayout {

    private TextView titleTextView;
    private TextView itemTextView;
    private ImageView arrowImageView;

    public MydataItemView(final Context context) {
        super(context);
        initView();
    }

    public MydataItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MydataItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The arrow starts hidden and the row gets match-parent width and the common cell height; the
     * layout params set here are the ones setItemMaxLines later reads and changes.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_mydata_item, this);

        titleTextView = (TextView) findViewById(R.id.title_text_view);
        itemTextView = (TextView) findViewById(R.id.item_text_view);
        arrowImageView = (ImageView) findViewById(R.id.arrow_image_view);

        setArrowVisible(false);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_cell_height)
        ));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The value text gets a right margin only while the arrow is gone, and a visible arrow resets
     * that margin to zero. The margin is applied only when the text view's params are LinearLayout
     * params.
     */
    public void setArrowVisible(final boolean isVisible) {
        int rightMargin = 0;
        if (isVisible) {
            arrowImageView.setVisibility(VISIBLE);
        } else {
            arrowImageView.setVisibility(GONE);
            rightMargin = getResources().getDimensionPixelOffset(R.dimen.mydata_item_right_margin);
        }
        ViewGroup.LayoutParams param = itemTextView.getLayoutParams();
        if(param instanceof LayoutParams) {
            ((LayoutParams) param).rightMargin = rightMargin;
            itemTextView.setLayoutParams(param);
        }
    }

    public void setTitleText(final String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setItemText(final String text) {
        if (itemTextView != null) {
            itemTextView.setText(text);
        }
    }

    /**
     * Returns null only when the child view is missing; otherwise it returns the current text as a
     * String.
     */
    public String getTitleText() {
        return titleTextView != null ? titleTextView.getText().toString() : null;
    }

    public String getItemText() {
        return itemTextView != null ? itemTextView.getText().toString() : null;
    }

    /**
     * アイテムビューの最大行数を設定
     *
     * @param maxLines 最大に表示出来る行数(最大値2147483647)
     */
    public void setItemMaxLines(final int maxLines) {
        if (itemTextView != null) {
            itemTextView.setMaxLines(maxLines);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Any limit above one line makes the row wrap its content so the extra lines fit,
            // while one line or fewer restores the fixed cell height; Integer.MAX_VALUE, for
            // example, gives a row that grows with its text.
            if (maxLines > 1) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.common_cell_height);
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * 「未登録」アイテムにする
     */
    public void setNoSetting() {
        // Replaces the title with the "no setting" string in its own color and gives the row a
        // white background; the value text is left as it is.
        if (titleTextView != null) {
            titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.mydataNoSetting));
            titleTextView.setText(R.string.profile_no_setting);
        }
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
    }

    /**
     * itemTextViewのウェイトを設定
     *
     * @param weight 割合
     */
    public void setItemTextViewWeight(final int weight) {
        if (itemTextView == null) {
            return;
        }
        // Changes the params object in place without calling setLayoutParams; MyGamesView calls
        // this on newly created rows before they are laid out.
        ViewGroup.LayoutParams param = itemTextView.getLayoutParams();
        if (param instanceof LayoutParams) {
            ((LayoutParams) param).weight = weight;
        }
    }

    /**
     * titleTextViewのウェイトを設定
     *
     * @param weight 割合
     */
    public void setTitleTextViewWeight(final int weight) {
        if (titleTextView == null) {
            return;
        }
        ViewGroup.LayoutParams param = titleTextView.getLayoutParams();
        if (param instanceof LayoutParams) {
            ((LayoutParams) param).weight = weight;
        }
    }
}

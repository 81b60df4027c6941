/*
 * Custom title bar with left, right and title slots plus a back button. init inflates the bar
 * layout, wires the back button to the optional IDTTitleBarListener, fixes the bar's own height
 * from a dimension resource and applies the bordered background. Callers swap content into the
 * slots with the set*Item methods and toggle the side slots with the hidden setters.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public class IDTTitleBar extends RelativeLayout {

    public interface IDTTitleBarListener {
        void onClickBackButton();
    }

    private IDTTitleBarListener titleBarListener;

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout titleLayout;
    private TextView titleTextView;
    private Button backButton;

    public IDTTitleBar(Context context) {
        super(context);
        init();
    }

    public IDTTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IDTTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     *
     * @param view LeftItemに配置するView
     */
    public void setLeftItem(View view) {
        // Any existing child is removed first, so the slot holds at most one caller view. Passing
        // null just empties the slot and leaves its visibility unchanged.
        leftLayout.removeAllViews();
        if (view != null) {
            leftLayout.addView(view);
            // Adding a view makes the slot visible again, even if it was hidden earlier.
            setLeftItemHidden(false);
        }
    }

    /**
     *
     * @param view RightItemに配置するView
     */
    public void setRightItem(View view) {
        // Same contract as setLeftItem, applied to the right slot.
        rightLayout.removeAllViews();
        if (view != null) {
            rightLayout.addView(view);
            setRightItemHidden(false);
        }
    }

    /**
     *
     * @param title タイトル文字列
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     *
     * @param view TitleItemに配置するView
     */
    public void setTitleItem(View view) {
        // Unlike the side slots, this slot's visibility is never changed here.
        titleLayout.removeAllViews();
        if (view != null) {
            titleLayout.addView(view);
        }
    }

    public void setTitleTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setTitleTextColorResource(int colorResoruceId) {
        // The colour resource is resolved through ContextCompat, which works across API levels,
        // before being applied.
        titleTextView.setTextColor(ContextCompat.getColor(getContext(), colorResoruceId));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setLeftItemHidden(boolean hidden) {
        if (hidden) {
            leftLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRightItemHidden(boolean hidden) {
        if (hidden) {
            rightLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleBarListener(IDTTitleBarListener listener) {
        titleBarListener = listener;
    }

    private void init() {
        View.inflate(getContext(), R.layout.idt_title_bar, this);
        leftLayout = (RelativeLayout) findViewById(R.id.layout_left_item);
        rightLayout = (RelativeLayout) findViewById(R.id.layout_right_item);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleTextView = (TextView) findViewById(R.id.text_view_title);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does nothing until a listener is set; the bar itself never
                // navigates.
                if (titleBarListener != null) {
                    titleBarListener.onClickBackButton();
                }
            }
        });
        //ヘッダーの高さをresからとってくる
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.idt_title_bar_height));
        // These are RelativeLayout params with full parent width and the pixel height from the
        // dimension resource, set on the bar itself.
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.title_bar_border_back);
    }
}

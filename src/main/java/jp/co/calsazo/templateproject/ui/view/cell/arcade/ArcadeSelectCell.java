/*
 * Lists one arcade as a white row with its name and a detail text that acts as a button. setArcade
 * sets the name and enables the detail text only when the arcade has a detail link URL, and
 * setDetailClickListener attaches the tap handler to that text.
 */
package jp.co.calsazo.templateproject.ui.view.cell.arcade;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Arcade;

/**
 * アーケード選択処理に使うCell
 */
public class ArcadeSelectCell extends RelativeLayout {
    /**
     * アーケードのテキスト
     */
    private TextView titleText;

    /**
     * アーケード詳細ボタンのテキスト
     */
    private TextView arcadeDetailText;

    public ArcadeSelectCell(Context context) {
        super(context);
        init();
    }


    /**
     * XMLから生成された場合のコンストラクタ
     */
    public ArcadeSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * XMLから生成された場合のコンストラクタ
     */
    public ArcadeSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cell_arcade, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

        titleText = (TextView) findViewById(R.id.title_text_view);
        arcadeDetailText = (TextView) findViewById(R.id.arcade_detail_text_view);
        // A minimum height rather than fixed params lets a long name grow the row while short ones
        // keep the common cell height.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.common_cell_height));
    }

    public void setArcade(Arcade arcade) {
        // If the title view was not found in the inflated layout, setArcade leaves the cell
        // unchanged.
        if (titleText == null) {
            return;
        }

        // A null arcade leaves both values null, which clears the name and disables the detail
        // text.
        String title = null;
        String detailLinkUrl = null;
        if (arcade != null) {
            title = arcade.getName();
            detailLinkUrl = arcade.getDetailLinkUrl();
        }
        titleText.setText(title);
        // A disabled view does not fire its click listener on touch, so the detail handler runs
        // only for arcades that have a link.
        arcadeDetailText.setEnabled(detailLinkUrl != null);
    }

    public void setDetailClickListener(OnClickListener listener) {
        arcadeDetailText.setOnClickListener(listener);
    }
}

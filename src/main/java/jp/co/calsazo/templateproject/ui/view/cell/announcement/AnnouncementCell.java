/*
 * Shows an announcement's display-start date and title in a white row whose height follows its
 * content. setData fills both texts from an Announcement and clears both when given null, so a
 * reused cell never keeps old values.
 */
package jp.co.calsazo.templateproject.ui.view.cell.announcement;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Announcement;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

/**
 * 広報Cell
 */
public class AnnouncementCell  extends RelativeLayout {
    /**
     * 広報の公開日を表示するTextView
     */
    private TextView dateTextView;

    /**
     * 広報のタイトルを表示するTextView
     */
    private TextView titleTextView;


    public AnnouncementCell(Context context) {
        super(context);
        initView();
    }

    /**
     * XMLから生成された場合のコンストラクタ
     */
    public AnnouncementCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * XMLから生成された場合のコンストラクタ
     */
    public AnnouncementCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // The text views must be looked up after inflation attaches the cell_announcement children
        // to this view.
        inflate(getContext(), R.layout.cell_announcement, this);

        dateTextView = (TextView) findViewById(R.id.date_text_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);

        // WRAP_CONTENT height lets the row grow with its text, unlike the fixed-height common
        // cells.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
    }

    /**
     * Announcementを設定
     */
    public void setData(Announcement announcement) {
        // Null clears both texts rather than leaving the previous announcement visible.
        if (announcement == null) {
            dateTextView.setText(null);
            titleTextView.setText(null);
        } else {
            // The date is formatted only when present; a missing date clears the text. The title
            // is passed through as-is, so a null title also clears it.
            dateTextView.setText(announcement.getDispFrom() != null ? DateTimeUtil.formatToDateTime(announcement.getDispFrom()) : null);
            titleTextView.setText(announcement.getTitle());
        }
    }
}

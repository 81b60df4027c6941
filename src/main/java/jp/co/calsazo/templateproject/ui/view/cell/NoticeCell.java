/*
 * Renders one notice row with an unread badge, an icon loaded through CacheImageView, the
 * display-start date and a title. setNoticeData fills all four from a Notice, updateBadge flips
 * the badge later, and isRead reads the state back from the badge's visibility, so the badge is
 * the only record of read state in this cell. init registers the cell as the icon's load listener,
 * which lets onFinishedLoadImage clear the icon when a load yields no bitmap.
 */
package jp.co.calsazo.templateproject.ui.view.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Notice;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

/**
 * お知らせ一覧のセル
 */
public class NoticeCell extends RelativeLayout implements CacheImageView.CacheImageViewListener {
    /**
     * 未読既読を区別するバッチ
     */
    private ImageView badge;

    /**
     * アイコン
     */
    private CacheImageView icon;

    /**
     * 日付
     */
    private TextView date;

    /**
     * タイトル
     */
    private TextView title;

    public NoticeCell(Context context) {
        super(context);
        init();
    }

    /**
     * XML内から直接生成された
     */
    public NoticeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * XML内から直接生成された
     */
    public NoticeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cell_notice, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

        badge = (ImageView) findViewById(R.id.badge_image);
        icon = (CacheImageView) findViewById(R.id.icon_image);
        date = (TextView) findViewById(R.id.date);
        title = (TextView) findViewById(R.id.title);

        // Registering here, once per cell, means every later loadImage call reports back to
        // onFinishedLoadImage.
        icon.setCacheImageViewListener(this);
    }

    public void setNoticeData(Notice notice) {
        // Defaults treat a null notice as unread with a blank icon URL, date and title.
        int badgeVisibility = View.VISIBLE;
        String iconUrl = "";
        String dateText = "";
        String titleText = "";
        if (notice != null) {
            if (notice.isRead()) {
                // INVISIBLE rather than GONE keeps the badge's space, so read and unread rows line
                // up, and isRead depends on this exact value.
                badgeVisibility = View.INVISIBLE;
            }
            if (notice.getLIconUrl() != null) {
                iconUrl = notice.getLIconUrl();
            }
            if (notice.getDispFrom() != null) {
               dateText = DateTimeUtil.formatToDateTime(notice.getDispFrom());
            }
            if (notice.getTitle() != null) {
                titleText = notice.getTitle();
            }
        }
        badge.setVisibility(badgeVisibility);
        // The icon is reloaded on every bind, so a reused cell fetches the new notice's icon, or
        // an empty URL when none is set.
        icon.loadImage(iconUrl);
        date.setText(dateText);
        title.setText(titleText);
    }

    public void updateBadge(boolean isRead) {
        if (isRead) {
            badge.setVisibility(View.INVISIBLE);
        } else {
            badge.setVisibility(View.VISIBLE);
        }
    }

    public boolean isRead() {
        // Only INVISIBLE counts as read; VISIBLE, or GONE if ever set elsewhere, reads as unread.
        return badge.getVisibility() == View.INVISIBLE;
    }

    @Override
    public void onFinishedLoadImage(CacheImageView cacheImageView, Bitmap bitmap) {
        // A failed or empty load clears the icon so the previous notice's image does not stay in a
        // reused cell.
        if (bitmap == null) {
            icon.setImageBitmap(null);
        }
    }
}

/*
 * Builds a tab view by inflating a layout into this RelativeLayout, showing a caller-supplied
 * image resource in its title image and holding a badge image that callers show or hide. Every
 * constructor runs initView, so the badge reference is looked up before setBadgeVisible can be
 * called.
 */
package jp.co.calsazo.templateproject.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;

public class BadgeTabView extends RelativeLayout {

    private ImageView badgeImageView;

    public BadgeTabView(Context context, int imageId) {
        super(context);
        initView(imageId);
    }

    public BadgeTabView(Context context) {
        super(context);
        initView(0);
    }

    public BadgeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(0);
    }

    public BadgeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(0);
    }

    /**
     * 通知バッチの表示切替
     */
    public void setBadgeVisible(boolean visible) {
        // Stays a no-op when the inflated layout has no badge view.
        if (badgeImageView == null) return;

        if (visible) {
            badgeImageView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the tab
            // contents do not shift when it is hidden.
            badgeImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 表示初期化
     */
    private void initView(int imageId) {
        // レイアウト
        View.inflate(getContext(), R.layout.tab_layout_badge_title, this);

        // 画像
        ImageView titleImageView = findViewById(R.id.title_image_view);
        // If the layout has no title image view, the image id is ignored.
        if (titleImageView != null) {
            titleImageView.setImageResource(imageId);
        }

        // 通知バッチ
        badgeImageView = findViewById(R.id.badge_image_view);
    }
}

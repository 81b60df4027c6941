/*
 * Shows a scrolling guide page and turns touch handling on its scroll view on or off depending on
 * whether the content overflows. initView sets the title and pads the scroll view's bottom by the
 * menu button's height. It then registers one layout listener on both the scroll view and its
 * content, so a relayout of either one re-runs the overflow check.
 */
package jp.co.calsazo.templateproject.ui.fragment.medal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.MenuButton;

/**
 * メダル会員について画面
 */
public class AboutMedalVipFragment extends ScrollBaseFragment {
    /** rootView */
    private View rootView;
    /** スクロールビュー */
    private NestedScrollView scrollView;
    /** コンテンツのレイアウト */
    private LinearLayout contentsLayout;

    /** AboutMedalVipFragment生成関数 */
    public static AboutMedalVipFragment makeFragment() {
        return new AboutMedalVipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached. Later calls return the same view without registering
        // the layout listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_medal_vip, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("メダル_メダル会員について");
    }

    /**
     * 各viewのセットアップ
     */
    private void initView(@NonNull View view) {
        setTitleBar((IDTTitleBar)view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_medal_guide));

        scrollView = (NestedScrollView)view.findViewById(R.id.scroll_view);
        contentsLayout = (LinearLayout)view.findViewById(R.id.contents_layout);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        contentsLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // スクロールビューとメニューボタンの間に余白をつける
        MenuButton menuButton = getMenuButton();
        if (menuButton != null) {
            scrollView.setPadding(scrollView.getPaddingLeft()
                    , scrollView.getPaddingTop()
                    , scrollView.getPaddingRight()
                    , menuButton.getHeight());
        }
    }

    /**
     * 表示が完了した時に呼ばれるリスナー
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Bottom padding counts as part of the content, because the padding set in initView
            // takes up scroll space. For example, a 1000px scroll view with 900px of content and
            // 150px of padding gives 1050 > 1000, so the fragment becomes the touch listener. With
            // 800px of content the total is 950, and the listener is removed.
            if (contentsLayout != null && scrollView != null
                    && scrollView.getHeight() < contentsLayout.getHeight() + scrollView.getPaddingBottom()) {
                // The fragment itself is passed as the OnTouchListener, a type it gets from
                // ScrollBaseFragment, since this class declares no interface of its own.
                scrollView.setOnTouchListener(AboutMedalVipFragment.this);
            } else {
                scrollView.setOnTouchListener(null);
            }
        }
    };
}

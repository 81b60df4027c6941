/*
 * Shows the registered-card kiosk guide screen. onCreateView inflates the layout, and initView
 * sets the title, hides the title bar's left item and attaches one shared click listener to four
 * views. The two how-to-play links open the usage_guide page, and the arcade list button opens
 * service_arcades, both through pageChange. The close button calls goBack, and onResume sends a
 * screen event.
 */
package jp.co.calsazo.templateproject.ui.fragment.nfc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 * 【登録カード管理-キオスク説明】画面
 */
public class NfcManagementGuideFragment extends IDTBaseFragment {

    /**
     * Takes no arguments and sets no query parameters, so every instance shows the same fixed
     * content.
     */
    public static NfcManagementGuideFragment makeFragment() {
        return new NfcManagementGuideFragment();
    }

    /** クリックリスナー */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(@NonNull View view) {
            // Dispatches on the clicked view's id. The top and bottom links fall through to the
            // same case, and an id outside the four listed does nothing.
            switch (view.getId()) {
                case R.id.how_to_play_link_top:        // 遊び方リンク（上部）
                case R.id.how_to_play_link_bottom:     // 遊び方リンク（下部）
                    showHowToPlay();
                    break;
                case R.id.arcade_list_button:          // 店舗一覧ボタン
                    showArcadeList();
                    break;
                case R.id.close_button:                // とじるボタン
                    goBack();
                    break;
            }
        }
    };

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // レイアウトの読み込み
        View layout = inflater.inflate(R.layout.fragment_nfc_management_guide, container, false);

        // 表示設定
        initView(layout);

        return layout;
    }

    @Override
    public void onResume() {
        // Runs on every resume rather than only on first display, so the screen event is sent
        // again each time this fragment becomes active.
        super.onResume();

        // アナリティクス送信
        sendScreenEvent("\u767b\u9332\u30ab\u30fc\u30c9\u7ba1\u7406_\u30ad\u30aa\u30b9\u30af\u8aac\u660e");
    }

    /**
     * 表示設定
     *
     * @param view View
     */
    private void initView(View view) {

        // タイトルの設定
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        // getTitleBar is read right after setTitleBar stores the bar found in this layout, so the
        // title goes on this screen's own bar.
        getTitleBar().setTitle(getString(R.string.title_nfc_management_guide));

        // タイトルバー左側のアイテムを非表示
        ((IDTTitleBar) view.findViewById(R.id.title_bar)).setLeftItemHidden(true);

        // リスナーセット
        view.findViewById(R.id.how_to_play_link_top).setOnClickListener(listener);
        // Both links get the same listener instance, so they reach the same case and open the same
        // page.
        view.findViewById(R.id.how_to_play_link_bottom).setOnClickListener(listener);
        view.findViewById(R.id.arcade_list_button).setOnClickListener(listener);
        view.findViewById(R.id.close_button).setOnClickListener(listener);
    }

    /**
     * 遊び方
     * ページ遷移
     */
    private void showHowToPlay() {
        // makeUrl builds the page URL from the usage_guide key, and pageChange navigates to it.
        pageChange(IDTPageUrlManager.makeUrl("usage_guide"));
    }

    /**
     * 店舗一覧
     * ページ遷移
     */
    private void showArcadeList() {
        // Same pattern as showHowToPlay, using the service_arcades key.
        pageChange(IDTPageUrlManager.makeUrl("service_arcades"));
    }


}

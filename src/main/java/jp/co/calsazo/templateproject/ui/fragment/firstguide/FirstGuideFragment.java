/*
 * Shows the first-run guide screen. Each of its three buttons opens another page through
 * pageChange, with a URL built by IDTPageUrlManager.makeUrl and a query carrying the origin
 * "first_guide". A close button in the title bar calls goBack. The view is inflated and wired
 * once, then cached in rootView, and result data delivered back from other fragments is passed on
 * through setResultData.
 */
package jp.co.calsazo.templateproject.ui.fragment.firstguide;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.account.SegaidManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ProfileFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 * 初めてガイド
 */
public class FirstGuideFragment extends IDTBaseFragment implements IDTBaseFragmentDataListener {

    /** rootView */
    private View rootView;

    /** FirstGuideFragment生成関数 */
    public static FirstGuideFragment makeFragment() {
        return new FirstGuideFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls, such as when the fragment's view
        // is recreated, return the cached rootView and skip initView, so listeners and the title
        // bar are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_first_guide, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is reported on every resume, not only on first display.
        sendScreenEvent("初めてガイド");
    }

    /**
     * 各viewのセットアップ
     */
    private void initView(View view) {
        // タイトル
        setTitleBar((IDTTitleBar)view.findViewById(R.id.title_bar));
        // getTitleBar is dereferenced without a null check, so it relies on the setTitleBar call
        // just above.
        getTitleBar().setTitle(getString(R.string.title_first_guide));

        // カード登録へボタン
        view.findViewById(R.id.card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNfcManagement();
            }
        });
        // プロフィールボタン
        view.findViewById(R.id.profile_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfile();
            }
        });
        // SegaId登録へボタン
        ImageButton segaIdButton = (ImageButton)view.findViewById(R.id.sega_id_button);
        segaIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSegaIdManagement();
            }
        });
        // When a menu button exists, its height becomes the bottom margin of the third button, and
        // the left, top and right margins are kept. The height is read at setup time, so the
        // margin takes whatever value the menu button reports at that moment.
        if (getMenuButton() != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)segaIdButton.getLayoutParams();
            params.setMargins(params.leftMargin
                    , params.topMargin
                    , params.rightMargin
                    , getMenuButton().getHeight());
            segaIdButton.setLayoutParams(params);
        }
        // This runs after setTitleBar so that setCloseButton finds a title bar to attach its
        // button to.
        setCloseButton();
    }

    /**
     * 閉じるボタンをセットアップ
     */
    private void setCloseButton() {
        ImageButton leftButton = new ImageButton(getContext());
        // Only the background colour needs a Context here. Without one, the button keeps its
        // default background.
        if (getContext() != null) {
            leftButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        leftButton.setImageResource(R.drawable.btn_close);
        IDTTitleBar titleBar = getTitleBar();
        // With no title bar, the close button is built but never shown.
        if (titleBar != null) {
            titleBar.setLeftItem(leftButton);
        }
    }

    /**
     * NFC管理画面へ
     */
    private void showNfcManagement() {
        // Each show method passes the origin value "first_guide" into the target fragment's
        // makeQuery before building the page URL.
        String nfcManagementUrl = IDTPageUrlManager.makeUrl("nfc_management",
                NfcManagementFragment.makeQuery("first_guide"));
        pageChange(nfcManagementUrl);
    }

    /**
     * プロフィール設定画面へ
     */
    private void showProfile() {
        String profileUrl = IDTPageUrlManager.makeUrl("profile",
                ProfileFragment.makeQuery("first_guide"));
        pageChange(profileUrl);
    }

    /**
     * SegaId管理画面へ
     */
    private void showSegaIdManagement() {
        String segaidManagementUrl = IDTPageUrlManager.makeUrl("segaid_management",
                SegaidManagementFragment.makeQuery("first_guide"));
        pageChange(segaidManagementUrl);
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> data) {
        // Null results are dropped, and any other map is stored unchanged as this fragment's own
        // result.
        if (data != null) {
            setResultData(data);
        }
    }
}

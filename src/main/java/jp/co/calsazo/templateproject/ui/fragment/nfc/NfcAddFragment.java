/*
 * Card-name entry screen. The navigation URI seeds the source view id and the current card count,
 * the name field is prefilled from a default format using the count plus one, and Next forwards
 * the view id and entered name to the QR screen. makeQuery builds the matching query map for
 * screens that navigate here.
 */
package jp.co.calsazo.templateproject.ui.fragment.nfc;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 *<p>
 * NFC名称設定画面
 *</p>
 */
public class NfcAddFragment extends IDTBaseFragment {

    // 遷移元の画面内で一意となる文字列(/nfc/addで受け取り/nfc/addQrへはそのまま受け流す)
    private String fromViewId;
    // カード登録枚数
    private int cardsCount;

    // カード名
    private EditText editText;

    // 遷移してきたURIからフラグメントを作成
    public static NfcAddFragment makeFragment(Uri uri) {

        NfcAddFragment fragment = new NfcAddFragment();
        // Must run before onCreateView, because initView reads cardsCount to build the default
        // name.
        fragment.setQueryParam(uri);
        return fragment;
    }

    public static Map<String, String> makeQuery(String fromViewId, int cardsCount) {

        Map<String, String> map = new HashMap<>();
        // Keys are left out rather than written with null or negative values, so setQueryParam
        // then leaves fromViewId null and cardsCount at 0.
        if (fromViewId != null) {
            map.put("from_view_id", fromViewId);
        }

        if (cardsCount >= 0) {
            map.put("nfc_count", String.valueOf(cardsCount));
        }
        return map;
    }

    private void setQueryParam(Uri uri) {
        if (uri == null) {
            return;
        }

        fromViewId = uri.getQueryParameter("from_view_id");
        String value = uri.getQueryParameter("nfc_count");
        // A missing count keeps the default 0; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (value != null) {
            cardsCount = Integer.parseInt(value);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nfc_add, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        sendScreenEvent("登録カード管理_カード名設定");
    }

    @Override
    public void onStop() {

        super.onStop();
        // Hides the soft keyboard whenever the screen stops being visible, for example after Next
        // moves to the QR screen.
        hideKeyboard();
    }

    private void initView(View rootView) {

        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_nfc_add));

        editText = (EditText) rootView.findViewById(R.id.edit_text);
        // Locale.US keeps the number in ASCII digits whatever the device locale; with 2 cards
        // registered the suggested name uses 3.
        editText.setText(String.format(Locale.US, getResources().getString(R.string.nfc_edit_text_default_value), cardsCount + 1));

        Button nextButton = (Button) rootView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only an empty string is rejected; a name of spaces alone passes on to the next
            // screen.
            if (editText.getText().toString().isEmpty()) {
                // カード名を入力していない場合にはエラーを表示し、次の画面へ進まない
                ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_NFC_NAME_NULL, getChildFragmentManager(), null);
            } else {
                // The name is read from the field at click time, so edits made after the prefill
                // are what get sent.
                pageChange(IDTPageUrlManager.makeUrl("nfc_qr", NfcQrFragment.makeQuery(fromViewId, editText.getText().toString())));
            }
        }
    };
}

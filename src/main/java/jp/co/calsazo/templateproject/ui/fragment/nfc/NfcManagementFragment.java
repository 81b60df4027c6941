/*
 * Registered-card list screen. On creation it navigates straight to the guide screen; the card
 * list is loaded only when fragmentResultData receives a result back from another screen, which
 * posts a WHAT_DATA_LOAD message whose handling sends the cards request. Each successful response
 * refills the shared cards list that the adapter displays and enables the add button while the
 * count is below the configured maximum. The add button and each row's edit button open the add
 * and edit screens, passing the current card count.
 */
package jp.co.calsazo.templateproject.ui.fragment.nfc;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.card.CardsGetRequest;
import jp.co.calsazo.templateproject.http.api.card.CardsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Card;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.adapter.NfcAdapter;

/**
 *<p>
 * NFC登録管理画面
 *</p>
 */
public class NfcManagementFragment extends ScrollBaseFragment implements ApiManagerListener, IDTBaseFragmentDataListener {

    /**
     * Message what value for a load: fragmentResultData posts it and processMessage starts the
     * cards request on it.
     */
    private final int WHAT_DATA_LOAD = 6401;

    // 遷移元の画面内で一意となる文字列
    private String fromViewId;

    /**
     * Final and shared by reference with nfcAdapter, so responses clear and refill it instead of
     * replacing it.
     */
    private final List<Card> cards = new ArrayList<>();

    private ApiManager apiManager;
    private CardsGetRequest cardsGetRequest;

    private TextView addTextView;
    private NfcAdapter nfcAdapter;


    // 遷移してきたURIからフラグメントを作成
    public static NfcManagementFragment makeFragment(Uri uri) {

        NfcManagementFragment fragment = new NfcManagementFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    public static Map<String, String> makeQuery(String fromViewId) {

        // Returns null, not an empty map, when there is no view id; onCreate also hands makeUrl a
        // null query.
        Map<String, String> map = null;
        if (fromViewId != null) {
            map = new HashMap<>();
            map.put("from_view_id", fromViewId);
        }
        return map;
    }

    private void setQueryParam(Uri uri) {

        if (uri == null) {
            return;
        }

        fromViewId = uri.getQueryParameter("from_view_id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The guide opens as soon as this fragment is created; the first load waits until a result
        // comes back from it.
        pageChange(IDTPageUrlManager.makeUrl("nfc_management_guide", null));
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is kept and reused across onCreateView calls, so initView, with its header and
        // adapter setup, runs once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_nfc_management, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("登録カード管理");

    }

    private void initView(View rootView) {

        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_nfc_management));

        initRightBarButton();

        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        View headerView = View.inflate(getContext(), R.layout.view_nfc_management_header, null);
        // The header is added before setAdapter, which ListView required on older platform
        // versions.
        listView.addHeaderView(headerView);

        nfcAdapter = new NfcAdapter(getContext(), cards);
        nfcAdapter.setNfcAdapterListener(nfcAdapterListener);

        listView.setAdapter(nfcAdapter);
        listView.setOnScrollListener(this);
        // Extends the bottom padding by the menu button height so the last rows can scroll clear
        // of it; if the button is not laid out yet, its height is 0 and nothing is added.
        if (getMenuButton() != null) {
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), listView.getPaddingBottom() + getMenuButton().getHeight());
        }
    }

    // タイトルバーの右メニュー初期化
    private void initRightBarButton() {
        addTextView = new TextView(getContext());
        addTextView.setText(R.string.nfc_add);
        ViewGroup.LayoutParams titleParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addTextView.setLayoutParams(titleParams);
        addTextView.setGravity(Gravity.CENTER);
        addTextView.setTextColor(getResources().getColorStateList(R.color.blue_butten_text_color));
        addTextView.setTextSize(getResources().getInteger(R.integer.common_right_bar_button_text_size));
        addTextView.setOnClickListener(onClickListener);

        IDTTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setRightItem(addTextView);
        }
        // Stays disabled until the first successful load sets it from the card count.
        addTextView.setEnabled(false);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // cards.size() becomes nfc_count, from which the add screen builds its default name as
            // count plus one.
            pageChange(IDTPageUrlManager.makeUrl("nfc_add", NfcAddFragment.makeQuery(fromViewId, cards.size())));
        }
    };

    private NfcAdapter.NfcAdapterListener nfcAdapterListener = new NfcAdapter.NfcAdapterListener() {
        @Override
        public void onClickedEditButton(int position) {

            // getCard returns null for out-of-range positions, so such taps do nothing.
            Card card = getCard(position);
            if (card != null) {
                pageChange(IDTPageUrlManager.makeUrl("edit_nfc", NfcEditFragment.makeQuery(card, cards.size())));
            }
        }
    };

    /**
     * カード情報取得
     *
     */
    private void requestLoadData() {

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        cardsGetRequest = new CardsGetRequest();
        if (apiManager.request(cardsGetRequest)) {
            showIndicator();
        } else {
            cardsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    private Card getCard(int number) {
        // Bounds check: with 2 cards, positions 0 and 1 return a card and -1 or 2 return null.
        if (number < 0 || number >= cards.size()) {
            return null;
        }
        return cards.get(number);
    }

    private void switchPushableAddCardButton() {
        // Enabled only below the limit: if nfc_max_count were 3, two cards enable it and three
        // disable it.
        addTextView.setEnabled(cards.size() < getResources().getInteger(R.integer.nfc_max_count));
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {

        if (request != cardsGetRequest) {
            return;
        }

        CardsGetResponse cardsGetResponse;
        // A response of another type leaves the list untouched but still refreshes the adapter,
        // button and indicator; a null card list leaves it empty.
        if (response instanceof CardsGetResponse) {

            cardsGetResponse = (CardsGetResponse) response;
            cards.clear();
            if (cardsGetResponse.getCards() != null) {
                cards.addAll(cardsGetResponse.getCards());
            }
        }

        nfcAdapter.notifyDataSetChanged();
        switchPushableAddCardButton();
        dismissIndicator();
        cardsGetRequest = null;
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {

        if (request == cardsGetRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            cardsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {

        if (request == cardsGetRequest) {
            dismissIndicator();
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            cardsGetRequest = null;
        }
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> data) {

        // Non-null data from any screen, or a return from the guide screen even with null data,
        // stores the data and schedules a reload; other null results are ignored.
        if (data != null || fragment instanceof NfcManagementGuideFragment) {
            setResultData(data);
            sendMessage(WHAT_DATA_LOAD, null);
        }
    }

    @Override
    public void processMessage(Message message) {

        super.processMessage(message);

        // The base handler runs first; only WHAT_DATA_LOAD starts a cards request.
        if (message != null && message.what == WHAT_DATA_LOAD) {
            requestLoadData();
        }
    }
}

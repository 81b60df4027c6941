/*
 * Shows the user's medal banks as a card list, loaded from the server when the view is first built
 * and loaded again when the add screen reports success. All requests go through one ApiManager
 * that calls back into this fragment. The pending get and delete requests are kept in fields, and
 * each callback acts only on the request it matches by reference, then hides the indicator and
 * clears that field. A long press asks for confirmation, sends a delete and removes the matching
 * entry from the shared medalBanks list, which the adapter reads directly. A header view is
 * attached or removed depending on how many banks are listed.
 */
package jp.co.calsazo.templateproject.ui.fragment.medal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.medalbank.MedalBanksDeleteRequest;
import jp.co.calsazo.templateproject.http.api.medalbank.MedalBanksGetRequest;
import jp.co.calsazo.templateproject.http.api.medalbank.MedalBanksGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.MedalBank;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.MenuButton;
import jp.co.calsazo.templateproject.ui.view.adapter.medal.MedalCardAdapter;

/**
 * メダル
 */
public class MedalFragment extends ScrollBaseFragment implements ApiManagerListener, IDTBaseFragmentDataListener {

    /**
     * Handler message code that processMessage turns into loadMedalBanks, so a reload can be
     * posted instead of called directly.
     */
    private static final int WHAT_LOAD_DATA = 3001;
    /**
     * Read once from app resources when the class loads; updateHeaderView shows the header only
     * when the bank count is at least this value.
     */
    private static final int HEADER_VISIBLE_BORDER_COUNT = PlatoApplication.getContext()
            .getResources().getInteger(R.integer.medal_cad_header_show_max_count);

    /**
     * Kept across onCreateView calls so the layout is inflated, and the first load sent, only once
     * per fragment instance.
     */
    private View rootView;

    private ListView listView;

    /**
     * Created lazily and reused so removeHeaderView passes the same instance that addHeaderView
     * received.
     */
    private View headerView;

    /**
     * The adapter is built on this exact list, so it is only changed in place (clear, addAll,
     * remove) and never reassigned; a new list would no longer be the one the adapter shows.
     */
    private final List<MedalBank> medalBanks = new ArrayList<>();

    // server //////////////////////////////////////////////////////////////////////////////////////
    private ApiManager apiManager;

    /**
     * Non-null only while a get is pending; the callbacks compare against it by reference to
     * recognise their own response.
     */
    private MedalBanksGetRequest medalBanksGetRequest;

    /**
     * Non-null only while a delete is pending; matched by reference in the callbacks just like the
     * get request.
     */
    private MedalBanksDeleteRequest medalBanksDeleteRequest;
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private MedalCardAdapter.MedalCardAdapterListener medalCardAdapterListener = new MedalCardAdapter.MedalCardAdapterListener() {
        @Override
        public void onLongPressedMedalCard(final int position) {
            // The position comes from the adapter, so it is range-checked against the current
            // list; an out-of-range position leaves medalBank null and shows the generic app error
            // instead of throwing.
            MedalBank medalBank = null;
            if (position >= 0 && position < medalBanks.size()) {
                medalBank = medalBanks.get(position);
            }
            if (medalBank != null) {
                // Passes the bank id rather than the position, so the later delete targets the
                // same bank even if the list changes while the dialog is open.
                showDeleteMessageDialog(medalBank.getId());
            } else {
                ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS, getChildFragmentManager(), null);
            }
        }

        @Override
        public void onClickedAddMedalCard() {
            showAddMedalBank();
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////////////////

    public static MedalFragment makeFragment() {
        MedalFragment fragment = new MedalFragment();
        return fragment;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and loads; later calls return the cached view without
        // fetching again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_medal, container, false);
            initView(rootView);
            loadMedalBanks();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other pages, not only on first creation.
        sendScreenEvent("\u30e1\u30c0\u30eb");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void initView(@NonNull View view) {
        // The title bar must be set before initRightBarButton runs, because that method reads it
        // back through getTitleBar.
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_medal));
        initRightBarButton(view);

        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnScrollListener(this);

        // The adapter is built on medalBanks itself, so list changes appear only after
        // reloadListView notifies it.
        MedalCardAdapter medalCardAdapter = new MedalCardAdapter(view.getContext(), medalBanks);
        medalCardAdapter.setMedalCardAdapterListener(medalCardAdapterListener);
        listView.setAdapter(medalCardAdapter);

        MenuButton menuButton = getMenuButton();
        if (menuButton != null) {
            // Adds the menu button's current height to the existing bottom padding so the last
            // card can scroll clear of the button.
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                    listView.getPaddingRight(),
                    listView.getPaddingBottom() + menuButton.getHeight());
        }
    }

    private void initRightBarButton(@NonNull View view) {
        TextView rightButton = new TextView(view.getContext());
        // The button's height is the title bar height, so its centred text lines up with the bar;
        // tapping it opens the VIP information page.
        rightButton.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.idt_title_bar_height)));
        rightButton.setText(R.string.medal_vip_what_vip);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setTextColor(ContextCompat.getColor(view.getContext(), R.color.textBlue));
        rightButton.setTextSize(getResources().getInteger(R.integer.common_right_bar_button_text_size));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutMedalVip();
            }
        });
        IDTTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setRightItem(rightButton);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void showDeleteMessageDialog(final long id) {
        // Only the confirm listener is given; the other listeners are null, so cancelling just
        // closes the dialog without a request.
        MessageManager.showMessageDialog(
                R.string.message_medal_delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMedalBank(id);
                    }
                },
                null,
                null,
                getChildFragmentManager(),
                null);
    }

    private void showAddMedalBank() {
        String url = IDTPageUrlManager.makeUrl("medal_add_user");
        pageChange(url);
    }

    private void showAboutMedalVip() {
        String url = IDTPageUrlManager.makeUrl("about_medal_vip");
        pageChange(url);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // server
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void setupApiManager() {
        // One manager is created and reused, but the listener is set again on every call.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
    }

    private void loadMedalBanks() {
        setupApiManager();
        // Replaces any earlier reference, so a response to an older get no longer matches and is
        // ignored by the callbacks.
        medalBanksGetRequest = new MedalBanksGetRequest();
        // request returns false when the call cannot start; the error is shown and the field
        // cleared so no callback is awaited.
        if (apiManager.request(medalBanksGetRequest)) {
            // 通信開始
            showIndicator();
        } else {
            // 通信不能
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            medalBanksGetRequest = null;
        }
    }

    private void deleteMedalBank(long id) {
        setupApiManager();
        // The request carries the id, which onRequestApiSuccess reads back to find the row to
        // remove.
        medalBanksDeleteRequest = new MedalBanksDeleteRequest(id);
        if (apiManager.request(medalBanksDeleteRequest)) {
            // 通信開始
            showIndicator();
        } else {
            // 通信不能
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            medalBanksDeleteRequest = null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void reloadListView() {
        // The header is updated first so the list's header count matches the new bank count before
        // the rows are redrawn.
        updateHeaderView();
        // adapterからreload
        ListAdapter listAdapter = listView.getAdapter();
        // Once addHeaderView is used, ListView wraps the adapter in a WrapperListAdapter, so it
        // must be unwrapped to reach the ArrayAdapter to notify; if it is not an ArrayAdapter,
        // nothing is refreshed.
        if (listAdapter instanceof WrapperListAdapter) {
            WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) listAdapter;
            listAdapter = wrapperListAdapter.getWrappedAdapter();
        }
        if (listAdapter instanceof ArrayAdapter) {
            ArrayAdapter arrayAdapter = (ArrayAdapter) listAdapter;
            arrayAdapter.notifyDataSetChanged();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private int searchMedalBanksIndex(long surrogateId) {
        int ret = -1;
        // Linear scan by id that returns the first match, or -1 when no bank has that id or the
        // list is empty.
        for (int i = 0; i < medalBanks.size(); i++) {
            long itemId = medalBanks.get(i).getId();
            if (surrogateId == itemId) {
                return i;
            }
        }
        return ret;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * ヘッダーViewを追加
     */
    private void setHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(getContext(), R.layout.view_medal_header, null);
        }
        // Adds the header only when none is present, so repeated updates never stack duplicate
        // headers.
        if (listView.getHeaderViewsCount() <= 0) {
            listView.addHeaderView(headerView, null, false);
        }
    }

    private void removeHeaderView() {
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }
    }

    private void updateHeaderView() {
        // For example, with a configured value of 5, five or more banks attach the header and four
        // or fewer remove it.
        if (HEADER_VISIBLE_BORDER_COUNT <= medalBanks.size()) {
            setHeaderView();
        } else {
            removeHeaderView();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ApiManagerListener
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // Identity check ensures only the currently tracked get updates the list.
        if (medalBanksGetRequest != null && medalBanksGetRequest == apiRequest) {
            if (apiResponse instanceof MedalBanksGetResponse) {
                MedalBanksGetResponse medalBanksGetResponse = (MedalBanksGetResponse) apiResponse;
                // The whole list is replaced, so an empty response empties the card list; the list
                // is then scrolled back to the first row.
                medalBanks.clear();
                medalBanks.addAll(medalBanksGetResponse.getMedalBanks());
                reloadListView();
                //先頭に戻す
                listView.setSelection(0);
            }
            // 通信終了
            dismissIndicator();
            // Cleared only after handling, so later callbacks for this request no longer match.
            medalBanksGetRequest = null;
        } else if (medalBanksDeleteRequest != null && medalBanksDeleteRequest == apiRequest) {
            MedalBanksDeleteRequest deleteRequest = (MedalBanksDeleteRequest) apiRequest;
            // The row is looked up by the id stored in the request, not by position; if it is
            // already gone, the list is left unchanged but the indicator is still dismissed.
            int index = searchMedalBanksIndex(deleteRequest.getMedalBankSurrogateId());
            if (index >= 0 && index < medalBanks.size()) {
                medalBanks.remove(index);
                reloadListView();
            }
            // 通信終了
            dismissIndicator();
            medalBanksDeleteRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        // Failures of requests this fragment is not tracking are ignored entirely.
        if ((medalBanksGetRequest != null && medalBanksGetRequest == apiRequest)
                ||  (medalBanksDeleteRequest != null && medalBanksDeleteRequest == apiRequest)) {
            // 通信終了
            dismissIndicator();
            showErrorDialog(apiError);
            // Clears whichever field matched, so the other request, if still pending, stays
            // tracked.
            if (medalBanksGetRequest == apiRequest) {
                medalBanksGetRequest = null;
            } else if (medalBanksDeleteRequest == apiRequest) {
                medalBanksDeleteRequest = null;
            }
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int i) {
        if ((medalBanksGetRequest != null && medalBanksGetRequest == apiRequest)
                || (medalBanksDeleteRequest != null && medalBanksDeleteRequest == apiRequest)) {
            // 通信終了
            dismissIndicator();
            // When toLogout returns true the error dialog is skipped.
            if (!toLogout(i)) {
                showErrorDialog(i);
            }
            if (medalBanksGetRequest == apiRequest) {
                medalBanksGetRequest = null;
            } else if (medalBanksDeleteRequest == apiRequest) {
                medalBanksDeleteRequest = null;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IDTBaseFragmentDataListener
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void fragmentResultData(IDTBaseFragment idtBaseFragment, Map<String, ?> stringMap) {
        // Only a MedalAddUserFragment result holding Boolean true under this key triggers a
        // reload; a null map, a missing key, false or any non-Boolean value does nothing.
        if (idtBaseFragment instanceof MedalAddUserFragment) {
            if (stringMap != null) {
                Object ret = stringMap.get("MedalAddUserFragment_result");
                if (ret instanceof Boolean && ((Boolean) ret).booleanValue()) {
                    // The reload is posted through the handler rather than run inside this
                    // callback.
                    sendMessage(WHAT_LOAD_DATA, null);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IDTHanlderListener
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void processMessage(Message msg) {
        // The base class handles the message first; a null message then returns before the switch.
        super.processMessage(msg);
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case WHAT_LOAD_DATA:
                loadMedalBanks();
                break;
        }
    }

}

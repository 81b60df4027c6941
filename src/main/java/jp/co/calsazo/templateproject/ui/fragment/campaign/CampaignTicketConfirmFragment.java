/*
 * Shows the confirmation screen for exchanging tickets for a present, and posts the exchange
 * entry. makeFragment stores the owned ticket count, the present and the chosen quantity in fields
 * and also in the arguments bundle; onCreateView reads them back from the bundle only when the
 * fragment is being restored. initView fills in the image, the name and three ticket figures from
 * those values. The staff button opens a confirmation dialog, and its positive button sends the
 * entry through ApiManager. The three ApiManagerListener callbacks act only on the request held in
 * campaignEntriesTicketsPostRequest, and on success they hand a result map back before leaving the
 * screen.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignEntriesTicketsPostRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignEntriesTicketsPostResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.TicketPresent;
import jp.co.calsazo.templateproject.model.data.UserPresentTicketCount;
import jp.co.calsazo.templateproject.model.request.CampaignEntryTicket;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.util.StringUtil;

/**
 * キャンペーン（チケットプレゼント）のプレゼント交換確認画面
 */
public class CampaignTicketConfirmFragment extends ScrollBaseFragment implements ApiManagerListener {

    /**
     * Owned ticket count passed in by the caller; it is the base for the remaining-ticket figure.
     * When it is null, the remaining figure stays at the initial 0.
     */
    private UserPresentTicketCount userPresentTicketCount;

    private TicketPresent ticketPresent;

    /**
     * Number of presents to exchange. It multiplies the required ticket count for the total and
     * remaining figures, and it is sent as the quantity in the entry.
     */
    private int presentCount;

    private ApiManager apiManager;

    /**
     * Entry request currently in flight, or null. The callbacks compare the incoming request with
     * it by reference, so only its own response is handled, and each handler sets it back to null.
     */
    private CampaignEntriesTicketsPostRequest campaignEntriesTicketsPostRequest;

    private TextView presentUseTicketCountTextView;

    private TextView totalUseTicketCountTextView;

    private TextView remainingTicketCountTextView;

    public void setUserPresentTicketCount(UserPresentTicketCount userPresentTicketCount) {
        this.userPresentTicketCount = userPresentTicketCount;
    }

    public void setTicketPresent(TicketPresent ticketPresent) {
        this.ticketPresent = ticketPresent;
    }

    public void setPresentCount(int presentCount) {
        this.presentCount = presentCount;
    }

    /**
     * Creating the fragment with the bare constructor leaves the arguments empty, so a recreated
     * instance would keep null or 0 for all three values; this factory writes them to the bundle
     * as well.
     */
    public static CampaignTicketConfirmFragment makeFragment(UserPresentTicketCount userPresentTicketCount,
                                                             TicketPresent ticketPresent, int presentCount) {
        CampaignTicketConfirmFragment fragment = new CampaignTicketConfirmFragment();
        fragment.setUserPresentTicketCount(userPresentTicketCount);
        fragment.setTicketPresent(ticketPresent);
        fragment.setPresentCount(presentCount);
        // Kept in the arguments as well, for a fragment that the system recreates.
        Bundle args = new Bundle();
        args.putSerializable("user_present_ticket_count", userPresentTicketCount);
        args.putSerializable("ticket_present", ticketPresent);
        args.putInt("present_count", presentCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a first creation the fields already hold what makeFragment set. The bundle is read
        // only when savedInstanceState shows a recreation, because the fields are then back at
        // their defaults.
        if (savedInstanceState != null && getArguments() != null) {
            userPresentTicketCount = (UserPresentTicketCount) getArguments().getSerializable("user_present_ticket_count");
            ticketPresent = (TicketPresent) getArguments().getSerializable("ticket_present");
            presentCount = getArguments().getInt("present_count");
        }
        View view = inflater.inflate(R.layout.fragment_campaign_ticket_confirm, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("キャンペーン_チケット_プレゼント確認");
    }

    /**
     * 画面の初期化
     *
     * @param rootView RootView
     */
    private void initView(View rootView) {
        // タイトルバーを設定
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_campaign_ticket_confirm));
        // The fragment itself is registered as the touch listener for the scroll view.
        rootView.findViewById(R.id.scroll_view).setOnTouchListener(this);

        CacheImageView presentImageView = (CacheImageView) rootView.findViewById(R.id.image_view);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.title);
        presentUseTicketCountTextView = (TextView) rootView.findViewById(R.id.use_ticket_count);
        totalUseTicketCountTextView = (TextView) rootView.findViewById(R.id.total_use_ticket_count);
        remainingTicketCountTextView = (TextView) rootView.findViewById(R.id.remaining_ticket_count);
        Button staffButton = (Button) rootView.findViewById(R.id.staff_button);
        staffButton.setOnClickListener(onClickStaffButtonListener);

        // A successful load clears the placeholder background to transparent; on a failed load the
        // bitmap is null and the background from the layout stays.
        presentImageView.setCacheImageViewListener(new CacheImageView.CacheImageViewListener() {
            @Override
            public void onFinishedLoadImage(CacheImageView view, Bitmap bitmap) {
                if (bitmap != null) {
                    view.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        // Sets the button's bottom margin to the menu button's height to leave that much room
        // under it. If the menu button has not been laid out yet, its height is 0 and no extra
        // margin is added.
        if (getMenuButton() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)staffButton.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, getMenuButton().getHeight());
            staffButton.setLayoutParams(layoutParams);
        }

        // 初期値設定
        updateUseTicketCount(0);
        // Formatted zeros are set first, so all three labels have text even when ticketPresent is
        // null and the block below is skipped.
        updateTotalUseTicketCount(0);
        updateRemainingTicketCount(0);

        if (ticketPresent != null) {
            if (ticketPresent.getImgPresent() != null && ticketPresent.getImgPresent().getUrl() != null) {
                presentImageView.loadImage(ticketPresent.getImgPresent().getUrl());
            }

            if (ticketPresent.getName() != null) {
                titleTextView.setText(ticketPresent.getName());
            }

            // Example: 3 tickets per present and presentCount 2 show 3 and 6, and with 10 owned
            // tickets 4 remain. CampaignTicketFragment opens this screen only when the total does
            // not exceed the owned count.
            updateUseTicketCount(ticketPresent.getRequiredTicketCount());
            updateTotalUseTicketCount(ticketPresent.getRequiredTicketCount() * presentCount);
            if (userPresentTicketCount != null) {
                updateRemainingTicketCount(userPresentTicketCount.getPresentTicketCount()
                        - (ticketPresent.getRequiredTicketCount() * presentCount));
            }
        }
    }

    /**
     * 使用チケット枚数の更新
     *
     * @param useTicketCount TicketCount
     */
    private void updateUseTicketCount(int useTicketCount) {
        // Each update method does nothing while the fragment has no context, and the label keeps
        // its earlier text. The number is put into a format string from resources by
        // StringUtil.stringJapanFormat.
        if (getContext() != null) {
            String format = getContext().getResources().getString(R.string.campaign_detail_ticket_confirm_use_ticket_count);
            String useTicketCountText = StringUtil.stringJapanFormat(format, useTicketCount);
            presentUseTicketCountTextView.setText(useTicketCountText);
        }
    }

    /**
     * 合計使用チケット枚数の更新
     *
     * @param totalUseTicketCount TotalUseTicketCount
     */
    private void updateTotalUseTicketCount(int totalUseTicketCount) {
        if (getContext() != null) {
            String format = getContext().getResources().getString(R.string.campaign_detail_ticket_confirm_total_use_ticket_count);
            String totalUseTicketCountText = StringUtil.stringJapanFormat(format, totalUseTicketCount);
            totalUseTicketCountTextView.setText(totalUseTicketCountText);
        }
    }


    /**
     * 残りチケット枚数の更新
     *
     * @param remainingTicketCount RemainingTicketCount
     */
    private void updateRemainingTicketCount(int remainingTicketCount) {
        if (getContext() != null) {
            String format = getContext().getResources().getString(R.string.campaign_detail_ticket_confirm_remaining_ticket_count);
            String remainingTicketCountText = StringUtil.stringJapanFormat(format, remainingTicketCount);
            remainingTicketCountTextView.setText(remainingTicketCountText);
        }
    }

    /**
     * 呼び出し元に返す結果データを生成
     *
     * @return 結果データ
     */
    private Map<String, ?> makeFragmentData() {
        // Returns an empty but non-null map. A receiver that checks only for null, as
        // CampaignTicketFragment.fragmentResultData does, still treats it as a result and reloads.
        Map<String, Object> data = new HashMap<>();
        return data;
    }

    private View.OnClickListener onClickStaffButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for confirmation first; only the positive button leads to the entry request.
            // The dialog belongs to the child fragment manager.
            MessageManager.showMessageDialog(R.string.campaign_detail_ticket_confirm_dialog_message,
                    onClickPositiveButtonListener, null, null, getChildFragmentManager(), null);
        }
    };

    private DialogInterface.OnClickListener onClickPositiveButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            requestCampaignEntriesTickets();
        }
    };

    /**
     * チケットプレゼント応募登録APIのリクエスト作成
     */
    private void requestCampaignEntriesTickets() {
        // Without a present there is nothing to enter, so the confirmation is dropped without any
        // dialog.
        if (ticketPresent == null) {
            return;
        }

        // The ApiManager is created once and reused. The listener is set on every call so that
        // responses reach this fragment.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        List<CampaignEntryTicket> ticketList = new ArrayList<>();
        // The entry holds a single item: the present id and the chosen quantity.
        ticketList.add(new CampaignEntryTicket(ticketPresent.getId(), presentCount));

        campaignEntriesTicketsPostRequest = new CampaignEntriesTicketsPostRequest(ticketList);
        // When request returns false, the field is cleared so that no later callback matches it,
        // and a generic error is shown in place of the indicator.
        if (apiManager.request(campaignEntriesTicketsPostRequest)) {
            showIndicator();
        } else {
            campaignEntriesTicketsPostRequest = null;
            // 何らかのエラー
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if (request == campaignEntriesTicketsPostRequest) {
            // Only a response of the expected type returns to the caller. Any other response just
            // closes the indicator and leaves the user on this screen.
            if (response instanceof CampaignEntriesTicketsPostResponse) {
                // 呼び出し元にデータ更新を通知してから戻る
                setResultData(makeFragmentData());
                goBack();
            }
            // For the current request the indicator is dismissed and the field cleared on both
            // branches, so a repeated callback for it is ignored.
            dismissIndicator();
            campaignEntriesTicketsPostRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if (request == campaignEntriesTicketsPostRequest) {
            dismissIndicator();
            showErrorDialog(error);
            campaignEntriesTicketsPostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == campaignEntriesTicketsPostRequest) {
            dismissIndicator();
            // toLogout is given the error code, and the error dialog is shown only when it returns
            // false.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            campaignEntriesTicketsPostRequest = null;
        }
    }
}

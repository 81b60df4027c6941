/*
 * Shows whether the account is linked and switches between two sets of controls. The first view
 * creation fetches the link status, and the result drives updateScreen. Connect, create and edit
 * open other pages by page URL. Release asks for confirmation, then sends a delete, and a
 * successful delete shows the unlinked state without fetching again. Results handed back by the
 * connect screen arrive in fragmentResultData and also call updateScreen. A layout listener turns
 * this fragment's scroll touch handling on only while the contents are taller than the scroll
 * view.
 */
package jp.co.calsazo.templateproject.ui.fragment.account;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdDeleteRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdDeleteResponse;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 * SEGAID紐付け状況表示画面.
 */
public class SegaidManagementFragment extends ScrollBaseFragment implements ApiManagerListener, IDTBaseFragmentDataListener {

    private Button newCreateButton;
    private Button connectButton;
    private Button editButton;
    private Button releaseButton;
    private ImageView statusImageView;
    private TextView connectDescriptionTextView;
    private TextView newCreateDescriptionTextView;
    private View borderView;
    private ApiManager apiManager;
    /**
     * In-flight status request, matched by reference in the callbacks and cleared on every
     * outcome.
     */
    private SegaIdStatusGetRequest segaIdStatusGetRequest;
    /**
     * In-flight delete request, handled the same way as the status request.
     */
    private SegaIdDeleteRequest segaIdDeleteRequest;
    /**
     * Passed on to the connect screen so that screen knows where to return after linking.
     */
    private String fromViewId;
    /**
     * Cached root view. Once set, onCreateView returns it as it is and skips both the view setup
     * and the status fetch.
     */
    private View rootView;
    private ScrollView scrollView;
    private RelativeLayout contentsLayout;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.connect_button:
                    // Forwards fromViewId. For example, "first_guide" gives the connect screen
                    // from_view_id=first_guide, so after linking it pops to FirstGuideFragment
                    // instead of returning a result here.
                    pageChange(IDTPageUrlManager.makeUrl("segaid_connect", SegaIdConnectFragment.makeQuery(fromViewId)));
                    break;
                case R.id.new_create_button:
                    pageChange(IDTPageUrlManager.makeUrl("segaid_create"));
                    break;
                case R.id.edit_button:
                    pageChange(IDTPageUrlManager.makeUrl("segaid_edit"));
                    break;
                case R.id.release_button:
                    // Shows a confirmation in the child fragment manager. Only its active button
                    // sends the delete, and no other button listener is given.
                    MessageManager.showMessageDialog(R.string.sega_id_management_delete_message,
                            onClickReleaseDialogActiveButtonListener,
                            null,
                            null,
                            getChildFragmentManager(),
                            null
                    );
                    break;
                default:
                    break;
            }
        }
    };

    private DialogInterface.OnClickListener onClickReleaseDialogActiveButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            requestDeleteSegaId();
        }
    };

    /**
     * Runs on every layout pass of either view. For example, a scroll view 800 high with contents
     * 1200 high registers this fragment as touch listener. Equal or shorter contents remove it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (contentsLayout != null && scrollView != null && scrollView.getHeight() < contentsLayout.getHeight()) {
                scrollView.setOnTouchListener(SegaidManagementFragment.this);

            } else {
                scrollView.setOnTouchListener(null);
            }
        }
    };

    /**
     * Builds the fragment from a page Uri, reading from_view_id when the Uri is non-null.
     */
    public static SegaidManagementFragment makeFragment(Uri query) {
        SegaidManagementFragment fragment = new SegaidManagementFragment();
        fragment.setQueryParam(query);
        return fragment;
    }

    /**
     * Returns {from_view_id=id}, or null when the id is null.
     */
    public static Map<String, String> makeQuery(String fromViewId) {
        if (fromViewId != null) {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("from_view_id", fromViewId);
            return queryMap;
        }
        return null;
    }

    /**
     * A null query leaves fromViewId null, which is then forwarded as a null query to the connect
     * screen.
     */
    private void setQueryParam(Uri query) {
        if (query != null) {
            fromViewId = query.getQueryParameter("from_view_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup and the status fetch run only on the first creation. Later calls reuse the cached
        // view and leave the displayed state as it is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_segaid_management, container, false);
            initView(rootView);
            requestSegaIdStatus();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen event for analytics, sent on every resume.
        sendScreenEvent("SEGA ID紐付け管理");
    }

    private void initView(View rootView) {
        setTitleBar((IDTTitleBar)rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_segaid_management));
        statusImageView = (ImageView) rootView.findViewById(R.id.status_image);
        connectDescriptionTextView = (TextView) rootView.findViewById(R.id.connect_description);
        connectButton = (Button) rootView.findViewById(R.id.connect_button);
        borderView = rootView.findViewById(R.id.border);
        newCreateDescriptionTextView = (TextView) rootView.findViewById(R.id.new_create_description);
        newCreateButton = (Button) rootView.findViewById(R.id.new_create_button);
        editButton = (Button) rootView.findViewById(R.id.edit_button);
        releaseButton = (Button) rootView.findViewById(R.id.release_button);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents_layout);

        connectButton.setOnClickListener(onClickListener);
        newCreateButton.setOnClickListener(onClickListener);
        editButton.setOnClickListener(onClickListener);
        releaseButton.setOnClickListener(onClickListener);

        // Both observers share one listener, so a layout change in either view re-checks the
        // height comparison.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        contentsLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // When a menu button exists, its height becomes the bottom margin of the create button.
        if (getMenuButton() != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)newCreateButton.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, getMenuButton().getHeight());
            newCreateButton.setLayoutParams(lp);
        }
    }

    /**
     * Shows one of two exclusive sets. Linked shows edit and release. Unlinked shows the connect
     * and create descriptions and buttons plus the border. The status image changes only when a
     * context is available, but visibility always changes.
     */
    private void updateScreen(boolean isConnected) {
        if (isConnected) {
            if (getContext() != null) {
                statusImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.login_text_2, null));
            }
            connectDescriptionTextView.setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);
            borderView.setVisibility(View.GONE);
            newCreateDescriptionTextView.setVisibility(View.GONE);
            newCreateButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            releaseButton.setVisibility(View.VISIBLE);
        } else {
            if (getContext() != null) {
                statusImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.login_text_1, null));
            }
            connectDescriptionTextView.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.VISIBLE);
            borderView.setVisibility(View.VISIBLE);
            newCreateDescriptionTextView.setVisibility(View.VISIBLE);
            newCreateButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            releaseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the manager once, sets this fragment as listener, then sends. If request returns
     * false, the field is cleared and a generic error is shown.
     */
    private void requestSegaIdStatus() {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        segaIdStatusGetRequest = new SegaIdStatusGetRequest();
        if (apiManager.request(segaIdStatusGetRequest)) {
            showIndicator();
        } else {
            segaIdStatusGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * Same pattern as the status request. It is called only from the release confirmation dialog.
     */
    private void requestDeleteSegaId() {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        segaIdDeleteRequest = new SegaIdDeleteRequest();
        if (apiManager.request(segaIdDeleteRequest)) {
            showIndicator();
        } else {
            segaIdDeleteRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // If the status is null, updateScreen is not called, so the layout keeps its inflated
        // visibility. The indicator is dismissed in every case.
        if (request == segaIdStatusGetRequest) {
            if (response instanceof SegaIdStatusGetResponse) {
                SegaIdStatusGetResponse res = (SegaIdStatusGetResponse) response;
                if (res.getSegaIdStatus() != null) {
                    updateScreen(res.getSegaIdStatus().isLinked());
                }
            }
            dismissIndicator();
            segaIdStatusGetRequest = null;
        } else if (request == segaIdDeleteRequest) {
            // A successful delete switches straight to the unlinked set without fetching the
            // status again.
            if (response instanceof SegaIdDeleteResponse) {
                updateScreen(false);
            }
            dismissIndicator();
            segaIdDeleteRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        // API-level errors show the returned ApiError. Both branches clear their request field.
        if (request == segaIdStatusGetRequest) {
            dismissIndicator();
            showErrorDialog(e);
            segaIdStatusGetRequest = null;
        } else if (request == segaIdDeleteRequest) {
            dismissIndicator();
            showErrorDialog(e);
            segaIdDeleteRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int reason) {
        // On other failures, the error dialog is shown only when toLogout(reason) returns false.
        if (request == segaIdStatusGetRequest) {
            dismissIndicator();
            if (!toLogout(reason)) {
                showErrorDialog(reason);
            }
            segaIdStatusGetRequest = null;
        } else if (request == segaIdDeleteRequest) {
            dismissIndicator();
            if (!toLogout(reason)) {
                showErrorDialog(reason);
            }
            segaIdDeleteRequest = null;
        }
    }

    /**
     * Receives the connect screen's result map. That screen always puts true under the key, so a
     * successful link switches to the linked set without fetching the status again.
     */
    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> data) {
        if (data != null && data.containsKey(SegaIdConnectFragment.FRAGMENT_DATA_KEY_IS_CONNECTED)) {
            updateScreen((Boolean) data.get(SegaIdConnectFragment.FRAGMENT_DATA_KEY_IS_CONNECTED));
        }
    }
}

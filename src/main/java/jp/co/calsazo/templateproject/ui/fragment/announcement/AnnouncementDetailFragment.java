/*
 * Shows one announcement. The id is read from the opening Uri, then the view is inflated and a
 * single detail request is sent, and the API callback fills in the title, body, display-from date
 * and link button. The field announcementDetailGetRequest marks the request in flight; each
 * callback acts only when handed that same object and then clears it, so stray callbacks are
 * ignored. The link button opens plato-scheme URLs as an in-app page and hands any other URL to an
 * ACTION_VIEW intent.
 */
package jp.co.calsazo.templateproject.ui.fragment.announcement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.announcement.AnnouncementDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.announcement.AnnouncementDetailGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.Announcement;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class AnnouncementDetailFragment extends ScrollBaseFragment implements ApiManagerListener {

    /**
     * Stays 0 when the Uri is null or has no id query parameter, and that 0 is then sent in the
     * request.
     */
    private long announcementId;
    /**
     * Null until a request succeeds; the click handler treats null as an error.
     */
    private Announcement announcement;

    private TextView titleTextView;
    private TextView mainTextView;
    private TextView dispFromTextView;
    private Button detailLinkButton;

    private ApiManager apiManager;
    private AnnouncementDetailGetRequest announcementDetailGetRequest;

    /**
     * Builds the query for opening this screen; for example, id 42 gives {"id": "42"}, which is
     * the same key that setQueryParam reads back.
     */
    public static Map<String, String> makeQuery(long id){
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(id));
        return param;
    }

    public static AnnouncementDetailFragment makeFragment(Uri uri){
        AnnouncementDetailFragment fragment = new AnnouncementDetailFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement_detail, container, false);
        initView(view);
        requestGetData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("重要なお知らせ詳細");
    }

    /**
     * A non-numeric id makes Long.parseLong throw NumberFormatException, which this method does
     * not catch.
     */
    private void setQueryParam(Uri uri){
        if(null == uri){
            return;
        }
        String id = uri.getQueryParameter("id");
        if(null != id){
            announcementId = Long.parseLong(id);
        }
    }

    private void initView(View view){
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_announcement));
        dispFromTextView = view.findViewById(R.id.disp_from_text_view);
        titleTextView = view.findViewById(R.id.title_text_view);
        mainTextView = view.findViewById(R.id.main_text_view);
        detailLinkButton = view.findViewById(R.id.detail_button);
        detailLinkButton.setOnClickListener(onClickListener);
        view.findViewById(R.id.scroll_view).setOnTouchListener(this);
        // When a menu button exists, its height is added to the bottom padding, so the layout's
        // content ends that far above the bottom.
        if(null != getMenuButton()){
            RelativeLayout relativeLayout = view.findViewById(R.id.relative_layout);
            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop(), relativeLayout.getPaddingRight()
                    , relativeLayout.getPaddingBottom() + getMenuButton().getHeight());
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A missing announcement or link URL shows the generic app error instead of
            // navigating.
            if(null == announcement || null == announcement.getDetailLinkUrl()){
                showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
                return;
            }
            Uri uri = Uri.parse(announcement.getDetailLinkUrl());
            // plato-scheme links are routed inside the app through pageChange. Anything else goes
            // to whichever activity handles ACTION_VIEW, and if none can start, the generic error
            // dialog is shown.
            if("plato".equals(uri.getScheme())){
                pageChange(announcement.getDetailLinkUrl());
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try{
                    startActivity(intent);
                }catch(Exception e){
                    ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS, getChildFragmentManager(), null);
                }
            }
        }
    };

    private void requestGetData(){
        // The manager is created once and reused, but the listener is set again on each call.
        if(null == apiManager){
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        // A request already in flight is not sent a second time.
        if(null != announcementDetailGetRequest){
            return;
        }
        announcementDetailGetRequest = new AnnouncementDetailGetRequest(announcementId);
        if(apiManager.request(announcementDetailGetRequest)){
            showIndicator();
        }else{
            announcementDetailGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * A null announcement clears all three texts and hides the link button; the button is visible
     * only when a link URL is present.
     */
    private void setData(Announcement announcement){
        String title = null;
        String mainText = null;
        String dispFrom = null;
        boolean isLink = false;
        this.announcement = announcement;
        if(null != this.announcement){
            title = this.announcement.getTitle();
            mainText = this.announcement.getMainText();
            dispFrom = DateTimeUtil.formatToDateTime(this.announcement.getDispFrom());
            if(null!=this.announcement.getDetailLinkUrl()){
                isLink = true;
            }
        }
        titleTextView.setText(title);
        mainTextView.setText(mainText);
        dispFromTextView.setText(dispFrom);
        detailLinkButton.setVisibility(isLink?View.VISIBLE:View.GONE);
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Identity comparison ties the response to the request this fragment sent. A response of
        // another type leaves the views unchanged, but the indicator is still dismissed and the
        // request cleared.
        if(request == announcementDetailGetRequest){
            if(response instanceof AnnouncementDetailGetResponse){
                AnnouncementDetailGetResponse detailGetResponse = (AnnouncementDetailGetResponse) response;
                setData(detailGetResponse.getAnnouncement());
            }
            dismissIndicator();
            announcementDetailGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if(request == announcementDetailGetRequest){
            dismissIndicator();
            showErrorDialog(error);
            announcementDetailGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int code) {
        if(request == announcementDetailGetRequest){
            dismissIndicator();
            // When toLogout handles the code it returns true, and no error dialog is shown.
            if(!toLogout(code)) {
                showErrorDialog(code);
            }
            announcementDetailGetRequest = null;
        }
    }
}

/*
 * Dialog for a received privilege, whose id and type come from a URI query. On its first view
 * creation it sends a PUT with that id and true. makeQuery builds the same id and type keys from a
 * PrivilegeStatus that setQueryParam reads back. The confirm button stores a service ticket page
 * URL as result data before going back, while the OK button only goes back. The response callbacks
 * only clear the in-flight request, and request failures are also passed to toLogout.
 */
package jp.co.calsazo.templateproject.ui.fragment.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.top.PrivilegeStatusIdPutRequest;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.PrivilegeStatus;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;

/**
 * 取得特典ダイアログフラグメント
 */
public class GotPrivilegeDialogFragment extends BaseDialogFragment implements ApiManagerListener {

    /**
     * Key under which setResultData stores the next page URL.
     */
    public static final String RESULT_DATA_KEY_NEXT_URL = "next_url";

    //region メンバ変数

    ApiManager apiManager;
    /**
     * Cached so that onCreateView builds the UI and sends the request once.
     */
    private View rootView;

    //region Api

    PrivilegeStatusIdPutRequest privilegeStatusIdPutRequest;

    //endregion Api

    //endregion メンバ変数

    // region パラメータ

    private long id;
    /**
     * Raw type query value; null when the query lacks it.
     */
    private String type;

    //endregion パラメータ

    //region Fragmentのメソッド

    /**
     * ファクトリーメソッド
     *
     * @param uri 特典状態パラメータを含むURI
     * @return ダイアログフラグメントのインスタンス
     */
    public static GotPrivilegeDialogFragment makeFragment(Uri uri) {
        // The query is parsed straight into the new instance before it is shown.
        GotPrivilegeDialogFragment fragment = new GotPrivilegeDialogFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * 取得特典ダイアログのクエリを生成します。
     */
    public static Map<String, String> makeQuery(PrivilegeStatus privilegeStatus) {
        // A null status gives null; the id is stored as a decimal string, for example 42 becomes
        // "42", under the keys setQueryParam reads.
        if (privilegeStatus != null) {
            Map<String, String> param = new HashMap<>();
            param.put("id", String.valueOf(privilegeStatus.getId()));
            param.put("type", privilegeStatus.getType());
            return param;
        }
        return null;
    }

    /**
     * URIに含まれるクエリの値をメンバ変数に設定します。
     */
    private void setQueryParam(Uri uri) {
        // A missing id leaves id at 0, and a non-numeric id makes parseLong throw
        // NumberFormatException.
        if (uri == null) {
            return;
        }
        String keyId = uri.getQueryParameter("id");
        if (keyId != null) {
            this.id = Long.parseLong(keyId);
        }
        this.type = uri.getQueryParameter("type");
    }

    /**
     * インスタンス生成時、ここで一度だけUI構築する。<br>
     * Viewの構築, 複数回UIを構築しない様にしたい場合は, 必ずここで構築
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded by rootView, so the view is built and the PUT is sent only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_got_privilege, container, false);
            initView(rootView);
            putPrivilegeIdRequest();
        }
        return rootView;
    }

    /**
     * 画面表示時にスクリーンイベントを送信します。
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sends the screen event with a fixed name again on every resume.
        sendScreenEvent("TOP_\u767b\u9332\u7279\u5178\u53d7\u9818");
    }

    //endregion

    /**
     * ボタンのクリックリスナーを設定します。
     */
    private void initView(View v) {
        v.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result URL is set before goBack so it travels with the dialog's result.
                setResultData(IDTPageUrlManager.makeUrl("service_ticket"));
                goBack();
            }
        });
        v.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    //region リクエスト

    private void putPrivilegeIdRequest() {
        // Only one PUT runs at a time; the manager is created lazily and a rejected request clears
        // the field.
        if (privilegeStatusIdPutRequest != null) {
            return;
        }
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        // Sends the parsed id with the flag true; when the query had no id, 0 is sent.
        privilegeStatusIdPutRequest = new PrivilegeStatusIdPutRequest(id, true);
        if (!apiManager.request(privilegeStatusIdPutRequest)) {
            privilegeStatusIdPutRequest = null;
        }
    }

    //endregion リクエスト

    //region レスポンス

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Success only clears the in-flight request; the response body is not read.
        if (request == privilegeStatusIdPutRequest) {
            privilegeStatusIdPutRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        if (request == privilegeStatusIdPutRequest) {
            privilegeStatusIdPutRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, final int errorCode) {
        if (request == privilegeStatusIdPutRequest) {
            // Failures are passed to toLogout before the field is cleared.
            toLogout(errorCode);
            privilegeStatusIdPutRequest = null;
        }
    }

    //endregion レスポンス

    /**
     * 遷移先URLを結果データに設定します。
     */
    private void setResultData(String url) {
        // A null URL sets no result; otherwise a one-entry map is handed to the inherited
        // setResultData.
        if (url == null) {
            return;
        }

        Map<String, String> resultData = new HashMap<>();
        resultData.put(RESULT_DATA_KEY_NEXT_URL, url);
        setResultData(resultData);
    }

}

/*
 * Deletes one medal bank by sending a DELETE with no body to a URL built from
 * DELETE_MEDAL_BANKS_URL and the bank's surrogate id. Headers and query parameters are null, and
 * the reply goes to MedalBanksDeleteResponse, which reads nothing from it.
 */
package jp.co.calsazo.templateproject.http.api.medalbank;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * メダルバンク削除
 */
public class MedalBanksDeleteRequest extends ApiRequest {

    private long medalBankSurrogateId;

    public MedalBanksDeleteRequest(long medalBankSurrogateId) {
        this.medalBankSurrogateId = medalBankSurrogateId;
    }

    @Override
    @NonNull
    public String getUrl() {
        // The id is inserted into the URL template; Locale.US keeps the number in plain ASCII
        // digits whatever the device locale, so 42 appears as "42".
        return String.format(Locale.US, ApiUrl.DELETE_MEDAL_BANKS_URL, medalBankSurrogateId);
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_DELETE;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return MedalBanksDeleteResponse.class;
    }

    public long getMedalBankSurrogateId() {
        return medalBankSurrogateId;
    }
}

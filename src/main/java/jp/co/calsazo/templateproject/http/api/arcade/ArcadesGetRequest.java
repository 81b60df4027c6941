/*
 * Builds a GET for the arcade list whose query string holds only the filters that were set. Each
 * numeric field starts at the -1 sentinel and keyword starts at null. The constructors and setters
 * fill some of them, and getQueryParams adds a key for each field that differs from its unset
 * value. Two constructor families exist, one filtering by prefecture and one by keyword, each with
 * an optional medal-bank flag.
 */
package jp.co.calsazo.templateproject.http.api.arcade;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class ArcadesGetRequest extends ApiRequest {
    /**
     * Sentinel meaning the parameter is left out of the query.
     */
    private static final int UNSPECIFIED = -1;

    private long prefectureId = UNSPECIFIED;
    private int limit = UNSPECIFIED;
    private int offset = UNSPECIFIED;
    private String keyword = null;
    /**
     * Sent as only_medal_bank; the two constants below supply 0 and 1.
     */
    @OnlyMedalBank
    private int onlyMedalBank = UNSPECIFIED;

    public static final int ONLY_MEDAL_BANK_FALSE = 0;
    public static final int ONLY_MEDAL_BANK_TRUE = 1;

    /**
     * Declares no members or retention; it only marks the field and parameters that take the
     * ONLY_MEDAL_BANK constants.
     */
    public @interface OnlyMedalBank {}

    public ArcadesGetRequest() {
    }

    /**
     * Delegates with the medal-bank flag unspecified; the int prefecture id widens to long.
     */
    public ArcadesGetRequest(int prefectureId, int limit, int offset) {
        this(prefectureId, limit, offset, UNSPECIFIED);
    }

    public ArcadesGetRequest(long prefectureId, int limit, int offset, @OnlyMedalBank int onlyMedalBank) {
        this.prefectureId = prefectureId;
        this.limit = limit;
        this.offset = offset;
        this.onlyMedalBank = onlyMedalBank;
    }

    /**
     * Leaves prefectureId at the sentinel, so keyword searches send no prefecture_id.
     */
    public ArcadesGetRequest(int limit, int offset, String keyword) {
        this(limit, offset, keyword, UNSPECIFIED);
    }

    public ArcadesGetRequest(int limit, int offset, String keyword, @OnlyMedalBank int onlyMedalBank) {
        this.limit = limit;
        this.offset = offset;
        this.keyword = keyword;
        this.onlyMedalBank = onlyMedalBank;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.ARCADES_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        final Map<String, String> params = new HashMap<>();
        // Numeric filters use > -1, so zero is sent: new ArcadesGetRequest(13, 20, 0) yields
        // prefecture_id=13, limit=20 and offset=0, with no only_medal_bank.
        if (prefectureId > UNSPECIFIED) {
            params.put("prefecture_id", String.valueOf(prefectureId));
        }
        if (limit > UNSPECIFIED) {
            params.put("limit", String.valueOf(limit));
        }
        if (offset > UNSPECIFIED) {
            params.put("offset", String.valueOf(offset));
        }
        // Only null omits the keyword; an empty string is still sent.
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        // Unlike the other checks this one tests inequality, so any value other than -1, negatives
        // included, is sent.
        if (onlyMedalBank != UNSPECIFIED) {
            params.put("only_medal_bank", String.valueOf(onlyMedalBank));
        }
        // Returns an empty map, not null, when nothing was set.
        return params;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return ArcadesGetResponse.class;
    }

    public long getPrefectureId() {
        return prefectureId;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getOnlyMedalBank() {
        return onlyMedalBank;
    }

    /**
     * Takes an int although the field is a long; the value widens on assignment.
     */
    public void setPrefectureId(int prefectureId) {
        this.prefectureId = prefectureId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnlyMedalBank(@OnlyMedalBank int onlyMedalBank) {
        this.onlyMedalBank = onlyMedalBank;
    }
}

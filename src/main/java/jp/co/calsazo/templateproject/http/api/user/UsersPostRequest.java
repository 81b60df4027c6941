/*
 * Builds the POST that creates a user. The constructor stores the profile, notice and push
 * choices, and getBodyData serializes them into one nested JSON string. Headers and query
 * parameters are null, and UsersPostResponse parses the reply. No setters exist, so the getters
 * return what the constructor stored.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.NonNull;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersPostRequest extends ApiRequest {
    private String nickname;
    private Date birthDate;
    private String password;
    private long prefectureId;
    private @Profile.Sex int sex;
    private long arcadeId;
    private boolean campaign;
    private boolean convention;
    private boolean pushReceiveStatus;

    /**
     * nickname and password are marked non-null; birthDate may be null and prefectureId may be 0
     * or less, and in both cases the key is dropped from the body.
     */
    public UsersPostRequest(@NonNull String nickname, Date birthDate, @NonNull String password,
                            long prefectureId, @Profile.Sex int sex, long arcadeId, boolean campaign,
                            boolean convention, boolean pushReceiveStatus) {
        super();
        this.nickname = nickname;
        this.birthDate = birthDate;
        this.password = password;
        this.prefectureId = prefectureId;
        this.sex = sex;
        this.arcadeId = arcadeId;
        this.campaign = campaign;
        this.convention = convention;
        this.pushReceiveStatus = pushReceiveStatus;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.USERS_URL;
    }

    /**
     * The result has a profile object, a notice_receive_status object holding campaign and
     * convention, and a top-level push_receive_status boolean; the profile object is filled first
     * and then nested under "profile".
     */
    @Override
    public String getBodyData() {
        JSONObject json = new JSONObject();
        try {
            JSONObject profileJson = new JSONObject();
            profileJson.put("nickname", nickname);

            // birth_date is left out when no date was given; otherwise it is formatted by
            // DateTimeUtil.formatToQueryParamDate.
            if (birthDate != null) {
                profileJson.put("birth_date", DateTimeUtil.formatToQueryParamDate(birthDate));
            }

            profileJson.put("password", password);

            // Only positive prefecture ids are sent, so 0 or a negative id omits the key, while
            // arcade_id below is sent even when it is 0.
            if (prefectureId > 0) {
                profileJson.put("prefecture_id", prefectureId);
            }

            // sex is written as its int value, which the Profile.Sex annotation on the constructor
            // parameter limits.
            profileJson.put("sex", sex);

            profileJson.put("arcade_id", arcadeId);

            json.put("profile", profileJson);

            JSONObject noticeJson = new JSONObject();
            noticeJson.put("campaign", campaign);
            noticeJson.put("convention", convention);
            json.put("notice_receive_status", noticeJson);

            json.put("push_receive_status", pushReceiveStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * http headers.
     */
    @Override
    public HashMap<String, String> getHeader() { return null; }

    /**
     * query parameters.
     */
    @Override
    public Map<String, String> getQueryParams(){ return null; }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return UsersPostResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }

    public String getNickname() {
        return nickname;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getPassword() {
        return password;
    }

    public long getPrefectureId() {
        return prefectureId;
    }

    public int getSex() {
        return sex;
    }

    public long getArcadeId() {
        return arcadeId;
    }

    public boolean isCampaign() {
        return campaign;
    }

    public boolean isConvention() {
        return convention;
    }

    public boolean isPushReceiveStatus() {
        return pushReceiveStatus;
    }
}

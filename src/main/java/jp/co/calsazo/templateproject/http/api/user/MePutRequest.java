/*
 * Builds a PUT to ME_URL that sends the user's whole editable profile as a JSON body. All thirteen
 * values come through the constructor and are only read afterwards, by getBodyData and the
 * getters. getApiResponseClass pairs the request with MePutResponse.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * マイプロフィール修正.
 * <p>
 * リクエストURLとボディを含む HTTP リクエストを担当します.
 */
public class MePutRequest extends ApiRequest {

    private long iconId;
    private long backImgId;
    private long emblemId;
    private String nickname;
    private long prefectureId;
    @Profile.Sex
    private int sex;
    private long arcadeId;
    /**
     * The arrays are stored as passed, not copied. Changes the caller makes to them before
     * getBodyData runs therefore show up in the body.
     */
    private long[] myGameIds;
    private long[] myCharacterIds;
    private boolean campaign;
    private boolean convention;
    private boolean pushReceiveStatus;
    private Date birthDate;

    public MePutRequest(long iconId, long backImgId, long emblemId, @NonNull String nickname,
                        long prefectureId, @Profile.Sex int sex, long arcadeId,  @NonNull long[] myGameIds,
                        @NonNull long[] myCharacterIds, boolean campaign, boolean convention,
                        boolean pushReceiveStatus, Date birthDate) {
        this.iconId = iconId;
        this.backImgId = backImgId;
        this.emblemId = emblemId;
        this.nickname = nickname;
        this.prefectureId = prefectureId;
        this.sex = sex;
        this.arcadeId = arcadeId;
        this.myGameIds = myGameIds;
        this.myCharacterIds = myCharacterIds;
        this.campaign = campaign;
        this.convention = convention;
        this.pushReceiveStatus = pushReceiveStatus;
        this.birthDate = birthDate;
    }

    @NonNull
    public String getUrl() {
        return ApiUrl.ME_URL;
    }

    public Map<String, String> getQueryParams() {
        return null;
    }

    /**
     * Produces {"profile": {...}, "notice_receive_status": {...}, "push_receive_status": bool}
     * anew on each call. If any put throws JSONException, the trace is printed and the partial
     * object is still returned as a string.
     */
    public String getBodyData() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject profile = new JSONObject();
            profile.put("icon_id", iconId);
            profile.put("back_img_id", backImgId);

            // An emblem or prefecture id of zero or less leaves its key out entirely, while icon,
            // back image, nickname, sex and arcade are always written. For example, emblemId 0 and
            // prefectureId 13 give "prefecture_id": 13 and no "emblem_id".
            if(emblemId > 0) {
                profile.put("emblem_id", emblemId);
            }
            profile.put("nickname", nickname);
            if(prefectureId > 0) {
                profile.put("prefecture_id", prefectureId);
            }
            profile.put("sex", sex);
            profile.put("arcade_id", arcadeId);

            // A null array becomes an empty JSON array rather than a missing key, so "my_game_ids"
            // is always present. An input of {3, 7} becomes [3,7], in the same order.
            JSONArray myGameIdsJSON = new JSONArray();
            if (myGameIds != null) {
                for (long id : myGameIds) {
                    myGameIdsJSON.put(id);
                }
            }
            profile.put("my_game_ids", myGameIdsJSON);

            JSONArray myCharacterIdsJSON = new JSONArray();
            if (myCharacterIds != null) {
                for (long id : myCharacterIds) {
                    myCharacterIdsJSON.put(id);
                }
            }
            profile.put("my_character_ids", myCharacterIdsJSON);

            // "profile" is attached before birth_date is added. This still works because the outer
            // object holds the profile by reference, so the later put appears in the serialized
            // output.
            jsonObject.put("profile", profile);

            if(birthDate != null) {
                // Without a birth date the key is left out. The text form of the date comes from
                // DateTimeUtil.formatToQueryParamDate.
                profile.put("birth_date", DateTimeUtil.formatToQueryParamDate(birthDate));
            }

            // The two notice flags go in their own nested object beside "profile", while the push
            // flag sits at the top level.
            JSONObject noticeReceiveStatus = new JSONObject();
            noticeReceiveStatus.put("campaign", campaign);
            noticeReceiveStatus.put("convention", convention);

            jsonObject.put("notice_receive_status", noticeReceiveStatus);

            jsonObject.put("push_receive_status", pushReceiveStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public Class<? extends ApiResponse> getApiResponseClass() {
        return MePutResponse.class;
    }

    public long getIconId() {
        return iconId;
    }

    public long getBackImgId() {
        return backImgId;
    }

    public long getEmblemId() {
        return emblemId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPrefectureId() {
        return prefectureId;
    }

    @Profile.Sex
    public int getSex() {
        return sex;
    }

    public long getArcadeId() {
        return arcadeId;
    }

    public long[] getMyGameIds() {
        return myGameIds;
    }

    public long[] getMyCharacterIds() {
        return myCharacterIds;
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

    public Date getBirthDate() {
        return birthDate;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_PUT;
    }
}

/*
 * Describes a POST to ApiUrl.ENTRY_CONVENTIONS_URL that registers an entry, with the reply parsed
 * as EntryConventionsPostResponse. getBodyData serializes the convention id, the entry name and
 * the optional character name into a JSON body. The same URL serves the list GET in
 * EntryConventionsGetRequest, so the method returned here is what distinguishes the two.
 */
package jp.co.calsazo.templateproject.http.api.convention;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * エントリー登録
 */

public class EntryConventionsPostRequest extends ApiRequest {

    private long conventionId;
    private String entryName;
    private String characterName;

    /**
     * Leaves characterName null, which drops character_name from the body.
     */
    public EntryConventionsPostRequest(long id, @NonNull String entryName) {
        this.conventionId = id;
        this.entryName = entryName;
    }

    public EntryConventionsPostRequest(long id, @NonNull String entryName, String characterName) {
        this.conventionId = id;
        this.entryName = entryName;
        this.characterName = characterName;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.ENTRY_CONVENTIONS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public String getBodyData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("convention_id", conventionId);
            jsonObject.put("entry_name", entryName);
            // JSONObject.put with a null value removes the key, so a null characterName yields no
            // character_name field. Example: id 7 and entry name "A" give
            // {"convention_id":7,"entry_name":"A"}.
            jsonObject.put("character_name", characterName);
        } catch (JSONException e) {
            // A JSONException is only printed; the keys already put before it are still returned
            // in the body.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return EntryConventionsPostResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }

    public long getConventionId() {
        return conventionId;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getCharacterName() {
        return characterName;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }
}

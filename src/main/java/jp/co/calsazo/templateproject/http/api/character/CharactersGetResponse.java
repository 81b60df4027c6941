/*
 * Turns the reply to the character list request into Character objects. parseData reads the
 * "characters" array into the characters field, and getCharacters returns it.
 */
package jp.co.calsazo.templateproject.http.api.character;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

/**
 * キャラクターリスト取得APIレスポンスのクラスです。
 */
public class CharactersGetResponse extends ApiResponse {
    /**
     * The type is written fully qualified to keep it apart from java.lang.Character, which every
     * Java file imports implicitly.
     */
    private List<jp.co.calsazo.templateproject.model.data.Character> characters;

    /**
     * コンストラクタ。
     *
     * @param httpResponse レスポンスデータ
     */
    public CharactersGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject resultData) throws Exception {
        if (resultData == null) {
            throw new Exception();
        }

        // optJSONArray returns null for a missing or non-array "characters", so parseCharacters
        // decides the result in that case.
        characters = jp.co.calsazo.templateproject.model.data.Character.parseCharacters(resultData.optJSONArray("characters"));
    }

    public List<jp.co.calsazo.templateproject.model.data.Character> getCharacters() {
        return characters;
    }
}

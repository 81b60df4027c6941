/*
 * Turns the reply to the category list request into CharacterCategory objects. The raw response
 * goes to ApiResponse, parseData fills characterCategories, and getCharacterCategories returns
 * that list.
 */
package jp.co.calsazo.templateproject.http.api.character;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.CharacterCategory;

import org.json.JSONObject;

/**
 * キャラクターカテゴリーリスト取得APIレスポンスのクラスです。
 */
public class CharacterCategoriesGetResponse extends ApiResponse {
    private List<CharacterCategory> characterCategories;

    /**
     * コンストラクタ。
     *
     * @param httpResponse レスポンスデータ
     */
    public CharacterCategoriesGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject resultData) throws Exception {
        if (resultData == null) {
            throw new Exception();
        }

        // optJSONArray gives null when "character_categories" is missing or not an array, so
        // parseCharacterCategories decides what that case becomes.
        characterCategories = CharacterCategory.parseCharacterCategories(resultData.optJSONArray("character_categories"));
    }

    public List<CharacterCategory> getCharacterCategories() {
        return characterCategories;
    }
}

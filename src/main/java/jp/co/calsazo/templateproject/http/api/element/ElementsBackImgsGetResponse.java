/*
 * Holds the parsed reply to the background-image list request. The HttpResponse is handed to the
 * ApiResponse constructor, and parseData reads the "back_imgs" array into a list of BackImage
 * through BackImage.parseBackImages.
 */
package jp.co.calsazo.templateproject.http.api.element;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.BackImage;

import org.json.JSONObject;

public class ElementsBackImgsGetResponse extends ApiResponse {

    private List<BackImage> backImages;

    /**
     * コンストラクタ
     *
     * @param httpResponse httpレスポンス
     */
    public ElementsBackImgsGetResponse(final HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    /*
     * データのパース
     *
     * @param json JSONオブジェクト
     * @throws Exception エラー時
     */
    @Override
    protected void parseData(final JSONObject json) throws Exception {
        if (json == null) {
            // A null JSON object is reported as a failure by throwing a bare Exception.
            throw new Exception();
        }
        // optJSONArray gives null when the key is missing or is not an array, and that null is
        // passed on to parseBackImages as is.
        backImages = BackImage.parseBackImages(json.optJSONArray("back_imgs"));
    }

    ///= getter,setter =/////////////////////////////////////////////////////////////////////////////////////////////
    public List<BackImage> getBackImages() {
        // Stays null until parseData has assigned it.
        return backImages;
    }

}

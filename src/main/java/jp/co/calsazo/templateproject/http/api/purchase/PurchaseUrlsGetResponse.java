/*
 * Parses the purchase URL reply by building a PurchaseUrl from the "purchase_url" object. A null
 * body throws, and any exception from the PurchaseUrl constructor leaves parseData uncaught,
 * unlike the notice detail parse.
 */
package jp.co.calsazo.templateproject.http.api.purchase;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.PurchaseUrl;

import org.json.JSONObject;

public class PurchaseUrlsGetResponse extends ApiResponse {
    private PurchaseUrl purchaseUrl;

    public PurchaseUrlsGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }

        purchaseUrl = new PurchaseUrl(jsonObject.optJSONObject("purchase_url"));
    }

    public PurchaseUrl getPurchaseUrl() {
        return purchaseUrl;
    }
}

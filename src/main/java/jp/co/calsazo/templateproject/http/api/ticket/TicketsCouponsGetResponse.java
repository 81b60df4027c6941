/*
 * Parses a coupons reply into an unread total and a list of Coupon objects built by
 * Coupon.parseCoupons.
 */
package jp.co.calsazo.templateproject.http.api.ticket;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Coupon;

import org.json.JSONObject;

public class TicketsCouponsGetResponse extends ApiResponse {

    private int allUnreadCount;
    private List<Coupon> coupons;

    public TicketsCouponsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A null data object is reported with a bare Exception.
        if (data == null) {
            throw new Exception();
        }

        // optInt yields 0 when all_unread_count is missing or can't be read as a number, and a
        // missing coupons array reaches parseCoupons as null.
        this.allUnreadCount = data.optInt("all_unread_count");
        this.coupons = Coupon.parseCoupons(data.optJSONArray("coupons"));
    }

    public int getAllUnreadCount() {
        return allUnreadCount;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }
}

/*
 * Reads the coupons GET reply into a total count and a list. parseData throws a plain Exception
 * for a null object. Otherwise it reads all_remaining_count and passes the user_coupons array to
 * UserCoupon.parseUserCoupons.
 */
package jp.co.calsazo.templateproject.http.api.user;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.UserCoupon;

import org.json.JSONObject;

public class CouponsGetResponse extends ApiResponse {

    private int allRemainingCount;
    private List<UserCoupon> userCoupons;

    public CouponsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            throw new Exception();

        // optInt returns 0 when the key is missing or cannot be read as a number, so such a reply
        // shows a count of 0.
        allRemainingCount = jsonObject.optInt("all_remaining_count");
        // A missing or non-array user_coupons key reaches parseUserCoupons as null.
        userCoupons = UserCoupon.parseUserCoupons(jsonObject.optJSONArray("user_coupons"));
    }

    public int getAllRemainingCount() {
        return allRemainingCount;
    }

    public List<UserCoupon> getUserCoupons() {
        return userCoupons;
    }
}

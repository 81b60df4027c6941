/*
 * Parses a point present reply into the user's point summary from "me" and a present list from
 * "point_presents". The two are read independently, so a bad "me" object still leaves the list
 * available through getPointPresents.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.PointPresent;
import jp.co.calsazo.templateproject.model.data.UserPresentPoint;

import org.json.JSONObject;

public class CampaignsPointPresentsGetResponse extends ApiResponse {
    private UserPresentPoint userPresentPoint;
    private List<PointPresent> pointPresents;

    public CampaignsPointPresentsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // Only a null data object aborts the parse.
        if (data == null) throw new Exception();

        // If building UserPresentPoint fails, the error is printed and that field stays null.
        // Parsing then continues with the present list.
        try {
            this.userPresentPoint = new UserPresentPoint(data.optJSONObject("me"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing "point_presents" key reaches the parser as null through optJSONArray.
        this.pointPresents = PointPresent.parsePointPresents(data.optJSONArray("point_presents"));
    }

    public UserPresentPoint getUserPresentPoint() {
        return userPresentPoint;
    }

    public List<PointPresent> getPointPresents() {
        return pointPresents;
    }
}

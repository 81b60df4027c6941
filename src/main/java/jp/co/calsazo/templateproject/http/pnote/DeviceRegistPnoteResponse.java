/*
 * Reply to device registration; it adds nothing to PnoteResponse, which checks the HTTP result and
 * reads status and errors.
 */
package jp.co.calsazo.templateproject.http.pnote;

import jp.co.calsazo.httplib.http.HttpResponse;

public class DeviceRegistPnoteResponse extends PnoteResponse {

    public DeviceRegistPnoteResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

}

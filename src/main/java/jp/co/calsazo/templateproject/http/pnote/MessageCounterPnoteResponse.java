/*
 * Reply to the message counter request; status and errors are parsed entirely by PnoteResponse.
 */
package jp.co.calsazo.templateproject.http.pnote;

import jp.co.calsazo.httplib.http.HttpResponse;

public class MessageCounterPnoteResponse extends PnoteResponse {

    public MessageCounterPnoteResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

}

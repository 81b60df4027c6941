/*
 * Base for download replies: the constructor rejects a null or unsuccessful response, then hands
 * the raw body bytes to the subclass's receivedData.
 */
package jp.co.calsazo.templateproject.http.file;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.BaseResponse;

public abstract class FileDlResponse extends BaseResponse{
    public FileDlResponse(HttpResponse httpResponse) throws Exception {

        if (httpResponse == null || !httpResponse.isHttpSuccess()) {
            throw new Exception();
        }

        // receivedData runs inside this constructor, before subclass field initializers, so a
        // subclass field with an initializer would overwrite what receivedData stored.
        receivedData(httpResponse.getBinaryBody());

    }

    abstract void receivedData(byte[] binaryData) throws Exception;

}

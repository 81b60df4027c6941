/*
 * Requests the config file download: it fixes the URL to FileDlUrl.CONFIG_DL_URL, sends no extra
 * header, and names ConfigResponse to parse the bytes.
 */
package jp.co.calsazo.templateproject.http.file;

import java.util.HashMap;

public class ConfigRequest extends FileDlRequest {
    @Override
    protected String getUrl() {
        return FileDlUrl.CONFIG_DL_URL;
    }

    @Override
    protected HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public Class<? extends FileDlResponse> getFileDlResponseClass() {
        return ConfigResponse.class;
    }
}

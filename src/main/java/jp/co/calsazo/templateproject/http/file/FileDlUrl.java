/*
 * Holds download URLs; the config URL is built from IDTHttpConfig's server domain once, when the
 * class loads.
 */
package jp.co.calsazo.templateproject.http.file;

import jp.co.calsazo.templateproject.http.IDTHttpConfig;

public class FileDlUrl {
    public static final String CONFIG_DL_URL = IDTHttpConfig.getServerDomain() + "/settings/config.json";
}

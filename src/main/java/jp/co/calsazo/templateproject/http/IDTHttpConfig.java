/*
 * Returns the API server's base address from the build's environment flavor value. "develop" and
 * "staging" get their own hosts, and any other value gets the production host.
 */
package jp.co.calsazo.templateproject.http;

import jp.co.calsazo.templateproject.BuildConfig;

public class IDTHttpConfig {
    public static String getServerDomain() {

        if(BuildConfig.FLAVOR_env.equals("develop")) {
            return "http://dev-api.game-portal.example";
        } else if(BuildConfig.FLAVOR_env.equals("staging")) {
            return "https://stg-api.game-portal.example";
        } else {//Production
            return "https://api.game-portal.example";
        }
    }
}

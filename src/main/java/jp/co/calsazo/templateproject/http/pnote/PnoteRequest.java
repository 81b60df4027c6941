/*
 * Turns a subclass's URL and form parameters into an OAuth 1.0 signed POST. makeHttpRequest adds
 * fresh oauth_* values and signs the method, the URL and all parameters with HMAC-SHA1 keyed by
 * PnoteCommon.getConsumer. The signature travels only in the Authorization header, and the body
 * carries just the subclass's parameters. Timestamp and nonce are regenerated on each call, so
 * every built request has its own signature.
 */
package jp.co.calsazo.templateproject.http.pnote;

import android.support.annotation.NonNull;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.BaseRequest;

public abstract class PnoteRequest extends BaseRequest {

    private static final String TAG = "PnoteRequest";

    /**
     * One SecureRandom, created when the class loads, is shared by every nonce.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    public abstract Map<String, String> getBodyDataParams();

    public abstract Class<? extends PnoteResponse> getResponseClass();

    @NonNull
    public abstract String getUrl();

    @Override
    public HttpRequest makeHttpRequest() {

        String url = getUrl();
        if (url == null) {
            return null;
        }

        Map<String, String> bodyParams = getBodyDataParams();

        // mapForSignature ends up with only the oauth_* values for the header. mapForBaseString
        // adds the body params for the signed base string.
        TreeMap<String, String> mapForSignature = new TreeMap<>();

        // addOAuthParams fills and returns the same map, so this assignment keeps the same object.
        mapForSignature = addOAuthParams(mapForSignature);

        TreeMap<String, String> mapForBaseString = new TreeMap<>();

        mapForBaseString.putAll(mapForSignature);

        if (bodyParams != null) {
            // Body params are added after the oauth_* values, so a body key equal to an oauth_*
            // key would replace it in the signed string only.
            mapForBaseString.putAll(bodyParams);
        }

        // OAuth 1.0 signature over the sorted OAuth and body parameters
        String baseString  = createSignatureBaseString(HttpRequest.HTTP_METHOD_POST_STRING, url.toString(), mapForBaseString);

        String signature = createSignature(baseString);

        // The signature goes only into the header map; mapForBaseString is not used after signing.
        mapForSignature.put("oauth_signature", signature);

        Map<String, String> headers = new HashMap<>();

        headers.put("Authorization", createAuthorizationHeader(mapForSignature));
        headers.put("Accept", "*/*");
        headers.put("content-type", "application/x-www-form-urlencoded");

        HttpRequest httpRequest = null;
        if (url != null) {
            IDTDebugLog.d(TAG, "url: " + url);
            // The body is encoded from the same map that was signed.
            httpRequest = new HttpRequest(
                    url,
                    HttpRequest.HTTP_METHOD_POST,
                    headers,
                    bodyParams != null ? HttpRequest.encodeParams(bodyParams) : null);
        }
        return httpRequest;
    }



    private static TreeMap<String, String> addOAuthParams(TreeMap<String, String> params) {


        String appId = PnoteCommon.getAppId();
        params.put("oauth_consumer_key", appId);

        params.put("oauth_signature_method", "HMAC-SHA1");

        // Whole seconds since the epoch by integer division, e.g. 4999 ms gives 4; the nonce below
        // reads the clock again, so the two values can differ by a second.
        params.put("oauth_timestamp",  String.valueOf(System.currentTimeMillis() / 1000));

        // The seconds value is followed by a random non-negative int, e.g. 1234 and 7 give "12347".
        String nonce = String.format(Locale.US, "%d%d", System.currentTimeMillis() / 1000, NONCE_RANDOM.nextInt(Integer.MAX_VALUE));
        params.put("oauth_nonce", nonce);

        params.put("oauth_version","1.0");

        return params;
    }

    private static String createSignatureBaseString(String method, String
            url, TreeMap<String, String> params) {


        // The sorted parameters become one encoded string, which is percent-encoded again as the
        // third part, so both the URL and the parameter string are encoded once more inside
        // METHOD&url&params.
        String paramStr = HttpRequest.encodeParams(params);

        String format = "%s&%s&%s";

        return String.format(format, method, HttpRequest.urlEncode(url), HttpRequest.urlEncode(paramStr));
    }

    private static String createSignature(String param) {


        String consumer = PnoteCommon.getConsumer();

        String signature = null;
        try {

            byte[] byteArray = encryptHmacSha1(consumer, param);
            // NO_WRAP keeps the Base64 signature on one line, as a header value needs.
            signature = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return signature;
    }

    private static String createAuthorizationHeader(Map<String, String> params) {

        StringBuilder builder = new StringBuilder();

        builder.append("OAuth ");

        // The map is a TreeMap, so parameters appear in key order, from oauth_consumer_key first
        // to oauth_version last; keys and values are both percent-encoded and the values quoted.
        for (String key : params.keySet()) {
            builder.append(String.format("%s=\"%s\", ", HttpRequest.urlEncode(key), HttpRequest.urlEncode(params.get(key))));
        }
        // drop the trailing ", "
        String result = builder.substring(0, builder.length() - 2);

        return result;
    }

    private static byte[] encryptHmacSha1(String key, String message) throws NoSuchAlgorithmException, InvalidKeyException {

        // OAuth signing key: consumer secret followed by "&" (no token secret)
        String keyString = key + "&";
        String algorithm = "HmacSHA1";
        // getBytes() takes the key and message bytes in the platform default charset.
        SecretKey secretKey = new SecretKeySpec(keyString.getBytes(), algorithm);
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);

        return mac.doFinal(message.getBytes());
    }


}

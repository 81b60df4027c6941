package jp.co.calsazo.templateproject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.calsazo.templateproject.manager.PreferencesManager;

/**
 * Test-side access to the running stand-in server (stubs/api-server): its admin paths, which
 * the app never calls, its config file, which tests rewrite and restore, and its API as another
 * device of a user calls it.
 */
public class StubServer {

    private static final String BASE = "https://api.game-portal.example";

    private static final String API = BASE + "/api/v1.50";

    public static JSONObject call(String method, String path, String jsonBody) {
        try {
            HttpURLConnection connection = open(method, BASE + path, null, jsonBody);
            int status = connection.getResponseCode();
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError("stand-in server call " + path + " failed", e);
        }
    }

    /** An access token the stand-in mints for the user (/_stub/token), as another device of theirs would hold. */
    public static String accessToken(String platoId) throws JSONException {
        return call("GET", "/_stub/token?plato_id=" + platoId, null).getString("access_token");
    }

    /** Mints a token pair for the user and stores it in the app, as login would; returns the access token. */
    public static String signIn(String platoId) throws JSONException {
        return store(call("GET", "/_stub/token?plato_id=" + platoId, null));
    }

    /** The same with an access token that expires after ttl seconds (negative: expired already). */
    public static String signIn(String platoId, int ttl) throws JSONException {
        return store(call("GET", "/_stub/token?plato_id=" + platoId + "&ttl=" + ttl, null));
    }

    private static String store(JSONObject tokens) throws JSONException {
        PreferencesManager preferences = new PreferencesManager();
        preferences.saveToken(tokens.getString("access_token"));
        preferences.saveRefreshToken(tokens.getString("refresh_token"));
        return tokens.getString("access_token");
    }

    /** The user's API call (path under /api/v1.50) from another device, with a minted token; returns the status. */
    public static int apiStatus(String method, String path, String platoId, String jsonBody) throws Exception {
        return open(method, API + path, accessToken(platoId), jsonBody).getResponseCode();
    }

    /** The same call's answer as JSON (empty for 204 No Content); a refused call throws. */
    public static JSONObject api(String method, String path, String platoId, String jsonBody) throws Exception {
        HttpURLConnection connection = open(method, API + path, accessToken(platoId), jsonBody);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            return new JSONObject();
        }
        return new JSONObject(read(connection.getInputStream()));
    }

    /** The login ids (guid) of the devices registered with the push vendor, each followed by a space. */
    public static String registeredGuids() throws JSONException {
        JSONArray devices = call("GET", "/_stub/pnote", null).getJSONArray("devices");
        StringBuilder guids = new StringBuilder();
        for (int i = 0; i < devices.length(); i++) {
            guids.append(devices.getJSONObject(i).optString("guid")).append(' ');
        }
        return guids.toString();
    }

    private static HttpURLConnection open(String method, String url, String token, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (jsonBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("content-type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** State, config, token lifetimes and purchase mode back as at start. */
    public static void reset() {
        call("POST", "/_stub/reset", null);
    }

    public static File configFile() {
        return new File(System.getProperty("stub.dir", "target/stub-server"), "config.json");
    }

    /** Rewrites the config file the app downloads at start; reset() restores it. */
    public static void writeConfig(String json) throws IOException {
        Files.write(configFile().toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}

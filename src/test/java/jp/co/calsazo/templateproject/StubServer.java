package jp.co.calsazo.templateproject;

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

/**
 * Test-side access to the running stand-in server (stubs/api-server): its admin paths, which
 * the app never calls, and its config file, which tests rewrite and restore.
 */
public class StubServer {

    private static final String BASE = "https://api.game-portal.example";

    public static JSONObject call(String method, String path, String jsonBody) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
            connection.setRequestMethod(method);
            if (jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError("stand-in server call " + path + " failed", e);
        }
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

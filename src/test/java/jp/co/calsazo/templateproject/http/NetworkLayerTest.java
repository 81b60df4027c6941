/*
 * Drives ApiManager, FileDlManager and PnoteManager against StubServer under Robolectric and
 * checks what each one tells its listener. Every listener appends its outcome to the shared told
 * list: a response, an ApiError or an int error code. next() runs the main looper through
 * AppDriver until one more entry appears and returns it, so each request in a test is read back
 * with one next() call, in the order the requests were made. The token tests also swap in a paused
 * executor, so background work and main-looper steps can be interleaved by hand.
 */
package jp.co.calsazo.templateproject.http;

import android.support.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.MeDeletePostRequest;
import jp.co.calsazo.templateproject.http.api.user.MeDeletePostResponse;
import jp.co.calsazo.templateproject.http.api.user.MeGetRequest;
import jp.co.calsazo.templateproject.http.api.user.MeGetResponse;
import jp.co.calsazo.templateproject.http.file.ConfigRequest;
import jp.co.calsazo.templateproject.http.file.ConfigResponse;
import jp.co.calsazo.templateproject.http.file.FileDlRequest;
import jp.co.calsazo.templateproject.http.file.FileDlResponse;
import jp.co.calsazo.templateproject.http.pnote.DeviceRegistPnoteRequest;
import jp.co.calsazo.templateproject.http.pnote.PnoteRequest;
import jp.co.calsazo.templateproject.http.pnote.PnoteResponse;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.manager.file.FileDlManager;
import jp.co.calsazo.templateproject.manager.file.FileDlManagerListener;
import jp.co.calsazo.templateproject.manager.pnote.PnoteManager;
import jp.co.calsazo.templateproject.manager.pnote.PnoteManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's network layer (ApiManager, FileDlManager, PnoteManager) against the running stand-in:
 * responses parsed, errors sorted into the app's kinds, the token refresh, the config file and the
 * push vendor's signed calls.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /** What the managers told their listener, in order: the response/ApiError/Integer code. */
    private final List<Object> told = new ArrayList<>();
    /**
     * Used only to run the main looper: next() waits through it, and the parked-request test steps
     * it one turn at a time.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Runs before every test because the tests change server state that later assertions read:
        // sign-ins, the config file and registered devices.
        StubServer.reset();
    }

    @Test
    public void accountCallsParsedAndSortedIntoApiErrorAndAuthError() throws Exception {
        // A positive second argument, against the -5 the refresh test uses for an expired token,
        // signs in with a token still in date, so no refresh comes between these requests and
        // their answers.
        StubServer.signIn("10000002", 5);
        ApiManager apiManager = apiManager();

        apiManager.request(new MeGetRequest());
        // The cast only holds if the outcome came through onRequestApiSuccess; an ApiError or an
        // Integer here would throw ClassCastException.
        MeGetResponse me = (MeGetResponse) next();
        assertEquals("テスト花子", me.getMe().getProfile().getNickname());
        assertEquals(29, me.getMe().getProfile().getArcade().getId());

        // a wrong password: the server's own error code reaches onRequestApiFail
        apiManager.request(new MeDeletePostRequest("0000"));
        // The cast to ApiError shows this outcome came through onRequestApiFail rather than
        // onRequestFail.
        assertEquals(401007, ((ApiError) next()).getErrorCode());

        // answered 204 without a body: still a success with its response class
        apiManager.request(new MeDeletePostRequest("5678"));
        // This delete succeeds, and that is what makes the next MeGetRequest fail, so these three
        // calls must stay in this order.
        assertTrue(next() instanceof MeDeletePostResponse);

        // the token of a deleted user is an authentication error: 1002
        apiManager.request(new MeGetRequest());
        // next() returns an Object here, so 1002 is boxed and compared with Integer.equals; this
        // only passes if the outcome came through onRequestFail.
        assertEquals(1002, next());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheParkedRequestResentOnce() throws Exception {
        // signIn returns the token it stored; with -5 that token is already expired, so the first
        // MeGetRequest is refused and has to wait for the refresh.
        String expired = StubServer.signIn("10000001", -5);
        apiManager().request(new MeGetRequest());

        // Only one outcome reaches the listener, and it is the success of the resent request; the
        // refusal of the expired token is never passed on.
        assertEquals("テスト太郎", ((MeGetResponse) next()).getMe().getProfile().getNickname());
        // Keeps the looper running for 500 ms after the success, so a second send of the parked
        // request would have had time to reach the listener; the size of 1 then shows it was
        // answered once.
        driver.runFor(500);
        assertEquals(1, told.size());
        // The refresh stored a new token in preferences, so it no longer matches the expired one
        // that signIn returned.
        assertNotEquals(expired, new PreferencesManager().getToken());

        // a refresh the server refuses fails the parked request as an authentication error
        StubServer.signIn("10000001", -5);
        // Written after signIn, so nothing signIn stores can replace it; the refresh then sends
        // this value and is refused.
        new PreferencesManager().saveRefreshToken("not-a-token");
        apiManager().request(new MeGetRequest());
        assertEquals(1002, next());
    }

    @Test
    public void parkedRequestCancelledOrUnheardIsToldNothing() throws Exception {
        // cancelled while it waits for the refresh: not sent again, and no one is told
        StubServer.signIn("10000001", -5);
        // With the paused executor, AsyncTask background work runs only when runAll() is called.
        // The test can then place cancel() exactly between the refused first send and the refresh.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ApiManager apiManager = apiManager();
        MeGetRequest parked = new MeGetRequest();
        apiManager.request(parked);
        // runAll() sends the request with the expired token; the following step() hands the
        // refusal to the main thread.
        background.runAll();
        driver.step(); // the expired token is refused; the refresh is queued
        // Cancelled while parked, after the refusal but before the refresh has answered.
        apiManager.cancel(parked);
        // Three rounds of background work and main-looper steps give the refresh, and any resend,
        // time to finish; the size of 0 shows that no success and no failure reached the listener.
        for (int i = 0; i < 3; i++) {
            background.runAll();
            driver.step();
        }
        assertEquals(0, told.size());

        // its listener gone when the refresh fails: nothing to tell, and no crash
        StubServer.signIn("10000001", -5);
        // The same manager and the same paused executor are reused, because the override set above
        // stays in force for the rest of the test.
        new PreferencesManager().saveRefreshToken("not-a-token");
        apiManager.request(new MeGetRequest());
        // The listener is cleared right after request() and before any background work runs, so
        // the failed refresh finds no listener. The test passes only if nothing is recorded and
        // nothing throws.
        apiManager.setListener(null);
        for (int i = 0; i < 3; i++) {
            background.runAll();
            driver.step();
        }
        assertEquals(0, told.size());
    }

    @Test
    public void configDownloadGivesUpdateAndMaintenance() throws Exception {
        // The first download after the reset, so it reads the config StubServer starts with: no
        // update and no maintenance.
        ConfigResponse seeded = downloadConfig();
        assertFalse(seeded.getUpdate().isNeedUpdate());
        assertFalse(seeded.getMaintenance().isMaintenance());

        // Dates are written as Tokyo wall-clock time, with Locale.US keeping the digits ASCII. The
        // window runs from one hour before now to one hour after, so maintenance is in effect when
        // the app reads it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        long now = System.currentTimeMillis();
        StubServer.writeConfig(new JSONObject()
                .put("update", new JSONObject().put("Android", new JSONObject().put("target_version_code", 7)
                        .put("is_force", 1).put("store_url", "https://store.example/app").put("title", "更新").put("message", "新版")))
                .put("maintenance", new JSONObject().put("start_date", format.format(new Date(now - 3600000)))
                        .put("end_date", format.format(new Date(now + 3600000))).put("message", "点検中"))
                .toString());
        // A second download after writeConfig returns the new content, which shows the config is
        // fetched again and not served from an earlier result.
        ConfigResponse config = downloadConfig();
        // With a target version code of 7 and is_force 1, the parsed update both needs an update
        // and is forced.
        assertTrue(config.getUpdate().isNeedUpdate());
        assertTrue(config.getUpdate().isForce());
        assertEquals("https://store.example/app", config.getUpdate().getStoreUrl());
        assertTrue(config.getMaintenance().isMaintenance());
        assertEquals("点検中", config.getMaintenance().getMessage());
    }

    @Test
    public void deviceRegisteredWithThePushVendorAndABadSignatureRefused() throws Exception {
        PnoteManager pnoteManager = new PnoteManager();
        // Both callbacks append to told, so next() returns either the PnoteResponse or the int
        // error.
        pnoteManager.setListener(new PnoteManagerListener() {
            @Override
            public void onSuccessPnoteRequest(@NonNull PnoteRequest request, @NonNull PnoteResponse response) {
                told.add(response);
            }

            @Override
            public void onFailedPnoteRequest(@NonNull PnoteRequest request, int error) {
                told.add(error);
            }
        });

        pnoteManager.request(new DeviceRegistPnoteRequest("token-good"));
        assertTrue(next() instanceof PnoteResponse);
        // The registered devices are read straight from StubServer, which checks that the call
        // really reached it and was not only answered with a success.
        JSONArray devices = StubServer.call("GET", "/_stub/pnote", null).getJSONArray("devices");
        assertEquals(1, devices.length());
        assertEquals("token-good", devices.getJSONObject(0).getString("device_token"));
        // The device_id sent is the app's stored device UUID, not a value the request was given.
        assertEquals(new PreferencesManager().getDeviceUuid(), devices.getJSONObject(0).getString("device_id"));

        // the same call with its signature forged on the way
        pnoteManager.request(new DeviceRegistPnoteRequest("token-forged") {
            @Override
            public HttpRequest makeHttpRequest() {
                HttpRequest request = super.makeHttpRequest();
                request.getHeaders().put("Authorization", request.getHeaders().get("Authorization")
                        .replaceFirst("oauth_signature=\"[^\"]*\"", "oauth_signature=\"Zm9yZ2Vk\""));
                return request;
            }
        });
        // The forged call ends in onFailedPnoteRequest with an int code, not in a PnoteResponse.
        assertEquals(3003, next());
        // The first registered device still has token-good, so the refused call changed nothing on
        // the server.
        assertEquals("token-good", StubServer.call("GET", "/_stub/pnote", null)
                .getJSONArray("devices").getJSONObject(0).getString("device_token"));
    }

    /**
     * Each call makes a new ApiManager with the Robolectric application context. Every one of them
     * shares the told list, so outcomes from several managers in one test line up in a single
     * sequence.
     */
    private ApiManager apiManager() {
        ApiManager apiManager = new ApiManager(RuntimeEnvironment.getApplication());
        apiManager.setListener(new ApiManagerListener() {
            @Override
            public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
                told.add(response);
            }

            @Override
            public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {
                told.add(apiError);
            }

            @Override
            public void onRequestFail(@NonNull ApiRequest request, int error) {
                told.add(error);
            }
        });
        return apiManager;
    }

    /**
     * Each call makes a new FileDlManager. The cast to ConfigResponse throws ClassCastException if
     * the download failed and told received an int instead.
     */
    private ConfigResponse downloadConfig() {
        FileDlManager fileDlManager = new FileDlManager();
        fileDlManager.setListener(new FileDlManagerListener() {
            @Override
            public void onRequestSuccess(@NonNull FileDlRequest request, @NonNull FileDlResponse response) {
                told.add(response);
            }

            @Override
            public void onRequestFail(@NonNull FileDlRequest request, int error) {
                told.add(error);
            }
        });
        fileDlManager.request(new ConfigRequest());
        return (ConfigResponse) next();
    }

    /** Runs the main looper until the listener is told the next outcome, and returns it. */
    private Object next() {
        // Takes the size before waiting, so the wait ends on the first new entry, and returns the
        // entry at that index even if more arrived later. AppDriver gives up after 30 000 ms with
        // the label as its description.
        int seen = told.size();
        driver.runUntil("the listener to be told", () -> told.size() > seen, 30000);
        return told.get(seen);
    }
}

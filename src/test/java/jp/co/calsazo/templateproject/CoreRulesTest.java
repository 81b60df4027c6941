/*
 * Exercises the layers under the screens through their public calls: DbManager saving and reading
 * prefectures, DbHelper reading a REAL column, LoginStatusUtil reading the token that
 * PreferencesManager stores, and API request objects building their HttpRequest.
 */
package jp.co.calsazo.templateproject;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.calsazo.dbhelper.DbHelper;
import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.arcade.ArcadesGetRequest;
import jp.co.calsazo.templateproject.http.api.card.CardsPatchRequest;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.db.DbManager;
import jp.co.calsazo.templateproject.manager.db.DbManagerListener;
import jp.co.calsazo.templateproject.manager.db.DbRequest;
import jp.co.calsazo.templateproject.manager.db.DbResponse;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbRequest;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbResponse;
import jp.co.calsazo.templateproject.manager.db.PrefecturesSaveDbRequest;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the layers under the screens that the jobs rest on: prefectures kept in SQLite,
 * the login state read from the stored token, and how API requests go out.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void prefecturesSavedToSqliteReadBackAllOrOne() {
        // The listener appends every outcome in order, and a failure adds null, so each request
        // keeps its slot and the indices below point at the right response.
        final List<DbResponse> responses = new ArrayList<>();
        DbManager dbManager = new DbManager(RuntimeEnvironment.getApplication());
        dbManager.setListener(new DbManagerListener() {
            @Override
            public void finishedRequest(DbRequest request, DbResponse response) {
                responses.add(response);
            }

            @Override
            public void failedRequest(DbRequest request) {
                responses.add(null);
            }
        });
        // Two saves, then two reads: responses 0 and 1 belong to the saves, 2 to the read of all
        // rows and 3 to the read of prefecture 27.
        dbManager.request(new PrefecturesSaveDbRequest(Arrays.asList(new Prefecture(13, "東京都"), new Prefecture(27, "大阪府"))));
        // saving again replaces the list, not adds to it
        dbManager.request(new PrefecturesSaveDbRequest(Arrays.asList(new Prefecture(13, "東京都"), new Prefecture(27, "大阪府"))));
        dbManager.request(new PrefecturesGetDbRequest());
        dbManager.request(new PrefecturesGetDbRequest(27));

        List<Prefecture> all = ((PrefecturesGetDbResponse) responses.get(2)).getPrefectures();
        // Two rows, not four, after saving the same two prefectures twice.
        assertEquals(2, all.size());
        List<Prefecture> one = ((PrefecturesGetDbResponse) responses.get(3)).getPrefectures();
        assertEquals(1, one.size());
        // The read with id 27 must give only the row saved as 27.
        assertEquals("大阪府", one.get(0).getName());
    }

    @Test
    public void realColumnsReadBackAtFullPrecision() {
        // A throwaway database whose setup is the one CREATE TABLE statement.
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication(), "real.db",
                Collections.singletonList(Collections.singletonList("CREATE TABLE t (v REAL)")));
        helper.execute("insert into t (v) values (?)", new Object[]{0.1});
        // The boxed 0.1 meets assertEquals(Object, Object), so the column must come back as a
        // Double equal to 0.1, not a Float or a string.
        assertEquals(0.1, helper.rawQuery("select v from t").get(0).get("v"));
    }

    @Test
    public void loginStateAndPlatoIdComeFromTheStoredToken() {
        // No token is stored yet, so there is no login and no id.
        assertFalse(LoginStatusUtil.isLogin());
        assertNull(LoginStatusUtil.getPlatoId());

        // "~~~" and "???" in the payload give '-' and '_' in base64url, as real tokens may
        String payload = "{\"plato_id\":\"P0001\",\"exp\":4102444800,\"x\":\"~~~???\"}";
        String encoded = Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // Guards the test input itself: without a '-' or '_' the URL-safe decoding would go
        // untried.
        assertTrue(encoded.contains("-") || encoded.contains("_"));
        // Three dot-separated parts, with the encoded JSON in the middle, where the id is read
        // from.
        new PreferencesManager().saveToken("eyJhbGciOiJIUzI1NiJ9." + encoded + ".c2ln");

        assertTrue(LoginStatusUtil.isLogin());
        assertEquals("P0001", LoginStatusUtil.getPlatoId());

        // Deleting the login data must take the token with it, so the login check turns false
        // again.
        new PreferencesManager().deleteLoginUserInfo();
        assertFalse(LoginStatusUtil.isLogin());
    }

    @Test
    public void requestsCarryQueryBodyTokenAndPatchOverride() throws Exception {
        new PreferencesManager().saveToken("abc");

        // Prefecture 13 must show up as a query parameter, and the stored token as a Bearer
        // header.
        HttpRequest get = new ArcadesGetRequest(13, 20, 0).makeHttpRequest();
        assertEquals("GET", get.getHttpMethodString());
        assertTrue(get.getUrl(), get.getUrl().contains("?") && get.getUrl().contains("prefecture_id=13"));
        assertEquals("Bearer abc", get.getHeaders().get("Authorization"));

        HttpRequest patch = new CardsPatchRequest(7, "メイン").makeHttpRequest();
        // A PATCH goes out as POST with the real verb in X-HTTP-Method-Override, the card id 7 at
        // the end of the URL and the name as a UTF-8 JSON body.
        assertEquals("POST", patch.getHttpMethodString());
        assertEquals("PATCH", patch.getHeaders().get("X-HTTP-Method-Override"));
        assertTrue(patch.getUrl().endsWith("/7"));
        assertEquals("application/json", patch.getHeaders().get("content-type"));
        assertEquals("{\"name\":\"メイン\"}", new String(patch.getBody(), StandardCharsets.UTF_8));
    }
}

/*
 * Checks the ad config that the app fetches when it starts from a local HttpServer set up by
 * ConfigServer. The server is started before the class, because creating the app triggers the
 * first fetch; every test first waits for that fetch. Later tests reset MoneyUtil's state and run
 * AdHelperFactory.onCreate again to trigger a second fetch, either with no server or with a parser
 * of their own. maxRate is read by reflection because the applied config lands in that static
 * field.
 */
package com.yk.ad;

import static com.yk.TestSupport.AD_INIT_URL;
import static com.yk.TestSupport.app;
import static com.yk.TestSupport.awaitFetches;
import static com.yk.TestSupport.field;
import static com.yk.TestSupport.logs;
import static com.yk.TestSupport.openSetting;
import static com.yk.TestSupport.resetMoney;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.yk.parse.WebParseDefault;
import com.yk.server.ConfigServer;
import com.yk.util.WebUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Job 10: the signed ad config fetched at start, over the config-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigServer.start(AD_INIT_URL);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // maxRate is static and outlives this class, so it is put back to 100 for the tests that
        // follow.
        AdHelper_Reward.setMaxRate(100);
    }

    private static int maxRate() throws Exception {
        // Reads the private static field, which the applied config sets.
        return (int) field(AdHelper_Reward.class, "maxRate");
    }

    @Test
    public void startFetchesTheSignedConfigAndAppliesIt() throws Exception {
        awaitFetches(1);
        // md5("app_id=10001&channel_id=google&version=1.0&app_secret=placeholder-secret")
        assertEquals(1, logs("ConfigServer",
                "query app_id=10001&channel_id=google&version=1.0&sign=7815dcade3c6bb7e874c9b1719225740"));
        assertEquals("Open", openSetting());
        assertEquals(35, maxRate());

        // An error response with enable 0 and a different staticValue is expected to change
        // nothing: the setting stays Open and the rate stays 35.
        new WebParseDefault().parse(app(), "{\"err_code\":1,\"err_msg\":\"bad\",\"result\":{\"config\":{\"enable\":0},"
                + "\"data\":{\"yk_game\":[{\"staticValue\":5}]}}}");
        assertEquals("Open", openSetting());
        assertEquals(35, maxRate());
    }

    @Test
    public void noAnswerFailsQuietlyAndFallsBackToThird() throws Exception {
        awaitFetches(1);
        // With the server gone, the second fetch fails; awaitFetches counts that through the
        // WebUtil error log.
        server.stop(0);
        try {
            // Both MoneyUtil fields are set back to None first, so Third after the failed fetch
            // comes from that fetch and not from the first one.
            resetMoney();
            AdHelperFactory.onCreate(app());
            awaitFetches(2);
            assertEquals("Third", openSetting());
        } finally {
            // The server is restarted even if an assertion fails, so later tests in the class
            // still get an answer.
            server = ConfigServer.start(AD_INIT_URL);
        }
    }

    @Test
    public void aGivenParserReceivesTheResponseInstead() throws Exception {
        awaitFetches(1);
        List<String> responses = new ArrayList<>();
        AdHelperFactory.setWebParse((context, response) -> responses.add(response));
        try {
            resetMoney();
            AdHelperFactory.onCreate(app());
            awaitFetches(2);
            assertEquals(1, responses.size());
            // The raw answer carries 35.9; the first test sees the default parser apply it as a
            // rate of 35.
            assertTrue(responses.get(0).contains("\"staticValue\": 35.9"));
            // The given parser applies nothing, so the setting falls back to Third as it does when
            // there is no answer.
            assertEquals("Third", openSetting());
        } finally {
            AdHelperFactory.setWebParse(null);
        }
    }

    @Test
    public void formatAdUrlSignsTheSortedDecodedQuery() {
        // The TreeMap sorts the keys, so a comes before b in both the signed string and the URL,
        // whatever order Map.of gives.
        Map<String, String> params = new TreeMap<>(Map.of("b", "x%20y", "a", "1"));
        // md5("a=1&b=x y&app_secret=s")
        assertEquals("http://h/p?a=1&b=x%20y&sign=88dd59ba9dce32087b0a3a7b02013379",
                WebUtil.formatAdUrl("http://h/p?", params, "S"));
    }
}

/*
 * Exercises a_2's store through one shared instance: each test writes campaigns under its own unit
 * id, then checks what the reads, counts and upkeep calls give back. The store keeps its state
 * between tests, so every test uses a fresh unit id. The results are compared by campaign id
 * through ids and by the per-entry values that requests collects. Window tests first set the
 * cache-time setting, because the expected lists depend on each campaign's age relative to that
 * number.
 */
package com.mbridge.msdk.videocommon.a;

import static com.yk.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mbridge.msdk.b.b_2;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 16: a_2 over the video ad SDK's stand-in store, with the settings the test sets. The store
 * outlives a test, so each test has its own unit ids.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    private final a_2 cache = a_2.a();

    /**
     * A ready campaign stored ageS seconds ago; plct and plctb unset.
     */
    private static CampaignEx campaign(String id, String requestId, long ageS) {
        CampaignEx campaign = new CampaignEx();
        campaign.setId(id);
        campaign.setRequestId(requestId);
        // The age is turned into milliseconds before it is subtracted, so ageS 300 stamps the
        // campaign five minutes before now.
        campaign.setTimestamp(System.currentTimeMillis() - ageS * 1000L);
        return campaign;
    }

    private static List<String> ids(List<CampaignEx> campaigns) {
        List<String> ids = new ArrayList<>();
        // A null slot is kept as null instead of being skipped, so a read that returns a null
        // campaign shows up as null in the compared list.
        campaigns.forEach(c -> ids.add(c == null ? null : c.getId()));
        return ids;
    }

    private List<String> requests(String unitId) {
        List<String> ids = new ArrayList<>();
        // Takes one value per entry of the unit's list; the assertions compare these values with
        // request ids such as r1.
        cache.a(unitId).forEach(entry -> ids.add(entry.b()));
        return ids;
    }

    @Test
    public void storesAndReadsBackWithoutNullEntries() {
        // The trailing null is kept in the stored list: the plain read below is expected to drop
        // it, while b with false is expected to return it in place.
        cache.a("store", Arrays.asList(campaign("c1", "r1", 0), null), "r1", 1);
        cache.a("store", List.of(campaign("c2", null, 0)));
        // This call (empty unit id), the empty list and the empty request id are all expected to
        // leave nothing behind, since only c1, c2 and r1 come back.
        cache.a("", List.of(campaign("x", "r9", 0)), "r9", 1);
        cache.a("store", new ArrayList<>(), "r8", 1);
        cache.a("store", List.of(campaign("x", "r7", 0)), "", 1);
        assertEquals(List.of("c1", "c2"), ids(cache.a("store", 3)));
        assertEquals(Arrays.asList("c1", null, "c2"), ids(cache.b("store", 3, false)));
        assertEquals(List.of("r1"), requests("store"));
    }

    @Test
    public void readyCampaignsAreKeptInsideTheirCacheWindow() {
        // With a window of 3600 seconds, an age of 300 is inside it and an age of 7200 is outside.
        com.mbridge.msdk.videocommon.d.b.a().b().setCacheTimeS(3600);
        CampaignEx noPlct = campaign("noPlct", null, 300);
        CampaignEx tooOld = campaign("tooOld", null, 7200);
        CampaignEx plctPast = campaign("plctPast", null, 300);
        plctPast.setPlct(60);
        CampaignEx plctOld = campaign("plctOld", null, 7200);
        // A plct of 10000 is expected to override the window, so this campaign, aged 7200, is
        // kept; plctPast, aged 300 with a plct of 60, is dropped.
        plctOld.setPlct(10000);
        CampaignEx notReady = campaign("notReady", null, 0);
        notReady.setReadyState(1);
        CampaignEx timedOut = campaign("timedOut", null, 0);
        timedOut.setReadyState(1);
        // A campaign that is not ready but has timed out on load is expected to be kept; notReady,
        // with only the ready state set, is dropped from the read below.
        timedOut.setLoadTimeoutState(1);
        CampaignEx bid = campaign("bid", "rb", 0);
        bid.setBidCampaign(true);
        List<CampaignEx> all = List.of(noPlct, tooOld, plctPast, plctOld, notReady, timedOut, bid);
        cache.a("window", all);

        // The bid campaign is missing from this read and is the only result of the bid read with
        // its request id rb.
        assertEquals(List.of("noPlct", "plctOld", "timedOut"), ids(cache.a("window", 1, false)));
        assertEquals(List.of("bid"), ids(cache.a("window", 1, true, "rb")));
        // The list form is expected to keep notReady and bid and still drop tooOld and plctPast,
        // so it applies the time window but not the ready or bid filters.
        assertEquals(List.of("noPlct", "plctOld", "notReady", "timedOut", "bid"), ids(cache.a(all)));
        assertNull(cache.a(new ArrayList<>()));
        assertEquals(4, cache.b("window", 1, false, ""));
    }

    @Test
    public void bidWindowUsesPlctbElseTheSetting() {
        // This setting is read through b_2, not the one the window test sets, so the 1800 here
        // covers only this test's expectations.
        b_2.a().b().setCacheTimeS(1800);
        CampaignEx inside = campaign("inside", null, 600);
        CampaignEx outside = campaign("outside", null, 2400);
        CampaignEx plctb = campaign("plctb", null, 600);
        plctb.setPlctb(60);
        CampaignEx notReady = campaign("notReady", null, 0);
        notReady.setReadyState(2);
        cache.a("plctb", List.of(inside, outside, plctb, notReady));
        // Only inside, aged 600 against 1800, is expected to remain: outside is 2400 old, plctb is
        // past its own limit of 60, and notReady has ready state 2.
        assertEquals(List.of("inside"), ids(cache.c("plctb", 1, false, "")));
    }

    @Test
    public void poolUpkeepReachesTheStore() {
        b_2.a().b().setCacheTimeS(300);
        for (String request : new String[]{"r1", "r2", "r3", "r4"}) {
            // The last argument is 0 here, so any lifetime the entries get comes from the
            // 300-second setting or from what the test sets on them below.
            cache.a("pool", List.of(campaign("c" + request, request, 0)), request, 0);
        }
        List<b> entries = cache.a("pool");
        entries.get(0).setTimestamp(System.currentTimeMillis() - 600_000);
        entries.get(1).setTimestamp(System.currentTimeMillis() - 600_000);
        // Both entries are aged 600 seconds, but only the second gets its own cache time of 3600,
        // so the upkeep call below is expected to drop r1 and keep r2.
        entries.get(1).setCacheTimeS(3600);
        cache.b("pool");
        assertEquals(List.of("r2", "r3", "r4"), requests("pool"));
        assertEquals(List.of("cr2", "cr3", "cr4"), ids(cache.a("pool", 1)));

        // After this call with 1, only r4 is expected to remain, and r3's removal is expected to
        // be logged once.
        cache.b("pool", 1);
        assertEquals(List.of("r4"), requests("pool"));
        assertEquals(1, logs("BidCache", "remove pool r3"));
        cache.b("pool", "r4");
        assertEquals(List.of(), requests("pool"));

        CampaignEx shown = campaign("shown", "r5", 0);
        CampaignEx bid = campaign("bid", "r5", 0);
        bid.setBidCampaign(true);
        cache.a("pool", "r5", List.of(shown, bid));
        assertEquals(List.of("r5"), requests("pool"));
        // The entry r5 is expected to go only after both its campaigns have been passed in, which
        // the single removal log after the second call checks.
        cache.a(shown, "pool");
        cache.a(bid, "pool");
        assertEquals(1, logs("BidCache", "remove pool r5"));
        assertEquals(List.of(), ids(cache.a("pool", 1)));

        cache.a("pool", List.of(campaign("again", "r6", 0), campaign("old", "r6", 600)));
        cache.a(campaign("again", "r6", 0));
        // The cutoff is one minute ago; together with the call before it, the read is expected to
        // return neither r6 campaign.
        cache.a(System.currentTimeMillis() - 60_000, "pool");
        assertEquals(List.of(), ids(cache.a("pool", 1)));
        cache.a("pool", "session-1");
        assertEquals(1, logs("CampaignDao", "session pool session-1"));
    }

    @Test
    public void reportHandsOnTheExpiredCampaignsKeys() {
        CampaignEx old = campaign("c9", "r3", 600);
        old.setCampaignUnitId("u1");
        // The unit id, campaign id and notice set here are the first three parts of the reported
        // key u1_c9_n3_null.
        old.setRequestIdNotice("n3");
        CampaignEx bid = campaign("b1", "r3", 600);
        bid.setBidCampaign(true);
        cache.a("report", List.of(old, bid, campaign("fresh", "r3", 0)));
        b_2.a().b().setReportFlag(0);
        // With report flag 0, the call is expected to send no report at all.
        cache.c("report", 60);
        assertEquals(0, logs("VideoReport", "report"));
        b_2.a().b().setReportFlag(1);
        cache.c("report", 60);
        assertEquals(1, logs("VideoReport", "report u1_c9_n3_null"));
        // Only one report in total: the expired bid campaign b1 is expected not to be reported.
        assertEquals(1, logs("VideoReport", "report"));
        b_2.a().b().setReportFlag(2);
        cache.c("report", 60);
        assertEquals(List.of("fresh"), ids(cache.a("report", 1)));
        // After the three calls the removal log appears only once, and only fresh, aged 0, remains
        // under the 60 passed in.
        assertEquals(1, logs("CampaignDao", "remove expired report 60 true"));
    }

    @Test
    public void emptyUnitIdsGiveNothing() {
        // Every read and count is expected to give null or 0 for an empty unit id instead of
        // throwing.
        assertNull(cache.a("", 1));
        assertNull(cache.a("", 1, false, ""));
        assertNull(cache.a(""));
        assertNull(cache.b("", 1, false));
        assertNull(cache.c("", 1, false, ""));
        assertEquals(0, cache.b("", 1, false, ""));
    }
}

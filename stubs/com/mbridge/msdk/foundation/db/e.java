// Stand-in for the video ad SDK's campaign DAO: it keeps each unit's campaigns and per-request
// pool entries in memory, answers queries with copies, and logs each write.
package com.mbridge.msdk.foundation.db;

import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class e {

    private static final String TAG = "CampaignDao";
    private static e instance;
    private final Map<String, List<CampaignEx>> campaigns = new HashMap<>();
    private final Map<String, LinkedHashMap<String, b>> pools = new HashMap<>();

    public static synchronized e a(g helper) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    private List<CampaignEx> unit(String unitId) {
        return campaigns.computeIfAbsent(unitId, k -> new ArrayList<>());
    }

    private LinkedHashMap<String, b> pool(String unitId) {
        return pools.computeIfAbsent(unitId, k -> new LinkedHashMap<>());
    }

    private synchronized List<CampaignEx> query(String unitId, Predicate<CampaignEx> filter) {
        List<CampaignEx> result = new ArrayList<>();
        for (CampaignEx campaign : unit(unitId)) {
            // Null rows come back as they are, as from a table.
            if (campaign == null || filter.test(campaign)) {
                result.add(campaign);
            }
        }
        return result;
    }

    private synchronized void remove(String unitId, Predicate<CampaignEx> filter) {
        unit(unitId).removeIf(c -> c != null && filter.test(c));
    }

    /**
     * Stores the campaigns under the unit, replacing any with the same id and request id; an
     * unset timestamp becomes now. A request id also gets a pool entry.
     */
    private synchronized void store(String unitId, List<CampaignEx> list, String requestId) {
        long now = System.currentTimeMillis();
        for (CampaignEx campaign : list) {
            if (campaign == null) {
                unit(unitId).add(null);
                continue;
            }
            remove(unitId, c -> TextUtils.equals(c.getId(), campaign.getId())
                    && TextUtils.equals(c.getRequestId(), campaign.getRequestId()));
            if (campaign.getTimestamp() == 0) {
                campaign.setTimestamp(now);
            }
            unit(unitId).add(campaign);
        }
        if (requestId != null && !pool(unitId).containsKey(requestId)) {
            b entry = new b();
            entry.setRequestId(requestId);
            entry.setTimestamp(now);
            pool(unitId).put(requestId, entry);
        }
    }

    public List<CampaignEx> a(String unitId, int offset, int limit, int playCount) {
        return query(unitId, c -> true);
    }

    /**
     * Bid campaigns of the unit, of the given request when one is named.
     */
    public List<CampaignEx> a(String unitId, int offset, int limit, int playCount, String requestId) {
        return query(unitId, c -> c.isBidCampaign()
                && (TextUtils.isEmpty(requestId) || TextUtils.equals(requestId, c.getRequestId())));
    }

    public List<CampaignEx> a(String unitId, int offset, int limit, int playCount, boolean bidCampaign) {
        return query(unitId, c -> c.isBidCampaign() == bidCampaign);
    }

    public void a(String unitId, List<CampaignEx> list, String requestId, int showTemplate) {
        Log.i(TAG, "store " + unitId + " " + list.size() + " request " + requestId + " template " + showTemplate);
        store(unitId, list, requestId);
    }

    public void a(List<CampaignEx> list, String unitId, String requestId, int showTemplate) {
        a(unitId, list, requestId, showTemplate);
    }

    public void b(String unitId, List<CampaignEx> list) {
        Log.i(TAG, "store " + unitId + " " + list.size());
        store(unitId, list, null);
    }

    public synchronized List<b> e(String unitId) {
        return new ArrayList<>(pool(unitId).values());
    }

    public synchronized ConcurrentHashMap<String, b> f(String unitId) {
        return new ConcurrentHashMap<>(pool(unitId));
    }

    /**
     * This stand-in keeps no reward-load sessions, so it only logs.
     */
    public void f(String unitId, String rlSessionId) {
        Log.i(TAG, "session " + unitId + " " + rlSessionId);
    }

    /**
     * Removes the unit's campaign with this id; a bid campaign only from its own request.
     */
    public void a(String id, String unitId, boolean bidCampaign, String requestId) {
        Log.i(TAG, "remove campaign " + id + " from " + unitId);
        remove(unitId, c -> TextUtils.equals(id, c.getId())
                && (!bidCampaign || TextUtils.equals(requestId, c.getRequestId())));
    }

    /**
     * Removes the campaign with this id and request id from every unit.
     */
    public synchronized void b(String id, String requestId) {
        Log.i(TAG, "remove campaign " + id + " request " + requestId);
        for (String unitId : campaigns.keySet()) {
            remove(unitId, c -> TextUtils.equals(id, c.getId()) && TextUtils.equals(requestId, c.getRequestId()));
        }
    }

    /**
     * Removes the unit's pool entry for this request id, with the request's campaigns.
     */
    public synchronized void d(String requestId, String unitId) {
        Log.i(TAG, "remove request " + requestId + " from " + unitId);
        pool(unitId).remove(requestId);
        remove(unitId, c -> TextUtils.equals(requestId, c.getRequestId()));
    }

    /**
     * Removes the unit's campaigns stored before the given time.
     */
    public void a(long millis, String unitId) {
        Log.i(TAG, "remove before " + millis + " from " + unitId);
        remove(unitId, c -> c.getTimestamp() < millis);
    }

    /**
     * The unit's campaigns older than exp seconds: bid ones too when withBid is set.
     */
    public List<CampaignEx> b(String unitId, int exp, boolean withBid) {
        long before = System.currentTimeMillis() - exp * 1000L;
        return query(unitId, c -> c.getTimestamp() < before && (withBid || !c.isBidCampaign()));
    }

    /**
     * Removes what b(unitId, exp, withBid) lists.
     */
    public void a(String unitId, int exp, boolean withBid) {
        Log.i(TAG, "remove expired " + unitId + " " + exp + " " + withBid);
        List<CampaignEx> expired = b(unitId, exp, withBid);
        remove(unitId, expired::contains);
    }
}

/*
 * Keeps one lazily created instance that wraps campaignDao and passes campaign reads, stores and
 * removals to it, keyed by unit id and request id. Several reads then filter what campaignDao
 * returns by age. A campaign is kept while its own plct, or plctb in c, still covers the time
 * since its timestamp. A per-campaign value of zero or less falls back to a seconds value from a
 * shared setting. b(String) and b(String, int) prune pool entries that have expired or go past a
 * limit, each through the synchronized b(unitId, id). Most methods catch exceptions and return
 * null, zero or nothing instead, so callers must handle a null list.
 */
package com.mbridge.msdk.videocommon.a;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.b.b_2;
import com.mbridge.msdk.foundation.db.e;
import com.mbridge.msdk.foundation.db.g;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.a.d;
import com.mbridge.msdk.foundation.tools.q;
import com.mbridge.msdk.videocommon.d.b;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频缓存
 */
public class a_2 {

    private static final String TAG = "com.mbridge.msdk.videocommon.a.a";
    /**
     * Created on the first call to a() and never reassigned afterwards, so whatever the
     * constructor set up is kept for every later caller.
     */
    private static a_2 instance;
    private e campaignDao;

    /**
     * campaignDao stays null when no context is available or setup throws; a() still hands out the
     * instance, and methods that do not check campaignDao then end up in their catch.
     */
    private a_2() {
        try {
            Context context = com.mbridge.msdk.foundation.controller.a_2.d().f();
            if (context != null) {
                campaignDao = e.a(g.a(context));
            } else {
                q.d(TAG, "RewardCampaignCache get Context is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; a setup that failed is
     * never retried.
     */
    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;

    }

    /**
     * Passes playCount, together with two fixed zeros, to campaignDao and copies the result
     * without its null entries. Returns null for an empty unitId or a null result, and also when
     * the call throws.
     */
    public final List<CampaignEx> a(String unitId, int playCount) {

        List<CampaignEx> campaignExes = null;
        try {
            if (!TextUtils.isEmpty(unitId)) {
                List<CampaignEx> campaignList = campaignDao.a(unitId, 0, 0, playCount);
                if (campaignList != null) {
                    // A non-null result always yields a list, even an empty one, which lets
                    // callers tell "nothing found" apart from the null returned on failure.
                    campaignExes = new ArrayList<>();
                    for (CampaignEx campaignEx : campaignList) {
                        if (campaignEx != null) {
                            campaignExes.add(campaignEx);
                        }
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return campaignExes;
    }

    /**
     * Nothing is stored unless all four arguments are present and campaignDao exists; showTemplate
     * is passed through unchanged.
     */
    public final void a(String unitId, List<CampaignEx> campaignExes, String requestId, int showTemplate) {

        if (TextUtils.isEmpty(unitId) || campaignExes == null || campaignExes.size() <= 0 || TextUtils.isEmpty(requestId)) {
            return;
        }

        if (campaignDao != null) {
            campaignDao.a(unitId, campaignExes, requestId, showTemplate);
        }
    }

    public final void a(String unitId, List<CampaignEx> campaignExes) {
        // Same guard as the four-argument store, but the list goes to campaignDao.b with no
        // request id or template.
        if (TextUtils.isEmpty(unitId) || campaignExes == null || campaignExes.size() <= 0) {
            return;
        }

        if (campaignDao != null) {
            campaignDao.b(unitId, campaignExes);
        }
    }

    public final void a(String unitId, String rlSessionId) {
        // Only campaignDao and unitId are checked; a null or empty rlSessionId is passed on to
        // campaignDao.f as it is.
        if (campaignDao == null || TextUtils.isEmpty(unitId)) {
            return;
        }
        campaignDao.f(unitId, rlSessionId);
    }

    public final List<CampaignEx> a(String unitId, int playCount, boolean isBidCampaign) {
        // An empty request id only matters for bid reads, because the non-bid branch of the
        // overload does not pass requestId on.
        return a(unitId, playCount, isBidCampaign, "");
    }

    public final List<CampaignEx> a(String unitId, int playCount, boolean isBidCampaign, String requestId) {

        // Bid reads look up by requestId, while non-bid reads pass false in its place. A campaign
        // is kept if it is non-null, has ready state 0 or load-timeout state 1, and is still
        // fresh.
        List<CampaignEx> campaignExes = null;
        try {
            // With no channel bean, setCacheTimeS stays 0, so a campaign without plct is kept only
            // if its timestamp is not in the past.
            com.mbridge.msdk.videocommon.d.a_2 channelBean = b.a().b();
            long setCacheTimeS = 0;
            if (channelBean != null) {
                setCacheTimeS = channelBean.d();
            }
            // Turns seconds into milliseconds so that it can be compared with the millisecond age
            // computed below.
            setCacheTimeS *= 1000L;
            if (!TextUtils.isEmpty(unitId)) {
                List<CampaignEx> campaignList;
                if (isBidCampaign) {
                    campaignList = campaignDao.a(unitId, 0, 0, playCount, requestId);
                } else {
                    campaignList = campaignDao.a(unitId, 0, 0, playCount, false);
                }

                // Read once, so every campaign in this pass is measured against the same instant.
                long nowTime = System.currentTimeMillis();
                if (campaignList != null) {
                    campaignExes = new ArrayList<>();
                    for (CampaignEx ca : campaignList) {
                        if (ca != null && (ca.getReadyState() == 0 || (ca.getLoadTimeoutState() == 1))) {
                            // Example: plct 300 becomes 300000 ms, so a campaign 200000 ms old is
                            // kept and one 400000 ms old is dropped. With plct 0 and a setting of
                            // 3600, the limit is 3600000 ms instead.
                            long plct = ca.getPlct() * 1000L;
                            long offValue = nowTime - ca.getTimestamp();
                            //过滤方案 以campaign 带回的plct 做主要逻辑判断，没有plct 的情况，才用channel带回的setCacheTime做过滤
                            if ((plct > 0 && plct >= offValue) || (plct <= 0 && setCacheTimeS >= offValue)) {
                                campaignExes.add(ca);
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return campaignExes;
    }

    /**
     * Applies the same age rule to a list the caller passes in. It skips the ready-state check and
     * does not read campaignDao. Both a null list and an empty list give null, because the result
     * list is only created for a non-empty input.
     */
    public final List<CampaignEx> a(List<CampaignEx> campaignEx) {
        List<CampaignEx> campaignExes = null;
        try {
            if (campaignEx == null) {
                return null;
            }
            com.mbridge.msdk.videocommon.d.a_2 channelBean = b.a().b();
            long setCacheTimeS = 0;
            if (channelBean != null) {
                setCacheTimeS = channelBean.d();
            }
            setCacheTimeS *= 1000L;
            long nowTime = System.currentTimeMillis();
            if (campaignEx != null && campaignEx.size() > 0) {
                campaignExes = new ArrayList<>();
                for (CampaignEx ca : campaignEx) {
                    if (ca != null) {
                        long plct = ca.getPlct() * 1000L;
                        long offValue = nowTime - ca.getTimestamp();
                        if ((plct > 0 && plct >= offValue) || (plct <= 0 && setCacheTimeS >= offValue)) {
                            campaignExes.add(ca);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return campaignExes;
    }

    /**
     * get all campaign list from cache
     */
    public final List<com.mbridge.msdk.foundation.entity.b> a(String unitId) {
        List<com.mbridge.msdk.foundation.entity.b> campaignExes = null;
        try {
            if (!TextUtils.isEmpty(unitId)) {
                // Returns null for an empty unitId, or when campaignDao.e throws.
                campaignExes = campaignDao.e(unitId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return campaignExes;
    }

    /**
     * statistics ready campaign number
     */
    public final int b(String unitId, int playCount, boolean isBidCampaign, String requestId) {
        // Counts only entries with ready state 0. There is no age filter and no load-timeout
        // exception here, so the count can differ from the size of the list the four-argument a
        // returns for the same arguments.
        int total = 0;

        try {
            if (!TextUtils.isEmpty(unitId)) {
                List<CampaignEx> result = new ArrayList<>();
                List<CampaignEx> campaignList;
                if (isBidCampaign) {
                    campaignList = campaignDao.a(unitId, 0, 0, playCount, requestId);
                } else {
                    campaignList = campaignDao.a(unitId, 0, 0, playCount, false);
                }

                if (campaignList != null) {
                    for (CampaignEx campaignEx : campaignList) {
                        if (campaignEx != null && campaignEx.getReadyState() == 0) {
                            result.add(campaignEx);
                        }
                    }
                    total = result.size();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }

    public final List<CampaignEx> b(String unitId, int loadNum, boolean isBidCampaign) {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                // Unlike the other reads, isBidCampaign goes straight through as the last argument
                // and the list comes back unfiltered. Failures are logged with q.d rather than
                // printed, and give null.
                return campaignDao.a(unitId, 0, 0, loadNum, isBidCampaign);
            }

        } catch (Exception e) {
            q.d(TAG, e.getLocalizedMessage());
        }

        return null;
    }

    public final List<CampaignEx> c(String unitId, int playCount, boolean isBidCampaign, String requestId) {

        // Same read as the four-argument a, but only ready-state 0 campaigns count, and age is
        // checked against plctb. The fallback is p() of the setting for the current app id or,
        // when that is missing, of b_2.a().b().
        List<CampaignEx> campaignExes = null;
        try {
            String appId = com.mbridge.msdk.foundation.controller.a_2.d().g();
            com.mbridge.msdk.b.a_2 devConfig = b_2.a().b(appId);
            long devSetPlctbTime = 0;
            if (devConfig != null) {
                devSetPlctbTime = devConfig.p();
            } else {
                devSetPlctbTime = b_2.a().b().p();
            }

            // Seconds to milliseconds, to match the age computed for each campaign.
            devSetPlctbTime *= 1000L;

            if (!TextUtils.isEmpty(unitId)) {
                List<CampaignEx> campaignList;
                if (isBidCampaign) {
                    campaignList = campaignDao.a(unitId, 0, 0, playCount, requestId);
                } else {
                    campaignList = campaignDao.a(unitId, 0, 0, playCount, false);
                }

                long nowTime = System.currentTimeMillis();
                if (campaignList != null) {
                    campaignExes = new ArrayList<>();
                    for (CampaignEx ca : campaignList) {
                        if (ca == null || ca.getReadyState() != 0) {
                            continue;
                        }
                        // Example: plctb 0 with a fallback of 1800 gives 1800000 ms, so a campaign
                        // 1000000 ms old is kept and one 2000000 ms old is skipped.
                        long plctb = ca.getPlctb() * 1000L;
                        long localLong = nowTime - ca.getTimestamp();
                        if ((plctb <= 0 && devSetPlctbTime >= localLong) || (plctb > 0 && plctb >= localLong)) {
                            campaignExes.add(ca);
                        }


                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return campaignExes;
    }

    /**
     * For bid campaigns d.b runs before campaignDao.a; non-bid campaigns skip it. A null campaign or empty
     * unitId does nothing.
     */
    public final void a(CampaignEx campaignEx, String unitId) {
        try {
            if (campaignEx != null) {
                if (TextUtils.isEmpty(unitId)) {
                    return;
                }

                if (campaignEx.isBidCampaign()) {
                    d.b(unitId, campaignEx.getRequestId());
                }
                // The bid flag and the request id are both taken from the campaign itself, not
                // from the caller.
                campaignDao.a(campaignEx.getId(), unitId, campaignEx.isBidCampaign(), campaignEx.getRequestId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the campaign's id and request id to campaignDao.b. A null campaign or an empty id
     * does nothing, but a null request id is still passed on.
     */
    public final void a(CampaignEx campaignEx) {
        try {
            if (campaignEx != null) {
                if (TextUtils.isEmpty(campaignEx.getId())) {
                    return;
                }
                campaignDao.b(campaignEx.getId(), campaignEx.getRequestId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the entries campaignDao.f returns for the unit and removes each expired one through
     * b(unitId, id).
     */
    public final void b(String unitId) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                return;
            }

            ConcurrentHashMap<String, com.mbridge.msdk.foundation.entity.b> bidList = campaignDao.f(unitId);
            if (bidList == null || bidList.size() <= 0) {
                return;
            }
            String appId = com.mbridge.msdk.foundation.controller.a_2.d().g();
            com.mbridge.msdk.b.a_2 setting = b_2.a().b(appId);
            if (setting == null) {
                setting = b_2.a().b();
            }
            long devSetCacheTime = 0;


            if (setting != null) {
                devSetCacheTime = setting.p();
            }
            long nowTime = System.currentTimeMillis();

            for (com.mbridge.msdk.foundation.entity.b campaignPoolEntity : bidList.values()) {
                if (campaignPoolEntity != null) {
                    // An entry's own d() in seconds wins. Zero or less falls back to the setting's
                    // p(), which stays 0 when no setting is found.
                    long cacheTime = campaignPoolEntity.d();
                    if (cacheTime <= 0) {
                        cacheTime = devSetCacheTime;
                    }
                    // Example: cacheTime 600 with e() at 1000000 expires once nowTime passes
                    // 1600000. With both cache times at 0, an entry expires as soon as nowTime is
                    // past e().
                    if (cacheTime * 1000L + campaignPoolEntity.e() < nowTime) {
                        // Expired entries without a b() value are left in place.
                        if (!TextUtils.isEmpty(campaignPoolEntity.b())) {
                            b(unitId, campaignPoolEntity.b());
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first size minus maxLimit entries, in the order campaignDao.e returns them.
     * Example: 5 entries with a limit of 3 remove entries 0 and 1, and a limit of 0 removes all 5.
     */
    public final void b(String unitId, int maxLimit) {
        try {
            List<com.mbridge.msdk.foundation.entity.b> bidList = campaignDao.e(unitId);
            if (bidList != null && bidList.size() > 0) {
                int overNumber = bidList.size() - maxLimit;
                if (overNumber > 0) {
                    for (int k = 0; k < overNumber; k++) {
                        b(unitId, bidList.get(k).b());
                        d.b(unitId, bidList.get(k).b());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the instance, like a(long, String) and c(String, int), so these three never
     * run at the same time. Note that campaignDao.d takes id first and unitId second.
     */
    public final synchronized void b(String unitId, String id) {
        try {
            campaignDao.d(id, unitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void a(String unitId, String requestId, List<CampaignEx> campaignEx) {
        try {
            // Stores only with a non-empty requestId and a non-empty list. unitId is passed on
            // unchecked, and the last argument is always 0.
            if (!TextUtils.isEmpty(requestId) && campaignEx != null && campaignEx.size() > 0) {
                campaignDao.a(campaignEx, unitId, requestId, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void a(long millis, String unitId) {
        try {
            // Errors are both printed and logged through q.d.
            campaignDao.a(millis, unitId);
        } catch (Exception e) {
            e.printStackTrace();
            q.d(TAG, e.getMessage());
        }
    }

    /**
     * reportFlag 0 skips everything; 2 passes true to both campaignDao.b and campaignDao.a. Every
     * listed campaign is reported before campaignDao.a runs with the same arguments.
     */
    public final synchronized void c(String unitId, int exp) {
        try {
            com.mbridge.msdk.b.a_2 mBSetting = b_2.a().b(com.mbridge.msdk.foundation.controller.a_2.d().g());
            if (mBSetting == null) {
                mBSetting = b_2.a().b();
            }
            int reportFlag = mBSetting.W();
            if (reportFlag == 0) {
                return;
            }
            List<CampaignEx> list = campaignDao.b(unitId, exp, (reportFlag == 2));
            if (list != null && list.size() > 0) {
                for (CampaignEx campaign : list) {
                    String requestIdNotice = campaign.getRequestIdNotice();
                    String id = campaign.getId();
                    // Builds unitId_id_requestIdNotice_templateUrl from the campaign's own
                    // getters. A null part appears as the text null, for example u1_c9_r3_null.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(campaign.getCampaignUnitId()).append("_").append(id).append("_").append(requestIdNotice).append("_").append(campaign.getMof_template_url());
                    com.mbridge.msdk.videocommon.a_2.b(stringBuilder.toString());

                }
            }

            campaignDao.a(unitId, exp, (reportFlag == 2));

        } catch (Exception e) {
            // Failures log only the message through q.d, with no stack trace.
            q.d(TAG, e.getMessage());
        }
    }
}

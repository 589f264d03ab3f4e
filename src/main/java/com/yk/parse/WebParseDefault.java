/*
 * Reads a JSON server response and applies two settings: result.config.enable goes to MoneyUtil,
 * and staticValue from the first entry of result.data's array, keyed by the game code string,
 * becomes the reward MAX rate. A positive err_code logs the message and stops. Other JSON errors
 * are caught and printed, so nothing is thrown to the caller.
 */
package com.yk.parse;

import android.content.Context;

import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdHelper_Reward;
import com.yk.unity.R;
import com.yk.util.MoneyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebParseDefault implements IWebParse {
    @Override
    public void parse(Context context, String response) {
        AdHelperFactory.logInfo("initServerData get: " + response);

        try {

            JSONObject json = new JSONObject(response);
            if (json.getInt("err_code") > 0) {
                AdHelperFactory.logError("parse server data error: " + json.getString("err_msg"));
                return;
            }

            JSONObject rspData = json.getJSONObject("result");

            // config
            JSONObject config = rspData.getJSONObject("config");
            // A missing or non-integer enable is caught here on its own, so the reward rate below
            // is still read.
            try {
                int setting = config.getInt("enable");
                MoneyUtil.setOpenSetting(setting);
                AdHelperFactory.logInfo("set open setting: " + setting);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // data
            JSONObject data = rspData.getJSONObject("data");

            // reward ad
            JSONArray adArray = data.getJSONArray(context.getString(R.string.game_code));
            // An empty array leaves the rate at its current value, which is 100 unless already
            // set.
            if (adArray.length() > 0) {
                JSONObject rewardAdObj = adArray.getJSONObject(0);

                double staticValue = rewardAdObj.getDouble("staticValue");
                // Truncated toward zero, so 45.9 becomes a rate of 45.
                AdHelper_Reward.setMaxRate((int) staticValue);
                AdHelperFactory.logInfo("set original reward ad rate: " + staticValue);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

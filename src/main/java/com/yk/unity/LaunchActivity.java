/*
 * Entry screen that asks for privacy-policy consent on the first launch and then hands off to the
 * game activity. A SharedPreferences flag chooses between showing the consent dialog and going
 * straight on. Accepting stores false in the flag, and declining ends the process. Going on first
 * waits for a network connection through NetworkUtil. It then starts the first game activity class
 * that loads by name and finishes this one.
 */
package com.yk.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yk.util.NetworkUtil;
import com.yk.util.Util;

/**
 * 入口
 * 需要同意协议后进入
 * 进入之后打开游戏
 */
public class LaunchActivity extends Activity {

    private final String TAG = "LaunchActivity";
    //隐私协议弹窗
    private  AlertDialog dialog;
    //是否是第一次启动游戏使用SharedPreferences存储
    private  final String firstLaunchKey = "first_launch_flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Defaults to true, so a missing key, as after install or cleared data, counts as a first
        // launch; only the accept button writes false.
        boolean isFirstLaunch = Util.getSharedPreferencesValue(this, firstLaunchKey, true);
        Log.i(TAG, "onCreate: "+isFirstLaunch);
        if (isFirstLaunch){
            showBackDialog();
        }else {
            toNextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so its window does not stay attached to the
        // destroyed activity.
        if (dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    private void toNextActivity() {
        toNextActivityByNet();
    }

    private void toNextActivityByNet(){
        // When offline, the hand-off waits in NetworkUtil's dialog and goes on from connected().
        if (NetworkUtil.isConnected(this)) {
            toNextActivityByRaw();
        } else {
            NetworkUtil.showNetworkDialog(this, new NetworkUtil.NetworkCallback() {
                @Override
                public void connected() {
                    toNextActivityByRaw();
                }

                @Override
                public boolean disconnected() {
                    return true;
                }
            });

        }
    }

    private void toNextActivityByRaw() {
        Intent intent = new Intent();
        // The names are tried in order and the first class that loads wins, so a build that holds
        // the Cocos activity never reaches the later names.
        String[] classNames = new String[]{
                "org.cocos2dx.javascript.AppActivity",
                "com.fakerandroid.boot.FakerActivity",
                "com.yk.unity.UnityActivity",
        };
        Class<?> nextClass = null;
        for (String className : classNames) {
            nextClass = getClass(className);
            // 找到第一个可用的
            if (nextClass != null) {
                break;
            }
        }

        intent.setClass(this, nextClass);
        startActivity(intent);
        // Finishing removes the launcher from the back stack, so backing out of the game does not
        // return here.
        finish();
    }



    /**
     * Returns null instead of throwing when a class is absent, which is the normal result for
     * candidates the build does not include.
     */
    private Class<?>getClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "getClass fail: "+className, e);
        }
        return null;
    }

    /**
     * 展示协议弹窗的方法
     */
    public void showBackDialog(){
        // show() comes before setContentView on the window because AlertDialog installs its own
        // layout when first shown, and that layout would replace a view set earlier.
        dialog = new AlertDialog.Builder(this).create();
        // Not cancelable: back presses and outside touches leave the dialog open, so only the two
        // buttons close it.
        dialog.setCancelable(false);
        //显示协议弹窗
        dialog.show();
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_policy_layout, null);
        TextView mPrivacyText = inflate.findViewById(R.id.privacy_text_url);
        TextView mPrivacyText2 = inflate.findViewById(R.id.privacy_text_url2);
        String ppUrl = getString(R.string.policy_url);
        mPrivacyText.setOnClickListener(v1 -> {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(ppUrl));
            dialog.setCanceledOnTouchOutside(false);
            startActivity(intent1);
        });

        mPrivacyText2.setOnClickListener(v1 -> {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(ppUrl));
            dialog.setCanceledOnTouchOutside(false);
            startActivity(intent1);
        });

        TextView btDialogSure = inflate.findViewById(R.id.privacy_dialog_sure);
        TextView btDialogCancel = inflate.findViewById(R.id.privacy_dialog_cancel);

        btDialogCancel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The flag is saved before the network check, so a later launch skips the dialog even if
        // this one never gets online.
        btDialogSure.setOnClickListener(sv -> {
            dialog.dismiss();
            Util.setSharedPreferencesValue(this, firstLaunchKey, false);
            toNextActivity();
        });
        // Declining ends the whole process, not just this activity.
        btDialogCancel.setOnClickListener(sv -> {
            dialog.dismiss();
            finish();
            System.exit(0);
        });

        dialog.getWindow().setContentView(inflate);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Width is the screen width minus a fixed margin in pixels; for example, 2400 px in
        // landscape gives 1400 px, and 1080 px in portrait gives 880 px.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            dialog.getWindow().setLayout(dm.widthPixels - 1000, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            //竖屏
            dialog.getWindow().setLayout(dm.widthPixels - 200, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

}

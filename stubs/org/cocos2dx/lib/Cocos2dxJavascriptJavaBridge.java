// Stand-in for the Cocos engine's JavaScript bridge: it logs the script the engine would run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("Cocos", "evalString " + script);
    }
}

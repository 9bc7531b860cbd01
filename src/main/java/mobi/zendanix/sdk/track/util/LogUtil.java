/*
 * Debug logging under the tag TrackerSDK, silent unless the static ENABLE switch is set to true.
 */
package mobi.zendanix.sdk.track.util;

import android.util.Log;

/**
 * 
 * 日志工具类
 * 
 */
public class LogUtil {
    public static boolean ENABLE = false;

    public static void d(String content) {
        if (ENABLE) {
            Log.d("TrackerSDK", content);
        }
    }
}

/*
 * Two stateless helpers. One flattens a server JSON reply into a HashMap, normalising numbers to
 * Integer, Long or Double, and keeps the raw text under an extra key so the full JSON can be
 * rebuilt later. The other shows a short toast from any thread.
 */
package com.welbelix.common.utils.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.common.utils.constant.ComConstant;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 把接口返回的JSON文本转成Map：顶层键值照搬（整数为Integer，超出int范围为Long，小数为Double，
     * 嵌套对象/数组保持JSONObject/JSONArray，JSON null 为 null），原始文本放在
     * ComConstant.COM_ORIGINAL_DATA_KEY 下。无法解析时返回 null。
     */
    public static HashMap<String, Object> getMap4RequestResponseJsonStr(String jsonStr) {
        // Null or empty text returns null, the same result as unparseable text, so callers cannot
        // tell the two apart.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                // JSONObject.NULL is a sentinel object rather than null, so it is compared by
                // identity and stored in the map as a real null.
                if (value == JSONObject.NULL) {
                    value = null;
                } else if (value instanceof Number) {
                    Number number = (Number) value;
                    double doubleValue = number.doubleValue();
                    // A number counts as integral when rounding leaves it unchanged, so 12 and
                    // 12.0 both become Integer 12 while 6.48 stays a Double; the infinity check
                    // keeps infinite values out of the long path.
                    if (doubleValue == Math.rint(doubleValue) && !Double.isInfinite(doubleValue)) {
                        long longValue = number.longValue();
                        // 不用三目运算：Integer/Long 混用会被统一提升为 Long
                        if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                            value = Integer.valueOf((int) longValue);
                        } else {
                            value = Long.valueOf(longValue);
                        }
                    } else {
                        value = doubleValue;
                    }
                }
                map.put(key, value);
            }
            // Put last, so a top-level JSON key with the same name is overwritten by the raw text;
            // FusionSDK.pay reparses this value into the JSONObject it gives the channel.
            map.put(ComConstant.COM_ORIGINAL_DATA_KEY, jsonStr);
            return map;
        } catch (Exception e) {
            CommonLog.e("getMap4RequestResponseJsonStr error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 在UI线程弹出短提示
     */
    public static void showTip(final Activity activity, final String tip) {
        if (activity == null || TextUtils.isEmpty(tip)) {
            return;
        }
        // A Toast has to be shown on the UI thread, so the call is posted there; the check above
        // keeps empty tips from ever reaching it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

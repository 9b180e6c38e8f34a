/*
 * Returns the advertising id stored in the "gaid_file" preferences. The first call that finds none
 * fetches the id on a background thread and stores it for later calls. That first call therefore
 * gets "" even when the lookup succeeds.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Cached Google advertising id.
 */
public class GaidTool {

    private static final String FILE = "gaid_file";
    private static final String KEY = "gaid";
    /**
     * Set once and never reset, so a failed lookup is not retried while this process lives.
     */
    private static boolean lookupStarted = false;

    /**
     * @return the saved id; when none is saved yet, "" and one background lookup is started
     */
    public static String getGaidStr(final Context context) {
        String gaid = SharedPreferenceTool.getSPTool().getString(FILE, KEY, context);
        if (TextUtils.isEmpty(gaid) && !lookupStarted) {
            lookupStarted = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        saveGaid(AdvertisingIdClient.getGoogleAdId(context), context);
                    } catch (Exception e) {
                        LogUtil.e("gaid lookup failed: " + e);
                    }
                }
            }).start();
        }
        return gaid;
    }

    public static void saveGaid(String gaid, Context context) {
        if (!TextUtils.isEmpty(gaid)) {
            SharedPreferenceTool.getSPTool().saveObjKey(FILE, KEY, gaid, context);
        }
    }
}

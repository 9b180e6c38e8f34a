package com.zaldenia.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the SDK screens.
 */
public class IntentTool {

    /**
     * Extra name of the int passed by setStringIntent.
     */
    public static String strType = "strType";

    public static void setIntent(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /**
     * The bundle travels under the extra "bundle" (read with getBundleExtra("bundle")).
     */
    public static void setBundleIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("bundle", bundle);
        start(context, intent);
    }

    /**
     * Puts type as an int under strType (read with getIntExtra(strType, 0)).
     */
    public static void setStringIntent(Context context, Class<?> cls, int type) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(strType, type);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the Application. An Activity starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Records which tip ids have been shown in the private preferences file "showtips", under keys
 * formed as "id" plus the id, so id 7 is stored as "id7". hasShown returns false for any id never
 * stored.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility methods for storing and retrieving itemIds
 */
public class StoreUtils {

    private Context context;
    public StoreUtils(Context context) {
        this.context = context;
    }

    boolean hasShown(int itemId) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("id" + itemId, false);
    }

    void storeShownId(int itemId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("showtips", Context.MODE_PRIVATE).edit();
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.putBoolean("id" + itemId, true).apply();
    }

}

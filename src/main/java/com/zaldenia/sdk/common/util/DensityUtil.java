package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    /**
     * @return the screen size in pixels as "width*height"
     */
    public static String getWidthAndHeigh(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A 1080 by 2340 screen gives "1080*2340"; the values follow the current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}

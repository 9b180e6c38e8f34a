package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading (Glide).
 */
public enum GlideImageUtils {
    /**
     * Single-constant enum used as a singleton: GlideImageUtils.GLIDE.imageLoad(...).
     */
    GLIDE;

    /**
     * Loads url into imageView; the load is tied to the application, so a closed screen does not
     * break it.
     */
    public void imageLoad(Context context, ImageView imageView, String url) {
        Glide.with(context.getApplicationContext()).load(url).into(imageView);
    }
}

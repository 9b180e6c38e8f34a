/*
 * Contract for forwarding activity lifecycle events: only onConfigurationChanged, onResume and
 * onRestart receive an activity or context, and onActivityResult carries the request code, result
 * code and data intent.
 */
package com.zaldenia.sdk.model.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Game activity lifecycle forwarded to the SDK.
 */
public interface LifeCycle {
    void onPause();

    void onConfigurationChanged(Activity activity);

    void onResume(Context context);

    void onDestroy();

    void onStart();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart(Context context);
}

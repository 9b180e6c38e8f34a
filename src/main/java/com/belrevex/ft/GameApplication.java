/*
 * Application subclass that runs the FusionSDK base setup first, then logs a debug line.
 */
package com.belrevex.ft;

import android.util.Log;

import com.welbelix.fusionsdk.FusionSDKApplication;

public class GameApplication extends FusionSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("GameApplication", "onCreate");
    }
}

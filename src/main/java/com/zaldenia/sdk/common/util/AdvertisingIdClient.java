package com.zaldenia.sdk.common.util;

import android.content.Context;

/**
 * Google advertising id (Play services); blocking, so call it off the main thread.
 */
public class AdvertisingIdClient {

    /**
     * @throws Exception when Play services cannot give the id
     */
    public static String getGoogleAdId(Context context) throws Exception {
        // Fully qualified because this class has the same simple name AdvertisingIdClient.
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}

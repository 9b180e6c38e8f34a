/*
 * Handles the result of the SDK initialization request. A code-0 response is routed by
 * versionStatus. Status 0 saves creative, channel name and review flag in UsLocalSaveHelper, shows
 * a success tip and gives the listener a JSON of channelName and creative. Status 1 hands
 * resultMap to FusionInitFlow's update dialog. Any other status fails with the request's own code
 * and message.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.strings.StringResources;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk初始化请求回调
 */
final class FusionInitCallback implements IFusionRequestCallback {
    final Activity activity;
    final FusionSDKListener listener;

    FusionInitCallback(Activity activity, FusionSDKListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onFusionSDKRequestCallback(int code, String message, Map resultMap) {
        // Only code 0 is a successful response; any other code goes to the same failure
        // path as an unknown versionStatus.
        if (code == 0) {
            // A missing versionStatus defaults to 0 and is treated as a normal successful start.
            int versionStatus = 0;
            if (resultMap.get("versionStatus") != null) {
                // The value must be an Integer. A Long or String in the map would throw
                // ClassCastException here, and the same holds for isReview below.
                versionStatus = (Integer) resultMap.get("versionStatus");
            }

            switch (versionStatus) {
                case 0:
                    String creative = (String) resultMap.get("creative");
                    String channelName = (String) resultMap.get("channelName");
                    // A missing isReview is saved as 0.
                    int isReview = 0;
                    if (resultMap.get("isReview") != null) {
                        isReview = (Integer) resultMap.get("isReview");
                    }

                    UsLocalSaveHelper.getInstance().setBiCreative(creative);
                    UsLocalSaveHelper.getInstance().setChannelName(channelName);
                    UsLocalSaveHelper.getInstance().setReview(isReview);
                    // Only channelName and creative are reported to the listener. A key absent
                    // from resultMap is put here with a null value.
                    Map data = new HashMap<String, String>();
                    data.put("channelName", channelName);
                    data.put("creative", creative);
                    MkUtil.showTip(activity, StringResources.getString("fs_init_success"));
                    listener.onInitSuccess(MkUtil.getJsonStr4Map(data));
                    break;
                case 1:
                    FusionInitFlow.showUpdateDialog(activity, resultMap);
                    break;
                default:
                    // For example, code 0 with versionStatus 2 reports failure with code 0 and the
                    // server's message.
                    FusionInitFlow.notifyInitFailed(activity, listener, code, message);
            }
        } else {
            FusionInitFlow.notifyInitFailed(activity, listener, code, message);
        }

    }
}

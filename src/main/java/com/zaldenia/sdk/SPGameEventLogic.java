/*
 * Sends one game event to the API server: commitData merges the caller's event data and
 * role/server fields with identity and session values read from the SDK's token logic, and passes
 * the call to the inherited commonIViewReslut, which reports the outcome to the view under the tag
 * "commitData".
 */
package com.zaldenia.sdk;

import android.text.TextUtils;

import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.HashMap;
import java.util.Map;

class SPGameEventLogic extends CommonIViewPersenter {

    /**
     * One API proxy per instance, built from the configured API server URL; every event goes
     * through it.
     */
    private IHttpEvent iHttpEvent = HttpClient
            .createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), IHttpEvent.class);

    SPGameEventLogic(IView iView) {
        super(iView);
    }

    void commitData(String event_name, Map<String, Object> event_value, String server_id, String server_name, String role_name, String role_level, String role_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("event_name", event_name);
        // The event map is serialized to a JSON string with the shared Gson, so the server
        // receives it as one string field rather than nested keys.
        map.put("event_value", HttpConfig.HttpConfig.getGson().toJson(event_value));
        // Null or empty role/server values are sent as the literal "no"; the same substitution
        // applies to the next four fields.
        map.put("server_id", TextUtils.isEmpty(server_id) ? "no" : server_id);
        map.put("server_name", TextUtils.isEmpty(server_name) ? "no" : server_name);
        map.put("role_name", TextUtils.isEmpty(role_name) ? "no" : role_name);
        map.put("role_level", TextUtils.isEmpty(role_level) ? "no" : role_level);
        map.put("role_id", TextUtils.isEmpty(role_id) ? "no" : role_id);
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("username", SPGameSdk.GAME_SDK.getTokenLogic().getUserName(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("access_token",SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // Milliseconds since the epoch, taken at the moment the request is built.
        map.put("time", System.currentTimeMillis());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        commonIViewReslut(iHttpEvent.reportEvent(JSONNetData.getNetData(map)), "commitData");
    }
}

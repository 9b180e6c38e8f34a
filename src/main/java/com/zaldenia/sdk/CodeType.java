package com.zaldenia.sdk;

import android.app.Application;

/**
 * Texts for the channel server's reply codes. Both constants read the same code table; the name
 * tells the caller's context (COMMON_TYPE for SDK calls, ACCESS_TOKEN_ERROR for points-mall calls).
 */
public enum CodeType {
    COMMON_TYPE,
    ACCESS_TOKEN_ERROR;

    /**
     * @return the string resource for a reply code (-1: no answer from the server)
     */
    public int getStringId(int code) {
        switch (code) {
            case 200:
                return R.string.sp_code_ok;
            case 70012:
                return R.string.sp_code_sold_out;
            case -1:
                return R.string.sp_code_network;
            default:
                return R.string.sp_code_fail;
        }
    }

    /**
     * @return the text for a reply code, e.g. "Request failed (code 500)"
     */
    public String getCodeType(int code) {
        Application app = SPGameSdk.GAME_SDK.getApplication();
        // Without an Application no resources are reachable, so a bare text such as "code 500" is
        // returned.
        if (app == null) {
            return "code " + code;
        }
        // code is passed as the format argument; a text without a placeholder simply ignores it.
        return app.getString(getStringId(code), code);
    }
}

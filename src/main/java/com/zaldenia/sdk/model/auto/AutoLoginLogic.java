/*
 * Stores the last-login record as one JSON object. The full object goes to SharedPreferences under
 * file "auto_file", key "username", and a copy without the password is written to two files named
 * "info". Reads use SharedPreferences first and fall back to the external-storage copy.
 * saveLoginData merges new values into the stored record and, for the "login" type, keeps a list
 * of up to three recent emails. Every write goes through saveData, which then calls
 * SPGameSdk.GAME_SDK.loadData(). autoLogin turns the record into the map that AutoActivity reads.
 */
package com.zaldenia.sdk.model.auto;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AutoLoginLogic {
    public static String loginTypeKey = "login_type";
    /**
     * The order matters: AutoActivity picks its request parameters by comparing against indexes 0,
     * 1 and 2.
     */
    public static String[] loginTyeData = {"login", "facebook", "tourist"};

    /**
     * These keys double as the map keys AutoActivity reads from its bundle: username, password,
     * username_key and login_type.
     */
    private String autoFileName = "auto_file";
    private String autoEmailKey = "username";
    private String autoPasswordKey = "password";
    private String autoTimeKey = "time";
    private String userNameKey = "username_key";

    /**
     * 自动登陆
     */
    public Map<String, Object> autoLogin(Context context) {
        String auto_result = loadLoginData(context);
        if (!TextUtils.isEmpty(auto_result)) {
            return getAutoJsonArray(auto_result);
        } else {
            return null;
        }
    }

    /**
     * 获取自动登陆信息
     */
    private Map<String, Object> getAutoJsonArray(String auto_result) {
        // The map's "time" is the current clock reading, not the stored UpdateTime.
        JsonObject autoJsonObject = HttpConfig.HttpConfig.getGson().fromJson(auto_result, JsonObject.class);
        if (autoJsonObject == null) {
            return null;
        }

        Map<String, Object> autoMap = new HashMap<>();
        autoMap.put(autoEmailKey, autoJsonObject.get("LastLoginAccount") == null ? "" : autoJsonObject.get("LastLoginAccount").getAsString());
        autoMap.put(autoPasswordKey, autoJsonObject.get("LastLoginPassword") == null ? "" : autoJsonObject.get("LastLoginPassword").getAsString());
        autoMap.put(loginTypeKey, autoJsonObject.get(loginTypeKey).getAsString());
        autoMap.put(autoTimeKey, System.currentTimeMillis());
        autoMap.put(userNameKey, autoJsonObject.has(userNameKey) ? autoJsonObject.get(userNameKey).getAsString() : "");
        return autoMap;
    }

    /**
     * 获取自动登陆的信息
     */
    public String loadLoginData(Context context) {
        String prefStr = SharedPreferenceTool.getSPTool().getString(autoFileName, autoEmailKey, context);
        // The file copy never holds LastLoginPassword, so a record read from it has no password.
        // new String uses the platform charset, the same one getBytes uses in saveData.
        if (TextUtils.isEmpty(prefStr)) {
            byte[] bytes = FileUtil.loadFileFromSDCard(context, FileUtil.getSDCardBaseDir() + File.separator + "zaldenia/data/" + context.getPackageName()
                    + "/info");
            if (bytes != null)
                prefStr = new String(bytes);

        }
        return prefStr;
    }

    /**
     * 读取用户登录的信息
     */
    public JsonObject getLoginData(Context context) {
        String loginJson = loadLoginData(context);
        if (TextUtils.isEmpty(loginJson)) {
            // Returns an empty object rather than null, so callers can add properties straight
            // away.
            return new JsonObject();
        }
        return HttpConfig.HttpConfig.getGson().fromJson(loginJson, JsonObject.class);
    }

    /**
     * 用来存储用户登录的信息
     */
    public void saveLoginData(Context context, String account, String password, String loginType, String username_key) {
        String loginJson = loadLoginData(context);
        // Gson returns null for a null or empty string, so the first save starts from a new
        // object.
        JsonObject loginData = HttpConfig.HttpConfig.getGson().fromJson(loginJson, JsonObject.class);

        if (loginData == null) {
            loginData = new JsonObject();
        }
        loginData.addProperty("LastLoginAccount", account);
        // An empty password leaves the previously stored one in place.
        if (!TextUtils.isEmpty(password))
            loginData.addProperty("LastLoginPassword", password);
        loginData.addProperty(userNameKey, username_key);
        loginData.addProperty(loginTypeKey, loginType);
        loginData.addProperty("UpdateTime", System.currentTimeMillis());

        if (TextUtils.equals(loginType, "login")) {
            JsonArray jsonArray = loginData.getAsJsonArray("loginData");
            if (jsonArray == null) {
                jsonArray = new JsonArray();
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("email", account);

            // The new account goes first, followed by earlier entries other than it, up to three
            // in total. For example, a list [b,c,d] becomes [a,b,c] when saving a, and [c,b,d]
            // when saving c.
            JsonArray saveArray = new JsonArray();
            saveArray.add(jsonObject);
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject emailJson = jsonArray.get(i).getAsJsonObject();
                if (!TextUtils.equals(emailJson.get("email").getAsString(), account)) {
                    saveArray.add(emailJson);
                }
                if (saveArray.size() == 3) {
                    break;
                }
            }
            loginData.add("loginData", saveArray);
        }

        saveData(context, loginData);
    }

    public void saveData(Context context, JsonObject loginData) {
        // SharedPreferences keeps the whole record, password included.
        SharedPreferenceTool.getSPTool().saveObjKey(autoFileName, autoEmailKey, loginData.toString(), context);
        // Reparsing the string gives a separate copy, so removing the password does not change
        // loginData.
        JsonObject fileData = HttpConfig.HttpConfig.getGson().fromJson(loginData.toString(), JsonObject.class);
        fileData.remove("LastLoginPassword");
        byte[] infos = fileData.toString().getBytes();
        // 将字符串保存在手机自己的目录下
        FileUtil.saveFileToSDCardPrivateCacheDir(infos, "info", context);
        // 保存在Sd的目录下
        FileUtil.saveFileToSDCardCustomDir(context, infos, "zaldenia/data/" + context.getPackageName(), "info");
        // Runs after both the preferences write and the file writes, so it sees the new record.
        SPGameSdk.GAME_SDK.loadData();
    }

    /**
     * 删除一个Email
     */
    public boolean deleteEmail(Context context, String email) {
        JsonObject loginData = getLoginData(context);
        if (loginData == null) {
            return true;
        }
        JsonArray jsonArray = loginData.getAsJsonArray("loginData");

        // Rebuilds the recent list without any entry for this email. LastLoginAccount is left
        // alone; clearLoginData clears that. Returns true when the list ends up empty.
        JsonArray saveArray = new JsonArray();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject emailJson = jsonArray.get(i).getAsJsonObject();
                if (!TextUtils.equals(emailJson.get("email").getAsString(), email)) {
                    saveArray.add(emailJson);
                }
            }
        }

        loginData.add("loginData", saveArray);

        saveData(context, loginData);
        return saveArray.size() == 0;
    }

    /**
     * 退出清楚登陆信息
     */
    public void logOut(Context context) {
        if (context == null)
            return;
        // Blanks only the current-login fields and keeps the recent-email list. A null context
        // does nothing.
        JsonObject loginData = getLoginData(context);
        loginData.addProperty("LastLoginAccount", "");
        loginData.addProperty("LastLoginPassword", "");
        loginData.addProperty(userNameKey, "");
        loginData.addProperty(loginTypeKey, "");
        loginData.addProperty("UpdateTime", System.currentTimeMillis());

        saveData(context, loginData);
    }

    /**
     * 清楚登陆信息
     */
    public void clearLoginData(String email) {
        JsonObject loginData = getLoginData(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        // Acts only when the current account equals the given email, and writes through the
        // application context.
        if (loginData.has("LastLoginAccount") && TextUtils.equals(loginData.get("LastLoginAccount").getAsString(), email)) {
            loginData.addProperty("LastLoginAccount", "");
            loginData.addProperty("LastLoginPassword", "");
            loginData.addProperty(userNameKey, "");
            loginData.addProperty(loginTypeKey, "");
            loginData.addProperty("UpdateTime", System.currentTimeMillis());

            saveData(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), loginData);
        }
    }

    /**
     * 更改密码
     */
    public void chagePassword(String password) {
        JsonObject loginData = getLoginData(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        // Unlike saveLoginData, this stores an empty password as given.
        loginData.addProperty("LastLoginPassword", password);
        loginData.addProperty("UpdateTime", System.currentTimeMillis());

        saveData(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), loginData);
    }
}

package com.zaldenia.sdk.common.util.crashreport;

import android.app.Application;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.FileUtil;

import java.io.File;

/**
 * Where crash and error files are kept until they are uploaded.
 */
public class AppSettings {

    /**
     * @return the app's "crash" dir on external storage (a shared SDK dir before the SDK has its
     * Application)
     */
    public static String getGlobalCrashPath() {
        Application app = SPGameSdk.GAME_SDK.getApplication();
        // getExternalFilesDir is null when external storage is unavailable, and then the shared
        // dir is used. Nothing is created here.
        File dir = app == null ? null : app.getExternalFilesDir("crash");
        if (dir == null) {
            dir = new File(FileUtil.getSDCardBaseDir(), "zaldenia/crash");
        }
        return dir.getAbsolutePath();
    }
}

/*
 * Process-wide singleton that writes a text report for each call. The report holds the time, url,
 * device and Android release, followed by either an exception's stack trace or an HTTP status
 * text. Writes are serialized by the synchronized save, and a write failure is only logged.
 */
package com.zaldenia.sdk.common.util.crashreport;

import android.os.Build;

import com.zaldenia.sdk.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes crash and request-error reports, one file each, into AppSettings.getGlobalCrashPath().
 */
public class CrashFileManager {

    private static final CrashFileManager INSTANCE = new CrashFileManager();

    public static CrashFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * An exception (crash or failed request to url).
     */
    public void saveCrashInfo(Throwable ex, String url) {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        save(url, stack.toString());
    }

    /**
     * A request to url that got a non-200 HTTP answer (msg is its status text).
     */
    public void saveCrashInfoHttp(String msg, String url) {
        save(url, "http error: " + msg);
    }

    private synchronized void save(String url, String body) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String text = "time: " + time + "\nurl: " + url + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nandroid: " + Build.VERSION.RELEASE + "\n\n" + body + "\n";
        // The name combines the current millis with the body's hash reduced to 0..9999. For
        // example, a hash of -123456 gives -3456 and then 3456. Two reports in the same
        // millisecond get the same name when their reduced hashes match.
        String name = "crash_" + System.currentTimeMillis() + "_" + Math.abs(body.hashCode() % 10000) + ".log";
        File dir = new File(AppSettings.getGlobalCrashPath());
        // The result of mkdirs is ignored. If the directory cannot be made, opening the file fails
        // and is logged.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("crash file not written: " + e.getMessage());
        }
    }
}

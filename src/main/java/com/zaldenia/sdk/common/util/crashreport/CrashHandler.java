/*
 * Singleton default uncaught-exception handler. init installs it and remembers the handler that
 * was installed before it.
 */
package com.zaldenia.sdk.common.util.crashreport;

import android.content.Context;

/**
 * Saves each uncaught exception as a crash file, then lets the previous handler act as before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against chaining to itself, which would recurse endlessly if init ran twice.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashFileManager.getInstance().saveCrashInfo(ex, "thread " + thread.getName());
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}

package com.belrevex.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: boots the game app on the Robolectric device with the server stand-in, then reads
 * Unity calls from standard input, one a line (see README.md).
 * <p>
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.belrevex.start.Start
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        // Runs as a JUnit test because Robolectric's runner is what boots the app.
        Result result = JUnitCore.runClasses(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        // Flushed before exiting so no printed trace is lost.
        System.out.flush();
        // the libraries (Robolectric's main thread, AppsFlyer, OkHttp) leave threads running
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrevex.ft.AppRun;
import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.ISPGameListener;
import com.zaldenia.sdk.model.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Device;
import standin.DeviceActivityManager;

/**
 * Init retries on a transport failure (the server stand-in always answers, so a port of this test's
 * own that drops connections stands in for a broken network): three retries, then failInit, or
 * loginFail when the init came from login; a retry that gets through goes on with the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class InitRetryTest {

    /**
     * Static because the port lives for the JVM; each network call resets drops and tries.
     */
    private static final AtomicInteger drops = new AtomicInteger();
    private static final AtomicInteger tries = new AtomicInteger();
    private static ServerSocket network;

    /**
     * Points the SDK (which keeps its first server address for the JVM) at this test's port: it drops the next
     * `dropped` connections and passes the later ones on to the server stand-in.
     */
    private static synchronized void network(int dropped) throws IOException {
        drops.set(dropped);
        tries.set(0);
        // The port is opened only once, since the SDK keeps the first server address it was given;
        // later calls only reset the counters.
        if (network != null) return;
        network = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        int server = new URL(AppRun.server().url()).getPort();
        daemon(() -> {
            while (true) {
                try {
                    Socket in = network.accept();
                    tries.incrementAndGet();
                    // With network(1) the first connection is dropped (1 > 0) and the second
                    // passes (0 > 0 is false); Integer.MAX_VALUE drops every connection a test
                    // makes.
                    if (drops.getAndDecrement() > 0) {
                        in.close();
                        continue;
                    }
                    Socket out = new Socket("127.0.0.1", server);
                    // One pipe per direction; each half-closes its target when its source ends, so
                    // request and reply each see end of stream.
                    daemon(() -> pipe(in, out));
                    daemon(() -> pipe(out, in));
                } catch (IOException e) {
                    // accept fails once the port is closed, which ends the loop.
                    return;
                }
            }
        });
        HttpConfig.HttpConfig.setApiServerUrl("http://127.0.0.1:" + network.getLocalPort() + "/");
        // The cached retrofit is dropped so the new address is taken up.
        HttpClient.retrofit = null;
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** The login listener's answers: [0] success, [1] failure. */
    private static ILoginListener login(int[] results) {
        return new ILoginListener() {
            @Override
            public void loginSuccess(String uuid, String loginToken) {
                results[0]++;
            }

            @Override
            public void loginFail() {
                results[1]++;
            }

            @Override
            public void loginClose() {
            }
        };
    }

    @Test
    public void initIsTriedFourTimesThenFails() throws Exception {
        network(Integer.MAX_VALUE);
        Device device = new Device(System.out);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] results = new int[2];
        SPGameSdk.GAME_SDK.init(activity, new ISPGameListener() {
            @Override
            public void successInit() {
                results[0]++;
            }

            @Override
            public void failInit() {
                results[1]++;
            }

            @Override
            public void paySuccess() {
            }

            @Override
            public void payFail() {
            }
        });
        assertTrue(device.pumpUntil(() -> results[1] > 0, 20000));
        device.pump();
        // Four tries are the first attempt and three retries; failInit comes only once.
        assertEquals(4, tries.get());
        assertEquals(1, results[1]);
        assertEquals(0, results[0]);

        // a login's init request fails the same way, and the login listener is told
        tries.set(0);
        int[] logins = new int[2];
        SPGameSdk.GAME_SDK.login(activity, login(logins));
        assertTrue(device.pumpUntil(() -> logins[1] > 0, 20000));
        device.pump();
        assertEquals(4, tries.get());
        // The failed init of a login reports loginFail, not another failInit.
        assertEquals(1, results[1]);
    }

    @Test
    public void loginGoesOnWhenAnInitRetryGetsThrough() throws Exception {
        // One drop: the first init attempt fails and the first retry gets through.
        network(1);
        Device device = new Device(System.out);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPGameSdk.GAME_SDK.getTokenLogic().clearToken(activity);
        int[] logins = new int[2];
        SPGameSdk.GAME_SDK.login(activity, login(logins));
        assertTrue(device.pumpUntil(() -> device.foreground() instanceof LoginActivity, 20000));
        assertEquals(0, logins[1]);
    }
}

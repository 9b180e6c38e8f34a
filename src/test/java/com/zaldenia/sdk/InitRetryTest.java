package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.model.listener.ISPGameListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Device;
import standin.DeviceActivityManager;

/**
 * Init retries on a transport failure (the server stand-in always answers, so a port of this test's
 * own that drops every connection stands in for a broken network): three retries, then failInit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class InitRetryTest {

    @Test
    public void initIsTriedFourTimesThenFails() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        try (ServerSocket dropper = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                while (!dropper.isClosed()) {
                    try (Socket s = dropper.accept()) {
                        tries.incrementAndGet();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            HttpConfig.HttpConfig.setApiServerUrl("http://127.0.0.1:" + dropper.getLocalPort() + "/");
            HttpClient.retrofit = null;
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
            assertEquals(4, tries.get());
            assertEquals(1, results[1]);
            assertEquals(0, results[0]);
        }
    }
}

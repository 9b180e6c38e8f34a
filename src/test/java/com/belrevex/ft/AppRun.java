package com.belrevex.ft;

import com.belrevex.start.StartSession;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Device;
import standin.ServerStandIn;

/** The app started as the start starts it: server stand-in, device stand-in, MainActivity as launcher. */
public final class AppRun {

    public final ServerStandIn server;
    public final Device device;
    public final MainActivity main;

    private AppRun(ServerStandIn server) {
        this.server = server;
        StartSession.pointAt(server);
        // SENT is one list for the whole JVM; it is cleared under the same lock sent() uses, so a
        // run sees only its own messages.
        synchronized (UnityPlayer.SENT) {
            UnityPlayer.SENT.clear();
        }
        device = new Device(System.out);
        main = device.launch(MainActivity.class);
    }

    private static ServerStandIn shared;

    /**
     * The server stand-in, one for the whole JVM: the channel SDK builds its Retrofit client once
     * per process. A test may prepare it (init fields, pay state, ...) before boot().
     */
    public static synchronized ServerStandIn server() {
        if (shared == null) shared = ServerStandIn.start();
        return shared;
    }

    public static AppRun boot() {
        return new AppRun(server());
    }

    /** Unity's init as the game makes it; the callback names are the ones sent() looks for. */
    public void init() {
        // These callback names are the method names sent() and await() look up.
        main.doInit("SDKListening", "onInit", "onLogin", "onPay", "onMaint", "onQQ");
        device.pump();
    }

    /** The messages sent to Unity under that method name, oldest first (the JSON or text each carried). */
    public List<String> sent(String method) {
        List<String> found = new ArrayList<>();
        synchronized (UnityPlayer.SENT) {
            for (String line : UnityPlayer.SENT) {
                // Limit 3 keeps a message containing "|" whole in parts[2]; each line needs at
                // least two "|".
                String[] parts = line.split("\\|", 3);
                if (parts[1].equals(method)) found.add(parts[2]);
            }
        }
        return found;
    }

    /** Runs the device until a message under that method arrives (10 s at most); returns the newest, or null. */
    public String await(String method) {
        // Counted first, so a message sent earlier under the same name does not end the wait.
        int before = sent(method).size();
        device.pumpUntil(() -> sent(method).size() > before, 10000);
        List<String> all = sent(method);
        // Null when nothing new arrived within 10 s.
        return all.size() > before ? all.get(all.size() - 1) : null;
    }

    public boolean until(BooleanSupplier cond) {
        return device.pumpUntil(cond, 10000);
    }
}

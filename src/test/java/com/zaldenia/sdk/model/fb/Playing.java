package com.zaldenia.sdk.model.fb;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Test steps shared by the points-mall and Facebook-task tests: a game session with a role, and a second client. */
public final class Playing {

    /** Boots the app on a screen of these qualifiers, logs in as a guest and enters the game with role r1 on server 7. */
    public static AppRun start(String qualifiers) {
        // Qualifiers are set before boot, so the activities pick the layout for that screen.
        RuntimeEnvironment.setQualifiers(qualifiers);
        AppRun run = AppRun.boot();
        run.init();
        run.main.doLogin("x");
        run.device.pump();
        run.device.click("sp_btn_guest");
        // Waits for the login result, so a session exists before the role data is sent.
        run.until(() -> !run.sent("onLogin").isEmpty());
        // dataType 3, enterServer, marks the role as having entered server 7.
        run.main.setMKExtData("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"serverId\":\"7\","
                + "\"serverName\":\"S7\",\"vipLevel\":\"1\",\"dataType\":\"3\",\"dataTypeStr\":\"enterServer\"}");
        run.device.pump();
        run.device.click("button1"); // the fusion SDK's "role data submitted" notice
        return run;
    }

    /** The channel account uuid of the logged-in player. */
    public static String uuid(AppRun run) {
        // start logs in once, so the first onLogin message is this player's.
        JsonObject login = JsonParser.parseString(run.sent("onLogin").get(0)).getAsJsonObject();
        return login.getAsJsonObject("data").get("channelUid").getAsString();
    }

    /** A channel request made by another client (signed as the SDK signs); returns the reply. */
    public static JsonObject post(AppRun run, String path, Map<String, ?> fields) throws Exception {
        // A separate connection, outside the SDK, plays the second client.
        HttpURLConnection c = (HttpURLConnection) new URL(run.server.url() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // channelBody signs the fields the way the SDK signs its requests.
            out.write(run.server.channelBody(fields).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Reads byte by byte until -1. getInputStream throws on an HTTP error status, which
            // fails the test.
            for (int n; (n = in.read()) >= 0; ) body.write(n);
        }
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }

    private Playing() {
    }
}

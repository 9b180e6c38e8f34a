package com.zaldenia.sdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.belrevex.ft.AppRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.SPGameSdkLogic;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.util.crashreport.AppSettings;
import com.zaldenia.sdk.common.util.crashreport.CrashFileManager;
import com.zaldenia.sdk.model.login.TokenLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.Device;
import standin.DeviceActivityManager;

/** The channel request rules: sign, body encoding, and where tokens and the device uid are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ChannelRulesTest {

    /**
     * Returns the code field of the JSON reply, for example 200 for a correctly signed body and
     * 401 for a tampered one.
     */
    private static int post(String path, String json) throws Exception {
        Request r = new Request.Builder().url(AppRun.server().url() + "/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return JsonParser.parseString(new OkHttpClient().newCall(r).execute().body().string())
                .getAsJsonObject().get("code").getAsInt();
    }

    /** A port that drops every connection (a broken network), counting them. */
    private static ServerSocket dropper(AtomicInteger tries) throws IOException {
        // Port 0 picks any free port, bound to loopback only.
        ServerSocket dropper = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!dropper.isClosed()) {
                // try-with-resources closes each accepted socket at once, so the client sees the
                // connection drop; each accept counts one try.
                try (Socket s = dropper.accept()) {
                    tries.incrementAndGet();
                } catch (IOException e) {
                    // accept throws once the server socket is closed, which ends the thread.
                    return;
                }
            }
        });
        // Daemon, so the accept loop never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
        return dropper;
    }

    private static boolean crashFileWith(String text) {
        // listFiles gives null when the directory is missing, which the loop condition treats as
        // no files.
        File[] files = new File(AppSettings.getGlobalCrashPath()).listFiles();
        try {
            for (int i = 0; files != null && i < files.length; i++) {
                if (new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8).contains(text)) return true;
            }
        } catch (IOException e) {
            // Wrapped as unchecked so the helper can be called inside pumpUntil's lambda.
            throw new UncheckedIOException(e);
        }
        return false;
    }

    /** A dropped connection reaches the caller as the IOException it is. */
    @Test(expected = IOException.class)
    public void droppedConnectionFailsWithItsIOException() throws Exception {
        new Device(System.out);
        try (ServerSocket dropper = dropper(new AtomicInteger())) {
            Request r = new Request.Builder().url("http://127.0.0.1:" + dropper.getLocalPort() + "/init/init")
                    .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
            // The SDK's shared client reports the drop by throwing from execute rather than
            // returning a reply; the test's expected attribute checks the type.
            HttpClient.getOkHttpClient().newCall(r).execute();
        }
    }

    /** A crash file stays on the device while its upload fails, and goes once the server has it. */
    @Test
    public void crashFileStaysUntilUploaded() throws Exception {
        Device device = new Device(System.out);
        // Empties the crash directory so that only this test's file is looked at.
        File[] old = new File(AppSettings.getGlobalCrashPath()).listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        CrashFileManager.getInstance().saveCrashInfo(new IllegalStateException("kept crash"), "game");
        assertTrue(crashFileWith("kept crash"));
        AtomicInteger tries = new AtomicInteger();
        try (ServerSocket dropper = dropper(tries)) {
            // The failing round sends the upload to the dropper.
            HttpConfig.HttpConfig.setUploadFileUrl("http://127.0.0.1:" + dropper.getLocalPort() + "/log/up");
            new HttpUploadFileTool().uploadErrorFile();
            // Waits until the dropper has seen a connection and the upload client has no call
            // still running, so the file check below runs after the failure was handled.
            assertTrue(device.pumpUntil(() -> tries.get() > 0
                    && HttpUploadFileTool.CreateClient().dispatcher().runningCallsCount() == 0, 10000));
            // Exactly one connection was made for this upload.
            assertEquals(1, tries.get());
        }
        assertTrue(crashFileWith("kept crash"));

        HttpConfig.HttpConfig.setUploadFileUrl(AppRun.server().url() + "/log/up");
        new HttpUploadFileTool().uploadErrorFile();
        assertTrue(device.pumpUntil(() -> !crashFileWith("kept crash"), 10000));
        assertTrue(AppRun.server().uploads().stream().anyMatch(u -> new String(u.bytes, StandardCharsets.UTF_8).contains("kept crash")));
    }

    /** The SDK's sign (JSONNetData.getSign over the fields and extra_params) is the one the server checks; a changed field is refused. */
    @Test
    public void signedRequestPassesTheServersCheckAndTamperingFails() throws Exception {
        // Values include non-ASCII text, & and = inside a string, an int and a long, so the
        // server's sign check runs over awkward content.
        Map<String, Object> map = new HashMap<>();
        map.put("role_name", "勇者 & co=1");
        map.put("role_level", 12);
        map.put("time", 1700000000123L);
        // The result has a v property holding Base64 JSON of the fields, which the tampering step
        // below decodes.
        JsonObject body = JSONNetData.getNetData(map);
        assertEquals(200, post("init/init", body.toString()));

        JsonObject fields = JsonParser.parseString(new String(Base64.decode(body.get("v").getAsString(), Base64.DEFAULT),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // One field is changed and re-encoded without signing again, so the server's check fails
        // with 401.
        fields.addProperty("role_level", 13);
        JsonObject tampered = new JsonObject();
        tampered.addProperty("v", DataUtils.encodeRequest(fields));
        assertEquals(401, post("init/init", tampered.toString()));
    }

    @Test
    public void requestEncodingRoundTrips() {
        JsonObject o = new JsonObject();
        // Chinese text, quotes, a slash, accented letters and a newline all have to survive
        // encoding.
        o.addProperty("text", "公告 \"quoted\" / ünïcode \n line");
        o.addProperty("n", 6.48);
        o.addProperty("extra_params", "{\"uid\":\"D1\"}");
        // Forty long fields push the Base64 text far past 76 characters, the width at which
        // MIME-style encoders break lines; the value must still contain no line break.
        for (int i = 0; i < 40; i++) o.addProperty("k" + i, "long value to pass 76 columns " + i);
        String v = DataUtils.encodeRequest(o);
        assertFalse(v.contains("\n"));
        // java.util.Base64's basic decoder rejects characters outside the alphabet, and decoding
        // gives back an equal JsonObject.
        assertEquals(o, JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(v), StandardCharsets.UTF_8)));
    }

    /** Init data, tokens and the device uid; the uid outlives cleared preferences through its file on external storage. */
    @Test
    public void tokensAndUidAreKeptAndUidSurvivesClearedPrefs() {
        new Device(System.out);
        Application app = RuntimeEnvironment.getApplication();
        TokenLogic tokens = SPGameSdk.GAME_SDK.getTokenLogic();
        InitBean init = HttpConfig.HttpConfig.getGson().fromJson(
                "{\"uid\":\"D42\",\"access_token\":\"AT1\",\"defray_key\":\"1\",\"user_level_status\":1,\"notice\":\"n\"}", InitBean.class);
        // The access token is saved together with the InitBean, whose fields are then read back
        // through separate getters.
        tokens.saveAccessToken(app, init.getAccess_token(), init);
        assertEquals("AT1", tokens.getAccessTokenKey(app));
        assertEquals("1", tokens.getDefray_key(app));
        // user_level_status 1 comes back through getThree_level_status.
        assertEquals(1, tokens.getThree_level_status(app));
        assertEquals("n", tokens.getInitBean(app).getNotice());
        LoginBean login = HttpConfig.HttpConfig.getGson().fromJson(
                "{\"login_token\":\"LT\",\"account_type\":2,\"username\":\"Guest7\",\"uuid\":\"U7\",\"email\":\"\",\"new_user\":0}", LoginBean.class);
        tokens.saveLoginToken(app, login.getLogin_token(), login);
        assertEquals("LT", tokens.getLoginToken(app));
        assertEquals("U7", tokens.getUuidString(app));
        assertEquals("Guest7", tokens.getUserName(app));

        tokens.clearToken(app);
        tokens.clearLoginTokenKey(app);
        // Both clears leave empty strings rather than null.
        assertEquals("", tokens.getAccessTokenKey(app));
        assertEquals("", tokens.getLoginToken(app));
        // token_file is wiped as well, so D42 can only come from the uid's copy outside these
        // preferences.
        app.getSharedPreferences("token_file", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("D42", tokens.getUserDeviceUid(app));

        SPGameSdkLogic logic = new SPGameSdkLogic(SPGameEvent.SPEVENT);
        // SPGameSdkLogic keeps its own uid; after uid_file is cleared, getUid still returns D42.
        logic.saveUidData(app, "D42");
        app.getSharedPreferences("uid_file", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("D42", logic.getUid(app));
    }
}

/*
 * Tests MainActivity's device-info getters against values set on the Robolectric device: memory,
 * CPU, version, IMEI, paths and manifest meta-data, then battery, Wi-Fi and phone-network
 * readings. The battery and Wi-Fi tests send the system broadcasts the activity listens for and
 * idle the main looper so its receivers run before the getters are read. The network test only
 * changes the telephony network type and reads the class right away.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.DeviceActivityManager;

/** Device info, and the battery, Wi-Fi and network rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ShellDeviceInfoTest {

    /**
     * The application that receives the broadcasts and whose system services the tests configure.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoComesFromTheDevice() {
        AppRun run = AppRun.boot();
        MainActivity m = run.main;
        // The report must list available memory and the process's USS, RSS and PSS, with
        // available, USS and PSS non-zero; on failure the assertion message shows the whole text.
        assertTrue(m.GetMemInfo(), m.GetMemInfo().matches("available:[1-9]\\d*\nproc mem:\\d+,USS:[1-9]\\d*,RSS:\\d+,PSS:[1-9]\\d*\n"));
        // Waits up to 10 s for GetUss to turn positive instead of reading it once.
        assertTrue(run.until(() -> m.GetUss() > 0));
        assertEquals("1.0.0", m.GetVersionName());
        assertTrue(m.GetCpuInfo(), m.GetCpuInfo().matches("CPU型号:.+CPU频率:.*cpu芯片:.*"));
        // The permission is granted before the device id is set and read back through GetIMEI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", m.GetIMEI());
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(sdcard + "/Download", m.GetDownloadPath());
        assertEquals(sdcard + "/DCIM", m.GetDCIMPath());
        assertEquals(app.getFilesDir().getPath(), m.getFileDir());
        assertEquals("1001", m.GetMetaDataValue("mk_fusionsdk_gameid"));
        // A key missing from the meta-data gives an empty string, not null.
        assertEquals("", m.GetMetaDataValue("no_such_key"));
        assertEquals("1001", m.GetMKGameId());
        assertEquals("100101", m.GetMKSubGameId());
        assertEquals(0, m.IsSdkPause());
    }

    /** level * 100 / scale; charging only while CHARGING and not overheating; no scale gives -1. */
    @Test
    public void batteryBroadcastGivesPercentAndCharging() {
        MainActivity m = AppRun.boot().main;
        // Level 50 on a scale of 200 gives 50 * 100 / 200 = 25 percent; CHARGING status with GOOD
        // health counts as charging.
        battery(50, 200, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals(25, m.batterylevel());
        assertEquals(1, m.batteryChargeing());
        // Still CHARGING but overheating, so charging reads 0.
        battery(80, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_OVERHEAT);
        assertEquals(80, m.batterylevel());
        assertEquals(0, m.batteryChargeing());
        // A scale of 0 gives -1 instead of a division by zero.
        battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals(-1, m.batterylevel());
        assertEquals(0, m.batteryChargeing());
    }

    private void battery(int level, int scale, int status, int health) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale)
                .putExtra("status", status).putExtra("health", health));
        // Receivers run on the main looper, so idling it delivers the broadcast before the getters
        // are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** RSSI buckets 1 (strongest) to 5, and wifiBo follows the radio's state, after each connectivity broadcast. */
    @Test
    public void wifiBroadcastGivesRssiLevelAndState() {
        MainActivity m = AppRun.boot().main;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Pairs of RSSI and expected bucket at each boundary: -50 or stronger is 1, down to -70 is
        // 2, -75 to -80 is 3, -90 to -100 is 4, and -101 gives 5, as does the positive value 3.
        int[][] buckets = {{-45, 1}, {-50, 1}, {-51, 2}, {-70, 2}, {-75, 3}, {-80, 3}, {-90, 4}, {-100, 4}, {-101, 5}, {3, 5}};
        wifi.setWifiEnabled(true);
        for (int[] b : buckets) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setRssi(b[0]);
            shadowOf(wifi).setConnectionInfo(info);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals("rssi " + b[0], b[1], m.wifiRssi());
            assertEquals(1, m.wifiBo());
        }
        // Once Wi-Fi is off, the next connectivity broadcast sets wifiBo to 0.
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, m.wifiBo());
    }

    @Test
    public void networkClassFollowsTheNetworkType() {
        MainActivity m = AppRun.boot().main;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // EDGE is class 2, HSPAP is 3, LTE and TD_SCDMA are 4; NR and UNKNOWN both give 0.
        int[][] classes = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_HSPAP, 3},
                {TelephonyManager.NETWORK_TYPE_LTE, 4}, {TelephonyManager.NETWORK_TYPE_TD_SCDMA, 4},
                {TelephonyManager.NETWORK_TYPE_NR, 0}, {TelephonyManager.NETWORK_TYPE_UNKNOWN, 0}};
        for (int[] c : classes) {
            // No broadcast or idling is needed: each getNetworkClass call reads the type that is
            // set at that moment.
            shadowOf(tm).setNetworkType(c[0]);
            assertEquals("type " + c[0], c[1], m.getNetworkClass());
        }
    }
}

/*
 * Builds one process-wide UUID. The constructor loads it from preferences, then from a file under
 * the shared external directory, and otherwise makes a random one. It then writes the result back
 * to preferences. getUuid returns the UUID, and saveDeviceUuidToSD writes a given id to that file;
 * the constructor never writes the file itself.
 */
package com.zaldenia.sdk.common.util.uuid;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device UUID: kept in preferences and on external storage, so it survives a data wipe; made
 * once at random.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_KEY = "device_uuid";
    private static final String SD_DIR = "zaldenia/data";
    /**
     * volatile lets getUuid read the value outside the lock after another thread has set it.
     */
    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        synchronized (DeviceUuidFactory.class) {
            if (uuid != null) {
                return;
            }
            String id = SharedPreferenceTool.getSPTool().getString(PREFS_FILE, PREFS_KEY, context);
            if (TextUtils.isEmpty(id)) {
                byte[] data = FileUtil.loadFileFromSDCard(context,
                        FileUtil.getSDCardBaseDir() + File.separator + SD_DIR + File.separator + PREFS_KEY);
                id = data == null ? "" : new String(data, StandardCharsets.UTF_8).trim();
            }
            try {
                // An empty or malformed id throws here and is replaced by a random UUID.
                uuid = UUID.fromString(id);
            } catch (IllegalArgumentException e) {
                uuid = UUID.randomUUID();
            }
            SharedPreferenceTool.getSPTool().saveObjKey(PREFS_FILE, PREFS_KEY, uuid.toString(), context);
        }
    }

    /**
     * @return the device UUID (a fresh one if no factory was made yet)
     */
    public static UUID getUuid() {
        // Double-checked creation. A random id made here is kept, and a later constructor then
        // returns early without reading the stored one.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    uuid = UUID.randomUUID();
                }
            }
        }
        return uuid;
    }

    public static void saveDeviceUuidToSD(Context context, String deviceUuid) {
        if (!TextUtils.isEmpty(deviceUuid)) {
            FileUtil.saveFileToSDCardCustomDir(context, deviceUuid.getBytes(StandardCharsets.UTF_8), SD_DIR, PREFS_KEY);
        }
    }
}

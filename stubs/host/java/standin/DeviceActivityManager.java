/*
 * Part of the device stand-in: Robolectric's ActivityManager answers getProcessMemoryInfo with
 * null; this device reports each process's memory from the JVM's heap, in kB.
 */
package standin;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Runtime rt = Runtime.getRuntime();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPrivateDirty = (int) ((rt.totalMemory() - rt.freeMemory()) / 1024);
            infos[i].dalvikPss = infos[i].dalvikPrivateDirty;
            infos[i].dalvikSharedDirty = (int) (rt.freeMemory() / 1024);
        }
        return infos;
    }
}

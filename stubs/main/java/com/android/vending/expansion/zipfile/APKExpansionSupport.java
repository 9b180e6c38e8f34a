/*
 * Stand-in for Google's APK expansion zip library (com.android.vending.expansion.zipfile,
 * play_apk_expansion), which is not served. Only the member MainActivity calls: it finds the
 * expansion files by the library's naming rule and opens them as one ZipResourceFile.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    // The expansion files live in <external storage>/Android/obb/<package>/ (the app's obb dir).
    private final static String EXP_PATH = "/Android/obb/";

    /**
     * Opens main.<mainVersion>.<pkg>.obb and patch.<patchVersion>.<pkg>.obb, those of them that exist
     * (a version of 0 or less skips that file). Returns null when storage is not mounted or neither exists.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        String packageName = ctx.getPackageName();
        File expPath = new File(Environment.getExternalStorageDirectory().toString() + EXP_PATH + packageName);
        File main = new File(expPath, "main." + mainVersion + "." + packageName + ".obb");
        File patch = new File(expPath, "patch." + patchVersion + "." + packageName + ".obb");
        ZipResourceFile zip = null;
        if (mainVersion > 0 && main.isFile()) {
            zip = new ZipResourceFile(main);
        }
        if (patchVersion > 0 && patch.isFile()) {
            if (zip == null) {
                zip = new ZipResourceFile(patch);
            } else {
                zip.addPatchFile(patch);
            }
        }
        return zip;
    }
}

// Stand-in for com.steven:fileprovider8 (FileProvider8): only setIntentDataAndType, which this app
// calls to hand a downloaded APK to the installer.
package com.steven.fileprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileProvider8 {

    /**
     * Points intent at file (a file: URI) with the given MIME type and grants read (and write)
     * access to the receiver.
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        // This is always a file: URI, while the library gives a content: URI from Android 7 on.
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writeAble) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}

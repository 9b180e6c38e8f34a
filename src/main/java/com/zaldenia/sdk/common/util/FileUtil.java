package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on external storage (the SDK's data survives an app data wipe there).
 */
public class FileUtil {

    /**
     * Paths under this root need storage permission to read or write.
     */
    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @return the file's bytes, or null when it is absent or unreadable
     */
    public static byte[] loadFileFromSDCard(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked for, so the loop runs until the buffer is
            // full or the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes data to &lt;sd card&gt;/dir/fileName, creating dir.
     */
    public static boolean saveFileToSDCardCustomDir(Context context, byte[] data, String dir, String fileName) {
        return write(new File(getSDCardBaseDir(), dir), fileName, data);
    }

    /**
     * Writes data to the app's own cache dir on external storage.
     */
    public static boolean saveFileToSDCardPrivateCacheDir(byte[] data, String fileName, Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir is null when external storage is unavailable; in that case nothing
        // is written and false is returned.
        return dir != null && write(dir, fileName, data);
    }

    public static boolean removeFileFromSDCard(String filePath) {
        File file = new File(filePath);
        // Returns false both when the file is absent and when deleting it fails.
        return file.exists() && file.delete();
    }

    private static boolean write(File dir, String fileName, byte[] data) {
        // An existing dir is used as it is; returns false when the dir cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // An existing file of that name is overwritten, not appended to.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil write " + fileName + ": " + e.getMessage());
            return false;
        }
    }
}

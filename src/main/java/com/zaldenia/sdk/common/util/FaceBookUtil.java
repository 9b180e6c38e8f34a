/*
 * Computes a key hash from the first signing certificate of the running package: the SHA-1 digest
 * of its bytes, Base64 encoded on one line.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class FaceBookUtil {

    /**
     * @return the Facebook key hash (Base64 SHA-1 of the app's signing certificate), or "" when unknown
     */
    public static String getSha(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed. Any failure, including a package lookup failure,
            // is logged and falls through to "".
            if (info.signatures != null && info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                // The algorithm name "SHA" selects SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            LogUtil.e("getSha: " + e.getMessage());
        }
        return "";
    }
}

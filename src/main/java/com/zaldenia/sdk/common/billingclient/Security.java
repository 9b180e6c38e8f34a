/*
 * Checks that a purchase's signed JSON carries the given Base64 signature under the app's Base64
 * X.509 RSA public key. A missing or malformed key is thrown as IOException, while missing data or
 * any signature failure returns false. Callers must handle both outcomes.
 */
package com.zaldenia.sdk.common.billingclient;

import android.text.TextUtils;
import android.util.Base64;

import com.zaldenia.sdk.common.util.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks Google Play purchase signatures (SHA1withRSA, the app's Base64 public key).
 */
public class Security {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * @return true when signature signs signedData under base64PublicKey
     * @throws IOException when the key is missing or is not a valid RSA public key
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // A missing key is a setup fault and is thrown, unlike bad purchase data, which only
        // yields false.
        if (TextUtils.isEmpty(base64PublicKey)) {
            throw new IOException("Purchase verification failed: no public key");
        }
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            LogUtil.e("Purchase verification failed: missing data");
            return false;
        }
        // Called outside the try, so a malformed key surfaces as IOException instead of false.
        PublicKey key = generatePublicKey(base64PublicKey);
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // Invalid Base64 in the signature throws IllegalArgumentException, which the catch
            // below turns into false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.e("Purchase signature check failed: " + e);
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo encoding of the key.
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            // Bad Base64 and bad key bytes are both wrapped, so callers see one exception type.
            throw new IOException("Invalid key: " + e.getMessage(), e);
        }
    }
}

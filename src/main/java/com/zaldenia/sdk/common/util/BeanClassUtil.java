/*
 * Converts an object to Base64 text through Java serialization and back. Failures are logged, not
 * thrown: writing gives "" and reading gives null. The bean and everything it references must be
 * Serializable, or writing fails.
 */
package com.zaldenia.sdk.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable bean to and from Base64 text (for storing it in preferences).
 */
public class BeanClassUtil {

    public static String setBase64Bean(Object bean) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            // NO_WRAP keeps the text on one line, and decoding uses the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("setBase64Bean: " + e.getMessage());
            return "";
        }
    }

    /**
     * @return the bean, or null when text does not decode
     */
    public static Object getBase64Bean(String text) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil.e("getBase64Bean: " + e.getMessage());
            return null;
        }
    }
}

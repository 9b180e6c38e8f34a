/*
 * Reads and writes the system clipboard's primary clip as plain text. A missing clipboard service
 * reads as empty and makes a write do nothing.
 */
package com.zaldenia.sdk.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard text.
 */
public class CopyTool {

    /**
     * @return the clipboard's text, or "" when it holds none
     */
    public static String getClipeBoardContent(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. coerceToText turns a non-text item, such as a URI, into
        // text.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * Puts text (null as "") on the clipboard.
     */
    public static void CopyString(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}

/*
 * Stand-in for Unity's engine view (com.unity3d.player.UnityPlayer), which is not rebuilt here.
 * It is a plain FrameLayout; UnitySendMessage prints each message and records it, so the start
 * and the tests can see what the Java side sends to the game's C# objects.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** The activity that hosts the player; set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    /** Every message sent to Unity, oldest first, as "gameObject|method|message". */
    public static final List<String> SENT = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "|" + method + "|" + message;
        synchronized (SENT) {
            SENT.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}

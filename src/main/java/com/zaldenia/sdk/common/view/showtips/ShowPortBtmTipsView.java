package com.zaldenia.sdk.common.view.showtips;

import android.content.Context;

/**
 * Portrait tip for a bottom button: above the target, to its right.
 */
public class ShowPortBtmTipsView extends ShowTipsView {
    public ShowPortBtmTipsView(Context context) {
        super(context);
        tipAbove = true;
        // False puts the arrow and tip to the right of the ring's edge.
        arrowLeft = false;
    }
}

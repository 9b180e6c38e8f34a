package com.zaldenia.sdk.common.view.showtips;

import android.content.Context;

/**
 * Landscape tip for a bottom button: above the target, to its left.
 */
public class ShowLPBtmTipsView extends ShowTipsView {
    public ShowLPBtmTipsView(Context context) {
        super(context);
        // Arrow and tip go above the ring and extend to its left.
        tipAbove = true;
        arrowLeft = true;
    }
}

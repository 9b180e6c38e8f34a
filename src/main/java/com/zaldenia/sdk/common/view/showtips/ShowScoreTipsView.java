package com.zaldenia.sdk.common.view.showtips;

import android.content.Context;

/**
 * Landscape points tip: below the target, pointing back to its left.
 */
public class ShowScoreTipsView extends ShowTipsView {
    public ShowScoreTipsView(Context context) {
        super(context);
        // False draws the arrow and tip below the ring, with the texts under the tip.
        tipAbove = false;
        arrowLeft = true;
    }
}

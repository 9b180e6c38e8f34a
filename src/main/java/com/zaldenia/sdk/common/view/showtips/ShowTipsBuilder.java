package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.view.View;

/**
 * Fluent builder for the portrait ShowTipsView (tip below the target); setters write straight into
 * the one view made in the constructor.
 */
public class ShowTipsBuilder {
	ShowTipsView showtipsView;

	public ShowTipsBuilder(Activity activity) {
		// The placement flags keep their defaults: tip below the target, arrow to the right.
		showtipsView = new ShowTipsView(activity);
	}

	public ShowTipsBuilder setTarget(View target) {
		showtipsView.setTarget(target);
		return this;
	}

	public ShowTipsBuilder setBitmapRes(int bmp) {
		showtipsView.setBitmapRes(bmp);
		return this;
	}

	public ShowTipsBuilder setDescriptionBitmapRes(int bmp) {
		showtipsView.setDescriptionBitmapRes(bmp);
		return this;
	}

	public ShowTipsBuilder setDelay(int delayMillis) {
		showtipsView.setDelay(delayMillis);
		return this;
	}

	/**
	 * Always returns the one view made in the constructor, so setter calls after build still
	 * change it.
	 */
	public ShowTipsView build() {
		return showtipsView;
	}
}

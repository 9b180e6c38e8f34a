/*
 * Chainable builder around a single ShowLPBtmTipsView. The view is created in the constructor from
 * the passed Activity. Each setter forwards its value unchanged to that view and returns this.
 * build returns that same object, so any setter called afterwards keeps changing the view already
 * handed out, and repeated build calls share one view. Nothing is validated or defaulted in this
 * class.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.view.View;

public class ShowTipsLPBtmBuilder {
	/**
	 * The only state of the builder; every setter writes into this one view.
	 */
	ShowLPBtmTipsView showtipsView;

	public ShowTipsLPBtmBuilder(Activity activity) {
		showtipsView = new ShowLPBtmTipsView(activity);
	}

	public ShowTipsLPBtmBuilder setTarget(View target) {
		showtipsView.setTarget(target);
		return this;
	}

	public ShowTipsLPBtmBuilder setTarget(View target, int deltaXPixel,
                                          int deltaYPixel, int radiusPixel) {
		showtipsView.setTarget(target, deltaXPixel, deltaYPixel, radiusPixel);
		return this;
	}

	/**
	 * No new object is made here; the caller receives the view the setters configured.
	 */
	public ShowLPBtmTipsView build() {
		return showtipsView;
	}

	public ShowTipsLPBtmBuilder setTitle(String title) {
		showtipsView.setTitle(title);
		return this;
	}

	public ShowTipsLPBtmBuilder setBitmapRes(int bmp) {
		showtipsView.setBitmapRes(bmp);
		return this;
	}

	public ShowTipsLPBtmBuilder setDescriptionBitmapRes(int bmp) {
		showtipsView.setDescriptionBitmapRes(bmp);
		return this;
	}

	public ShowTipsLPBtmBuilder setDescription(String description) {
		showtipsView.setDescription(description);
		return this;
	}

	/**
	 * Makes two calls: the one-time flag is switched on, then id is recorded on the view.
	 */
	public ShowTipsLPBtmBuilder displayOneTime(int id) {
		showtipsView.setDisplayOneTime(true);
		showtipsView.setDisplayOneTimeID(id);
		return this;
	}

	public ShowTipsLPBtmBuilder setCallback(ShowTipsViewInterface callback) {
		showtipsView.setCallback(callback);
		return this;
	}

	public ShowTipsLPBtmBuilder setDelay(int delayMillis) {
		showtipsView.setDelay(delayMillis);
		return this;
	}

	public ShowTipsLPBtmBuilder setTitleColor(int titlecolor) {
		showtipsView.setTitle_color(titlecolor);
		return this;
	}

	public ShowTipsLPBtmBuilder setDescriptionColor(int infoColor) {
		showtipsView.setDescription_color(infoColor);
		return this;
	}

	public ShowTipsLPBtmBuilder setBackgroundColor(int backgroundColor) {
		showtipsView.setBackground_color(backgroundColor);
		return this;
	}

	public ShowTipsLPBtmBuilder setCircleColor(int circleColor) {
		showtipsView.setCircleColor(circleColor);
		return this;
	}
}

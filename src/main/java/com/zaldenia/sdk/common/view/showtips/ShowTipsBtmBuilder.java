/*
 * Fluent builder for a ShowPortBtmTipsView. The constructor creates the view from the given
 * Activity at once. Every setter passes its argument straight to that view and returns this, so
 * calls can be chained. build hands back the same instance the setters have been changing, so
 * setters called after build still alter it, and calling build twice yields one shared view. No
 * checks or defaults are applied here.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.view.View;

public class ShowTipsBtmBuilder {
	/**
	 * Created once per builder in the constructor; all setters write into this one view.
	 */
	ShowPortBtmTipsView showtipsView;

	public ShowTipsBtmBuilder(Activity activity) {
		showtipsView = new ShowPortBtmTipsView(activity);
	}


	public ShowTipsBtmBuilder setTarget(View target) {
		showtipsView.setTarget(target);
		return this;
	}

	public ShowTipsBtmBuilder setTarget(View target, int deltaXPixel,
                                        int deltaYPixel, int radiusPixel) {
		showtipsView.setTarget(target, deltaXPixel, deltaYPixel, radiusPixel);
		return this;
	}

	/**
	 * Returns the existing view rather than a copy or a new one.
	 */
	public ShowPortBtmTipsView build() {
		return showtipsView;
	}

	public ShowTipsBtmBuilder setTitle(String title) {
		showtipsView.setTitle(title);
		return this;
	}

	public ShowTipsBtmBuilder setBitmapRes(int bmp) {
		showtipsView.setBitmapRes(bmp);
		return this;
	}

	public ShowTipsBtmBuilder setDescriptionBitmapRes(int bmp) {
		showtipsView.setDescriptionBitmapRes(bmp);
		return this;
	}

	public ShowTipsBtmBuilder setDescription(String description) {
		showtipsView.setDescription(description);
		return this;
	}

	/**
	 * Sets two values on the view: it turns the one-time flag on and stores id alongside it.
	 */
	public ShowTipsBtmBuilder displayOneTime(int id) {
		showtipsView.setDisplayOneTime(true);
		showtipsView.setDisplayOneTimeID(id);
		return this;
	}

	public ShowTipsBtmBuilder setCallback(ShowTipsViewInterface callback) {
		showtipsView.setCallback(callback);
		return this;
	}

	public ShowTipsBtmBuilder setDelay(int delayMillis) {
		showtipsView.setDelay(delayMillis);
		return this;
	}

	public ShowTipsBtmBuilder setTitleColor(int titlecolor) {
		showtipsView.setTitle_color(titlecolor);
		return this;
	}

	public ShowTipsBtmBuilder setDescriptionColor(int infoColor) {
		showtipsView.setDescription_color(infoColor);
		return this;
	}

	public ShowTipsBtmBuilder setBackgroundColor(int backgroundColor) {
		showtipsView.setBackground_color(backgroundColor);
		return this;
	}

	public ShowTipsBtmBuilder setCircleColor(int circleColor) {
		showtipsView.setCircleColor(circleColor);
		return this;
	}
}

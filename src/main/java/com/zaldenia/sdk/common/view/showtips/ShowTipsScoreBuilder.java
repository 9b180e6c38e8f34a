/*
 * Chainable builder that configures one ShowScoreTipsView. The constructor builds the view
 * immediately from the supplied Activity. Every setter relays its argument to the view as given
 * and returns this. build returns the view itself, not a snapshot, so later setter calls still
 * reach it, and calling build again returns the same object. No input checks or defaults exist at
 * this level.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.view.View;

public class ShowTipsScoreBuilder {
	/**
	 * Made once in the constructor; all configuration writes go into this view.
	 */
	ShowScoreTipsView showtipsView;

	public ShowTipsScoreBuilder(Activity activity) {
		showtipsView = new ShowScoreTipsView(activity);
	}

	public ShowTipsScoreBuilder setTarget(View target) {
		showtipsView.setTarget(target);
		return this;
	}

	public ShowTipsScoreBuilder setTarget(View target, int deltaXPixel,
                                          int deltaYPixel, int radiusPixel) {
		showtipsView.setTarget(target, deltaXPixel, deltaYPixel, radiusPixel);
		return this;
	}

	/**
	 * Hands out the same instance the setters have been writing into.
	 */
	public ShowScoreTipsView build() {
		return showtipsView;
	}

	public ShowTipsScoreBuilder setTitle(String title) {
		showtipsView.setTitle(title);
		return this;
	}

	public ShowTipsScoreBuilder setBitmapRes(int bmp) {
		showtipsView.setBitmapRes(bmp);
		return this;
	}

	public ShowTipsScoreBuilder setDescriptionBitmapRes(int bmp) {
		showtipsView.setDescriptionBitmapRes(bmp);
		return this;
	}

	public ShowTipsScoreBuilder setDescription(String description) {
		showtipsView.setDescription(description);
		return this;
	}

	/**
	 * Both the one-time flag and its id are set; the flag is always passed as true.
	 */
	public ShowTipsScoreBuilder displayOneTime(int id) {
		showtipsView.setDisplayOneTime(true);
		showtipsView.setDisplayOneTimeID(id);
		return this;
	}

	public ShowTipsScoreBuilder setCallback(ShowTipsViewInterface callback) {
		showtipsView.setCallback(callback);
		return this;
	}

	public ShowTipsScoreBuilder setDelay(int delayMillis) {
		showtipsView.setDelay(delayMillis);
		return this;
	}

	public ShowTipsScoreBuilder setTitleColor(int titlecolor) {
		showtipsView.setTitle_color(titlecolor);
		return this;
	}

	public ShowTipsScoreBuilder setDescriptionColor(int infoColor) {
		showtipsView.setDescription_color(infoColor);
		return this;
	}

	public ShowTipsScoreBuilder setBackgroundColor(int backgroundColor) {
		showtipsView.setBackground_color(backgroundColor);
		return this;
	}

	public ShowTipsScoreBuilder setCircleColor(int circleColor) {
		showtipsView.setCircleColor(circleColor);
		return this;
	}
}

/*
 * Shows a full-screen splash image over the Unity activity and fades it out on request, through
 * one shared instance. onCreate posts onShowSplash to the UI thread, which decodes an asset into
 * an ImageView inside a white RelativeLayout laid over the content and fades it in. onHideSplash,
 * also run on the UI thread, fades that layout out and then sets it GONE. The fields bgView,
 * mLayout and isHide are the shared state: once a splash exists or a hide has run, show calls do
 * nothing, and hide acts only once.
 */
package com.belrevex.ft;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class UnitySplashSDK {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile UnitySplashSDK mInstance = null;
	public static UnitySplashSDK getInstance() {
		if (mInstance == null) {
			synchronized (UnitySplashSDK.class) {
				if (mInstance == null) {
					mInstance = new UnitySplashSDK();
				}
			}
		}
		return mInstance;
	}
	private ImageView bgView = null;
	private UnityPlayer mUnityPlayer = null;
	
	public void onCreate(final MainActivity activity, Bundle savedInstanceState){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			// Shows only when no splash was built and no hide has run yet, so a hide that
    			// arrives first cancels the splash.
    			if(bgView == null && mLayout == null && !isHide)
    				onShowSplash(activity, "texture/splash.png");
    		}
    	});
	}
	
	private Animation GetFadeInAnimation()
	{
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator()); // 设置快速开始慢速结束
		// With the 500 ms start offset the image becomes fully visible about 2000 ms after the
		// animation starts.
		fadeIn.setDuration(1500);
		fadeIn.setStartOffset(500);
		AnimationSet  animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		return animation;		
	}
	private Animation GetFadeOutAnimation()
	{
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator()); // 设置慢速开始快速结束
		fadeOut.setStartOffset(0);
		fadeOut.setDuration(500);
		AnimationSet  animation = new AnimationSet(false);
		animation.addAnimation(fadeOut);
		return animation;
		
	}
	
	RelativeLayout mLayout;
	public void onShowSplash(MainActivity mActivity, String imageFileName){
		if(bgView != null || mLayout != null || isHide)
			return;
		try {
			byte[] buffer;  
            Bitmap bitmap;  
              
            buffer = mActivity.getFromAssetss(imageFileName);  
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        	// mLayout and bgView are assigned before addContentView, so if a later step throws
        	// they stay non-null and the guard at the top blocks any retry.
        	mLayout = new RelativeLayout(mActivity); 
        	mLayout.setBackgroundColor(0xFFFFFFFF);

        	bgView = new ImageView(mActivity);
        	ViewGroup.LayoutParams lpFull = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	            		LinearLayout.LayoutParams.FILL_PARENT);
	        bgView.setScaleType(ScaleType.CENTER_CROP);
        	mLayout.addView(bgView, lpFull);
        	
        	bgView.setImageBitmap(bitmap);
        	
        	Animation animation = GetFadeInAnimation();
            mLayout.startAnimation(animation);
            mLayout.setVisibility(View.VISIBLE);
        	mActivity.addContentView(mLayout, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        			LinearLayout.LayoutParams.FILL_PARENT));
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	Boolean isHide = false;
	public void onHideSplash(){
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	    		public void run() {
	    			if(isHide)
	    				return;
	    			// Set before the view check so repeated calls, and any later onShowSplash,
	    			// return early.
	    			isHide = true;
	    			if(bgView != null && mLayout != null){
		    			Animation animation = GetFadeOutAnimation();
				        animation.setAnimationListener(new AnimationListener() {
							
				            public void onAnimationStart(Animation animation) {  
				            	Log.d("Splash", "自定义闪屏-fadeout-开始");
				            }  
				              
				            public void onAnimationRepeat(Animation animation) { 
				                
				            }  
				              
				            public void onAnimationEnd(Animation animation) {  
				            	Log.d("Splash", "自定义闪屏-fadeout-结束");
				            	// The view stays in the tree but takes no space
				            	// once it has faded out.
				            	mLayout.setVisibility(View.GONE); 
				            }
				        });
				        // Clearing first stops a fade-in that may still be running, so the 500 ms
				        // fade-out replaces it and starts from full opacity.
				        mLayout.clearAnimation(); 
				        mLayout.startAnimation(animation);
	    			}
	    		}
	    	});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

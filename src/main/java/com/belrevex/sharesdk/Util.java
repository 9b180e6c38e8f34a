/*
 * Shares an image file to one of several social apps from a Unity game, and checks whether those
 * apps are installed. Both public methods map an integer type to a target package and activity
 * through a static table; share sends an explicit ACTION_SEND intent from the current Unity
 * activity, while hasAppInstalled scans the installed packages.
 */
package com.belrevex.sharesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class Util {
    private static final int Unknown = 0;
	private static final int SinaWeibo = 1;
	private static final int QZone = 6;
	private static final int QQ = 24;
	private static final int WeChat = 22;
	private static final int WeChatMoments = 23;

	static class ShareInfo {
		private String mPackageName;
		private String mActivityName;
		public ShareInfo(String packageName, String activityName) {
			mPackageName = packageName;
			mActivityName = activityName;
		}
		
		public String getPackageName() {
			return mPackageName;
		}
		
		public String getActivityName() {
			return mActivityName;
		}
	}
	
	/**
	 * Filled once in the static block and keyed by the constants above, so any other type, such as
	 * 0, has no entry.
	 */
	private static Hashtable<Integer, ShareInfo> m_ShareSDKTable = new Hashtable<Integer, ShareInfo>();
	
	static {
		m_ShareSDKTable.put(SinaWeibo, new ShareInfo("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
		m_ShareSDKTable.put(QZone, new ShareInfo("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
		m_ShareSDKTable.put(QQ, new ShareInfo("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
		// Both WeChat types map to one package, so hasAppInstalled gives the same answer for 22
		// and 23.
		m_ShareSDKTable.put(WeChat, new ShareInfo("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
		m_ShareSDKTable.put(WeChatMoments, new ShareInfo("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
	}
	
	public static void share(String filePath, int sdkType) throws Exception{
		ShareInfo shareInfo = m_ShareSDKTable.get(sdkType);
		// An unmapped type is rejected before the file is checked.
		if(shareInfo == null) {
			throw new Exception("不支持的SDK类型:" + sdkType);
		}
		
		File file = new File(filePath);
		if(!file.exists())
			throw new Exception("文件不存在:" + filePath);

		detectFileUriExposure();
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(shareInfo.getPackageName(), shareInfo.getActivityName());
		intent.setComponent(comp);  
		intent.setAction(Intent.ACTION_SEND);  
		intent.setType("image/*");  
		intent.putExtra(Intent.EXTRA_STREAM, uri);  
		// With an explicit component no chooser appears; if that activity is absent, startActivity
		// throws ActivityNotFoundException.
		UnityPlayer.currentActivity.startActivity(intent);
	}
	
	public static boolean hasAppInstalled(int sdkType) {
		ShareInfo shareInfo = m_ShareSDKTable.get(sdkType);
		if(shareInfo == null)
			return false;
		
		return isAppAvilible(shareInfo.getPackageName());
	}

	private static boolean isAppAvilible(String packageName){
		Context context = UnityPlayer.currentActivity;
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
		if(packageInfo != null) {
			for (int i = 0; i < packageInfo.size(); i++) {
				String pn = packageInfo.get(i).packageName;
				// Only an exact, case-sensitive package name match counts.
				if (pn.equals(packageName))
					return true;
			}
		}

		return false;
	}

	// Installs a fresh VM policy so that file:// URIs can be passed to other apps
    private static void detectFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The builder has no detections set at build time, so this replaces any earlier VM policy
        // with one that detects nothing.
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }
}

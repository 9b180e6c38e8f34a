/*
 * Hosts the Unity player as the app's Android activity and bridges Unity to a channel SDK
 * (FusionSDK), device state and the file system. Startup runs as a chain. onCreate checks external
 * storage, renameObbFile fixes expansion file names, missing storage permissions are requested,
 * and AfterOnCreate then opens the expansion zip, initializes the SDKs and registers the battery,
 * Wi-Fi and phone-state listeners. Unity calls the public methods by name. SDK outcomes come back
 * through the static callback methods, which build a JSON result and send it to the Unity object
 * and method names that doInit stored in static fields. Listeners keep instance fields current,
 * and the getter methods return them to Unity on demand.
 */
package com.belrevex.ft;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Unity's player activity, so mUnityPlayer and the game view come from the superclass. The
 * static fields (_activity, callback names, initStatus, the zip handle) are shared by all
 * instances and hold whatever the most recently created activity or callback stored.
 */
public class MainActivity extends UnityPlayerActivity {

    private static final boolean DEBUG = false;
    /**
     * Kept because SDKStartup may run only after a later permission grant, long after onCreate
     * returned, and it still needs the original bundle for the splash and channel SDKs.
     */
    static Bundle savedInstanceStateBundle;
    /**
     * Set by LoadObb when a main or patch expansion file exists at the expected path;
     * getAssetBytes then reads from zipFile instead of the APK's AssetManager.
     */
    static boolean isUseObb = false;
    private static ZipResourceFile zipFile = null;
    /**
     * Returned unchanged by GetCountryCode4LuZhu; nothing in this class assigns a value other than
     * this default of 1.
     */
    public static int countryCode = 1;
    /**
     * Filled lazily by the non-expansion branch of getAssetBytes; until then isAssetExists cannot
     * probe any file and answers false.
     */
    private static AssetManager sAssetManager = null;
    /**
     * Caches isAssetExists answers per asset path, negatives included, so each path is opened at
     * most once after sAssetManager exists.
     */
    private static Hashtable<String, Boolean> mFileTable = new Hashtable<String, Boolean>();
    /**
     * Assigned in onCreate so the static SDK callbacks and every FusionSDK call have an activity
     * to pass.
     */
    private static Activity _activity = null;
    private static String TAG = "MainActivity";

    /**
     * One key/value pair that toResultData adds to the result JSON next to resultCode; a pair with
     * a null key or value is left out.
     */
    private static class Entry {
        private String key;
        private Object value;

        public Entry(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Records how the FusionSDK init ended so doInit can replay the outcome if Unity registers its
     * callbacks after the SDK has finished.
     */
    enum InitStatus {
        INITING,
        SUCCESS,
        FAIL
    }

    /**
     * resultCode values placed in the JSON sent to Unity; the receiving script tells init, login,
     * logout, pay and exit outcomes apart only by these numbers.
     */
    private static final int Type_Init_Fail = 1;
    private static final int Type_Init_Success = 2;
    private static final int Type_Login_Fail = 3;
    private static final int Type_Login_Success = 4;
    private static final int Type_Logout = 5;
    private static final int Type_Pay_Fail = 6;
    private static final int Type_Pay_Success = 7;
    private static final int Type_Exit_Channel = 8;
    private static final int Type_Exit_Game = 9;
    private static final int Type_GetServers_Success = 10;
    private static final int Type_GetServers_Fail = 11;
    private static final int Type_SelectServer_Success = 12;
    private static final int Type_SelectServer_Fail = 13;

    private static InitStatus initStatus = InitStatus.INITING;

    /**
     * Unity object and method names set by doInit (exitCallback by doExit) and read by the static
     * callbacks. They are empty strings until set; onInitSuccess and onInitFail skip sending while
     * initCallback is empty, but the login, pay, logout and exit callbacks send regardless.
     */
    private static String SDKListening = "";
    private static String initCallback = "";
    private static String loginCallback = "";
    private static String payCallback = "";
    private static String onMaintenanceCallback = "";
    private static String qqHuLianCallback = "";
    private static String exitCallback = "";
    private static String initCallbackParam = "";

    private RelativeLayout mSuperbgLayout;
    /**
     * Request codes for startActivityForResult that onActivityResult dispatches on: PHOTO_PICK
     * leads into PHOTO_CROP, and REQUEST_APP_SETTINGS marks the return from the system app-details
     * screen.
     */
    private static final int PHOTO_PICK = 666666;
    public static final int PHOTO_CROP = 777777;
    public static final int NONE = 10000;
    public static final String IMAGE_UNSPECIFIED ="image/*";
    private static final int REQUEST_APP_SETTINGS = 0x100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is stashed before any branch below, because the branch that reaches
        // SDKStartup may run from a later callback.
        savedInstanceStateBundle = savedInstanceState;

        _activity = this;

        //底下的程序碼是需要再UnityPlayerActivity.onCreate之後再執行
        if (!CheckMediaMounted()) {
            // Without mounted storage nothing else starts; the dialog sends the user to settings,
            // and onActivityResult repeats this check when they come back.
            showPermissionRequestDialog();
        } else {
            AfterCheckMediaMounted();
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount, a removed card or a shared state all return
     * false and stop startup.
     */
    private boolean CheckMediaMounted(){
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }
        return true;
    }

    /**
     * The rename pass doubles as the storage-access probe: if it sets needRequestStorePermission,
     * startup waits on RequestStorePermission instead of calling AfterOnCreate.
     */
    private void AfterCheckMediaMounted(){
        //底下的程序碼是需要在UnityPlayerActivity.onCreate之後再執行
        RenameObbFun();

        if(!needRequestStorePermission) {
            AfterOnCreate();
        }else {
            RequestStorePermission();
        }
    }
    /**
     * Set by renameObbFile when the OBB directory cannot be listed, the rename fails or an
     * exception occurs; RenameObbFun resets it at the start of each pass.
     */
    boolean needRequestStorePermission = false;

    private void RenameObbFun() {
        // Cleared first, so the flag reflects only this pass; a stale value from a previous pass
        // would otherwise block AfterOnCreate.
        needRequestStorePermission = false;
        renameObbFile("main");
        if(!needRequestStorePermission) {
            // The patch file is handled only if the main pass succeeded; otherwise the flag stays
            // set and permissions are requested.
            renameObbFile("patch");
        }
    }

    private void RequestStorePermission(){
        // Asks only for the storage permissions not yet held. If both are already granted it goes
        // straight to AfterOnCreate, so a rename that still fails after a grant does not loop:
        // onAllGranted retries the rename, lands back here, finds both granted and proceeds.
        // Partial grants and refusals only log, leaving startup waiting.
        boolean readPermission = MkPermissionHandler.getInstance().checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean writePermission = MkPermissionHandler.getInstance().checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissionDecList1 = new ArrayList<>();
        Map<String, String> permissionTipMap = new HashMap<>();
        if(!readPermission){
            permissionDecList1.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionTipMap.put(Manifest.permission.READ_EXTERNAL_STORAGE,"需要读取权限");
        }
        if(!writePermission){
            permissionDecList1.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionTipMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"需要读取权限");
        }
        // Empty list means both permissions are held; startup continues even if the last rename
        // pass failed.
        if(permissionDecList1.size() <= 0){
            AfterOnCreate();
        }else {
            String[] permissionList = new String[permissionDecList1.size()];
            permissionDecList1.toArray(permissionList);
            MkPermissionHandler.getInstance().requestSelfPermission(this, permissionList, permissionTipMap, new IMkPermissionCallback() {
                @Override
                public void onAllGranted() {
                    Log.i("MkPermission, onAllGranted", "Granted all permissions");
                    RenameObbFun();

                    if(!needRequestStorePermission) {
                        AfterOnCreate();
                    }else {
                        RequestStorePermission();
                    }
                }
                @Override
                public void onGranted(List<String> permissionDecList) {
                    Log.i("MkPermission, onGranted", permissionDecList.toString());
                }
                @Override
                public void onRefused(List<String> permissionDecList) {
                    Log.e("MkPermission, onRefused", permissionDecList.toString());
                }
            });
        }
    }

    private void AfterOnCreate(){
        // Expansion files, splash and channel SDK come up before the device listeners are
        // registered.
        SDKStartup();

        Log.d(TAG, "onCreate Called5:" + Thread.currentThread().getId());
        registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // tel being non-null after this point is what onDestroy uses to know the receivers and
        // phone listener were registered.
        tel = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        // Both event kinds are requested, but only service-state changes update is3Ghave;
        // signal-strength events just call super.
        tel.listen(telepLister, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);

        registerReceiver(WifiLinster, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // Avatar flow paths in the app's external files directory: the picked image is copied to
        // facePathTmp and the cropped result is written to facePath.
        facePath = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName()+"/files/"+"face.png";
        facePathTmp = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName()+"/files/"+"faceTmp.png";

        SetNotchScreen();
    }

    private void showPermissionRequestDialog() {
        // Non-cancelable dialog whose only button opens this app's system settings page; the
        // return arrives in onActivityResult as REQUEST_APP_SETTINGS, which re-checks storage and
        // either resumes startup or shows this dialog again. The negative branch would kill the
        // process.
        DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                android.os.Process.killProcess(android.os.Process.myPid());
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent myAppSettings =
                                        new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + getPackageName()));
                                startActivityForResult(myAppSettings,REQUEST_APP_SETTINGS);
                                break;
                        }
                    }
                };

        new AlertDialog.Builder(this)
                .setMessage( "需要讀寫外部存儲空間許可權")
                .setPositiveButton("OK", dialogClickListener)
                .setCancelable(false)
                .show();
    }

    private void renameObbFile(String filePrefix) {
        // Expects the file at <obbDir>/<prefix>.<versionCode>.<package>.obb. If it is missing, the
        // first listed file in the OBB directory whose name starts with the prefix and ends in
        // "obb" is renamed to that name, e.g. main.5.<package>.obb becomes main.7.<package>.obb
        // when versionCode is 7. If the directory does not exist, nothing is renamed and the flag
        // is untouched.
        File fBaseObbDir = getObbDir();
        final String packageName = getPackageName();
        // Falls back to 1 when the package info lookup throws, so the expected name then ends up
        // as <prefix>.1.<package>.obb.
        int versionCode = 1;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) { }

        File targetFile;
        boolean obbExists;
        try {
            targetFile = new File(fBaseObbDir, filePrefix + "." + versionCode + "." + packageName + ".obb");
            obbExists = targetFile.exists();
        } catch (Exception e) {
            //讀寫外部存儲權可啟用後，才能往下一步配置
            needRequestStorePermission = true;
            return;
        }

        // An existing target needs no work; a missing directory leaves nothing to rename.
        if (!obbExists && fBaseObbDir.exists()) {
            File[] fileList = fBaseObbDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(filePrefix) && filename.endsWith("obb");
                }
            });
            // A null listing means the directory could not be read, which is treated as missing
            // storage access.
            if (fileList == null) {
                //讀寫外部存儲權可啟用後，才能往下一步配置
                needRequestStorePermission = true;
            } else {
                try {
                    if (fileList != null && fileList.length > 0) {
                        // listFiles gives no ordering, so with several matching files the one
                        // renamed is whichever the array holds first.
                        boolean success = fileList[0].renameTo(targetFile);
                        if (!success) {
                            //讀寫外部存儲權可啟用後，才能往下一步配置
                            needRequestStorePermission = true;
                            return;
                        }
                    }
                    // Reached after a successful rename or when no candidate file exists; an empty
                    // listing is not treated as a permission problem.
                    needRequestStorePermission = false;
                } catch (Exception e) {
                    //讀寫外部存儲權可啟用後，才能往下一步配置
                    needRequestStorePermission = true;
                }
            }
        }
    }

    public int GetCountryCode4LuZhu(){
        return countryCode;
    }

    private static void InitCountryCode4LuZhu(){
        // Calls the SDK's ext method only when isSupportMethod reports it; this method itself
        // never changes countryCode.
        if (FusionSDK.getInstance().isSupportMethod("getCountryCode4LuZhu")) {
            FusionSDK.getInstance().callExtMethod(_activity, "getCountryCode4LuZhu");
        }
    }

    public void GetPermissions(){
        // Entry point for Unity; checks write-storage permission and starts a request if it is
        // missing, discarding GetPermission's boolean.
        GetPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void SDKStartup(){
        // LoadObb runs first so isUseObb and zipFile are set before either SDK starts;
        // FusionSDK.onCreate follows its init call.
        LoadObb();
        UnitySplashSDK.getInstance().onCreate(this, savedInstanceStateBundle);
        initSDK();
        FusionSDK.getInstance().onCreate(_activity,savedInstanceStateBundle);
    }

    private void LoadObb(){
        Log.d(TAG, "LoadObb");

        // Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb and the
        // matching patch path, using the current versionCode for both, and sets isUseObb if either
        // file exists.
        Context context = getApplication();      //取得應用程式環境及屬性
        String packageName = getApplicationContext().getPackageName();   //取得應用程式套件名

        //Unity3d apk 擴展文件組合規則
        //main.<expansion-version>.<Android.Package>.obb
        //patch.<main-version>.<Android.Package>.obb


        String EXP_PATH = "/Android/obb/";                              //擴展文件存放目錄
        File root = Environment.getExternalStorageDirectory();           //取得外部儲存裝置的目錄
        File expPath = new File(root.toString() + EXP_PATH + packageName);  //建立擴展文件存放目錄

        String obbPath;     //主擴展文件存放路徑字串
        String patchObbPath;    //次擴展文件存放路徑字串
        Boolean obbMainFileExists = false;      //主擴展文件是否存在
        Boolean obbPatchFileExists = false;     //次擴展文件是否存在

        //讀取擴展文件存在狀態
        try {
            // An exception anywhere in this block is only printed, leaving isUseObb and zipFile as
            // they were (false and null on a first run).
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int versionCode = pi.versionCode;   //取得應用程式版本號(Key)

            //建立主擴展文件路徑(路徑+版本號)
            obbPath = expPath +  File.separator + "main." + versionCode + "." + packageName + ".obb";
            //建立次擴展文件路徑(路徑+版本號)
            patchObbPath = expPath +  File.separator + "patch." + versionCode + "." + packageName + ".obb";

            Log.d(TAG, "obbPath:"+obbPath);
            //建立檔案類別，來判斷該擴展文件否存在
            File mainObbFile = new File(obbPath);       //主
            obbMainFileExists = mainObbFile.exists();   //檢查主擴展文件是否存在
            File patchObbFile = new File(patchObbPath);     //次
            obbPatchFileExists = patchObbFile.exists();     //檢查次擴展文件是否存在
            //如果有其中有一個在，則將讀取模式設為文件模式
            if (obbMainFileExists || obbPatchFileExists) {
                isUseObb = true;
            } else {
                isUseObb = false;
            }

            //如果使用文件這開啟讀取Unity APK擴展的zip文件
            if (isUseObb) {
                Log.d(TAG, "obb file exists");
                // The same versionCode is passed as both main and patch version, so the returned
                // zip combines whichever of the two files exist.
                zipFile = APKExpansionSupport.getAPKExpansionZipFile(context, versionCode, versionCode);
            }  else {
                zipFile = null;
                Log.d(TAG, "obb file not exists");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    long startTm;

    private void AddSuperBackgroundLayout(){
        // startTm records when the cover layout was requested.
        startTm =System.currentTimeMillis();
        // Adds a full-screen opaque white layout above the Unity view on the UI thread; hideSplash
        // hides it again. mSuperbgLayout is assigned inside the runnable, so
        // HideSuperBackgroundLayout does nothing if it runs before this runnable has executed.
        runOnUiThread(new Runnable() {
            public void run() {
                mSuperbgLayout = new RelativeLayout(MainActivity.this);
                mSuperbgLayout.setBackgroundColor(0xffffffff);
                mSuperbgLayout.setVisibility(View.VISIBLE);

                addContentView(mSuperbgLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void HideSuperBackgroundLayout(){
        if (mSuperbgLayout != null)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    mSuperbgLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    void doExit(){
        // Ends the process at once; no further lifecycle callbacks or SDK exit hooks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Created while the activity is constructed on the main thread with the no-argument
     * constructor, so it is bound to the main looper and ShowExit may be called from any thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_EXIT:
                    DoShowExit();
                    break;
            }
        }
    };
    Dialog exitDlg;
    final int MSG_SHOW_EXIT = 1;

    void DoShowExit(){
        // Shows at most one confirmation dialog at a time; both buttons reset exitDlg so a later
        // ShowExit can build a fresh one, and the confirm button ends the process through doExit.
        if((exitDlg == null) || !exitDlg.isShowing()){
            Log.d(TAG, "DoShowExit:" + Thread.currentThread().getId());
            exitDlg = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您确定退出游戏吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doExit();
                            exitDlg=null;
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitDlg=null;
                        }
                    }).create();
            exitDlg.show();
        }
    }

    public void ShowExit(){
        Log.d(TAG, "onBackPressed Called:" + Thread.currentThread().getId());
        // Posting instead of building the dialog here keeps dialog creation on the main thread
        // whatever thread calls ShowExit.
        uiHandler.obtainMessage(MSG_SHOW_EXIT).sendToTarget();
    }

    public UnityPlayer getUnityPlayer(){
        return mUnityPlayer;
    }

    public void hideSplash() {
        // Hides the splash SDK's screen and the white cover added by AddSuperBackgroundLayout.
        UnitySplashSDK.getInstance().onHideSplash();
        HideSuperBackgroundLayout();
    }

    public void ReportError( String str)
    {
        Log.d(TAG, "ReportError:"+str);
    }

    public String GetDownloadPath(){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public String GetMemInfo(){
        // availMem is system-wide in bytes, while the per-process Debug.MemoryInfo totals are in
        // kilobytes; the result has two newline-terminated lines, "available:..." and "proc
        // mem:<pid>,USS:...,RSS:...,PSS:...".
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager man = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        man.getMemoryInfo(info);
        StringBuilder sb = new StringBuilder();
        sb.append("available:" + info.availMem + "\n");
        int pids[];
        pids = new int[1];
        pids[0] = android.os.Process.myPid();
        Debug.MemoryInfo[] infos = man.getProcessMemoryInfo(pids);
        sb.append("proc mem:" + pids[0] + ",USS:" + infos[0].getTotalPrivateDirty() + ",RSS:" + infos[0].getTotalSharedDirty() + ",PSS:" + infos[0].getTotalPss() + "\n");
        return sb.toString();
    }

    /**
     * Per-process private clean plus private dirty memory in kilobytes, written by the sampler
     * thread and read by GetUss.
     */
    int uss;
    public int GetUss() {
        // The sampler thread starts on the first call, so that call returns 0 unless the thread
        // has already taken its first sample. Later values are
        // refreshed about every 4 seconds. The thread loops for the life of the process.
        if(statUssThread == null){
            StartStatUSS();
        }
        return uss;
    }


    Thread statUssThread = null;
    ActivityManager man;
    void StartStatUSS(){
        // Stored in the field so the sampler thread can reach it; the thread is not a daemon, and
        // an interrupt during the 4-second sleep is only printed before the loop carries on.
        man = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        statUssThread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (true) {
                    int pids[];
                    pids = new int[1];
                    pids[0] = android.os.Process.myPid();
                    final Debug.MemoryInfo[] infos = man.getProcessMemoryInfo(pids);
                    uss = infos[0].getTotalPrivateClean() + infos[0].getTotalPrivateDirty();
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        statUssThread.start();
    }

    public String GetVersionName() {
        //取得軟體版本號碼：
        String verName = "";
        // Returns "" if the lookup throws; otherwise whatever versionName the package declares.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            verName = packInfo.versionName;
        } catch (Exception e) {

        }
        return verName;
    }


    String GetDCIMPath(){

        // Public DCIM directory of shared external storage, returned as a path string.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    }

    void RefreshFile(String filename){
        Log.i(TAG,"RefreshFile:"+filename);
        // Asks the media scanner to index the file so galleries list it; completion is only logged
        // and nothing waits for it.
        MediaScannerConnection.scanFile(this,new String[] {
                filename
        }, null
                , new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i(TAG, "scan file complete:" + path + ",uri:" + uri.getPath());
                    }
                });
    }

    public int IsSdkPause()
    {
        return 0;
    }

    public String GetCpuInfo(){
        // Parses /proc/cpuinfo by position: the model is every field after the second
        // whitespace-separated token of line one, e.g. "Processor : AArch64 rev 4" gives "AArch64
        // rev 4 "; the frequency is the third field of line two; the chip is the file's last line.
        // An IOException leaves the unfilled parts empty, but the labels are still returned.
        String cpuInfoPath = "/proc/cpuinfo";
        String line="";
        String [] cpuInfo={"","",""};
        String [] fields;
        String result = "";
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            line = reader.readLine();
            fields = line.split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                cpuInfo [0] = cpuInfo[0] + fields[i] + " ";
            }
            line = reader.readLine();
            fields = line.split("\\s+");
            cpuInfo[1] += fields[2];
            while ((line = reader.readLine()) != null) {
                cpuInfo[2] = line;
            }
            reader.close();
        } catch (IOException e) {
        }
        result = result + "CPU型号:" + cpuInfo[0] +  "CPU频率:" + cpuInfo [1] + "cpu芯片:" + cpuInfo[2];
        return result;
    }

    /**
     * Only service-state changes matter here: in-service and emergency-only set is3Ghave,
     * out-of-service and power-off clear it, and any other state leaves it unchanged.
     */
    private PhoneStateListener telepLister = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            int state = serviceState.getState();
            Log.i("Main", "state change===" + state);
            switch (state) {
                case ServiceState.STATE_IN_SERVICE:
                    is3Ghave = true;
                    break;
                case ServiceState.STATE_OUT_OF_SERVICE:
                    is3Ghave = false;
                    break;
                case ServiceState.STATE_EMERGENCY_ONLY:
                    is3Ghave = true;
                    break;
                case ServiceState.STATE_POWER_OFF:
                    is3Ghave = false;
                    break;
            }

        }

    };

    /**
     * Boolean object starting at false until the first service-state callback arrives after
     * AfterOnCreate registers the listener.
     */
    Boolean is3Ghave = false;
    TelephonyManager tel;


    public Boolean getIs3Ghave() {
        return is3Ghave;
    }

    public void setIs3Ghave(Boolean is3Ghave) {
        this.is3Ghave = is3Ghave;
    }

    /**
     * Class codes returned to Unity by getNetworkClass; UNAVAILABLE and WIFI share their values
     * with the NETWORK_TYPE_ constants below so getNetworkClassByType can pass them through
     * directly.
     */
    private static final int NETWORK_CLASS_UNAVAILABLE = -1;
    /** Unknown network class. */
    private static final int NETWORK_CLASS_UNKNOWN = 0;
    /** 2G network. */
    private static final int NETWORK_CLASS_2_G = 2;
    /** 3G network. */
    private static final int NETWORK_CLASS_3_G = 3;
    /** 4G network. */
    private static final int NETWORK_CLASS_4_G = 4;
    /** wifi network. */
    private static final int NETWORK_CLASS_WIFI = -101;

    private static final int NETWORK_TYPE_WIFI = -101;
    private static final int NETWORK_TYPE_UNAVAILABLE = -1;


    public int getNetworkClass() {
        // Before AfterOnCreate sets tel the type is -1 and the class is UNAVAILABLE; if
        // getNetworkType throws, the type stays 0 and maps to UNKNOWN.
        int networkType = 0;
        try {

            if (tel != null) {
                networkType = tel.getNetworkType();
            } else {
                networkType = NETWORK_TYPE_UNAVAILABLE;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getNetworkClassByType(networkType);
    }

    private int getNetworkClassByType(int networkType) {
        // Groups telephony types by generation, e.g. NETWORK_TYPE_EDGE → 2, NETWORK_TYPE_HSPAP →
        // 3, NETWORK_TYPE_LTE → 4; any type not listed, including unknown (0), → 0.
        switch (networkType) {
            case NETWORK_TYPE_UNAVAILABLE:
                return NETWORK_CLASS_UNAVAILABLE;
            case NETWORK_TYPE_WIFI:
                return NETWORK_CLASS_WIFI;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }


    public void showNetStatus(){


        // Logging only; the class is not stored or returned.
        int netstatus = getNetworkClass();
        switch (netstatus) {
            case NETWORK_CLASS_UNAVAILABLE:
                Log.i("Main", "NETWORK_CLASS_UNAVAILABLE");
                break;
            case NETWORK_CLASS_WIFI:
                Log.i("Main", "NETWORK_CLASS_WIFI");
                break;
            case NETWORK_CLASS_UNKNOWN:
                Log.i("Main", "NETWORK_CLASS_UNKNOWN");
                break;
            case NETWORK_CLASS_2_G:
                Log.i("Main", "NETWORK_CLASS_2_G");
                break;
            case NETWORK_CLASS_3_G:
                Log.i("Main", "NETWORK_CLASS_3_G");
                break;
            case NETWORK_CLASS_4_G:
                Log.i("Main", "NETWORK_CLASS_4_G");
                break;

        }
    }

    /**
     * _wifiRssi holds a 1–5 bucket (1 strongest), not raw dBm, once the first connectivity
     * broadcast has arrived; _wifiBo is 1 while Wi-Fi is enabled.
     */
    int _wifiRssi = 0;
    int _wifiBo = 0;
    private BroadcastReceiver WifiLinster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every connectivity change, refreshing both values from WifiManager
            // regardless of which network changed.
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            _wifiBo = 0;
            if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
            {
                _wifiBo = 1;
            }
            Log.i("Main","Wifi 状态改变:" + _wifiBo);


            _wifiRssi = info.getRssi();

            Log.i("Main","Wifi 信号强度:" + _wifiRssi);
            // Buckets the dBm reading: 0 to -50 → 1, -51 to -70 → 2, -71 to -80 → 3, -81 to -100 →
            // 4, and anything above 0 or below -100 → 5; e.g. -65 falls in bucket 2.
            int level = _wifiRssi;
            if (level <= 0 && level >= -50) {
                _wifiRssi = 1;
            } else if (level < -50 && level >= -70) {
                _wifiRssi = 2;
            } else if (level < -70 && level >= -80) {
                _wifiRssi = 3;
            } else if (level < -80 && level >= -100) {
                _wifiRssi = 4;
            } else {
                _wifiRssi = 5;
            }
        }
    };

    /**
     * _batterylevel is a percentage, or -1 when the broadcast lacks a usable level or scale;
     * _batteryChargeing is 1 only while charging without overheat.
     */
    int _batterylevel = 0;
    int _batteryChargeing = 0;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state
            // immediately and this runs once at startup.
            int rawlevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int status = intent.getIntExtra("status", -1);
            int health = intent.getIntExtra("health", -1);

            _batterylevel = -1;
            // Normalizes to percent with integer division, e.g. level 45 of scale 50 → 90; a
            // missing level or a scale of 0 leaves -1.
            if (rawlevel >= 0 && scale > 0) {
                _batterylevel = (rawlevel * 100) / scale;
            }

            _batteryChargeing = 0;
            // An overheating battery reports 0 even while charging; a full battery also counts as
            // not charging because only STATUS_CHARGING sets 1.
            if (BatteryManager.BATTERY_HEALTH_OVERHEAT != health)
            {
                switch (status)
                {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        _batteryChargeing = 1;
                        break;
                }
            }
            Log.i("Main","_batterylevel "+ _batterylevel);
            Log.i("Main","status "+ status);
        }
    };


    public int wifiRssi(){
        return _wifiRssi;
    }

    public int wifiBo(){
        return _wifiBo;
    }

    public int batterylevel(){
        return _batterylevel;
    }

    public int batteryChargeing(){
        return _batteryChargeing;
    }



    public void CopyLabelText(final String text, Context context) {

        // Prepares a Looper only when the calling thread has none, since preparing twice on one
        // thread throws.
        if (null == Looper.myLooper())
            Looper.prepare();

        Log.i(TAG, "CopyLabelText!!!!!");

        ClipboardManager myClipboard = (ClipboardManager)context. getSystemService(Context.CLIPBOARD_SERVICE);
        Log.i(TAG, "CopyLabelText!!!!!___1");
        // "kkk" is only the clip's label; the text argument is what gets pasted.
        ClipData textCd = ClipData.newPlainText("kkk", text);
        Log.i(TAG, "CopyLabelText!!!!!___2");
        myClipboard.setPrimaryClip(textCd);
        Log.i(TAG, "CopyLabelText!!!!!___3");
    }





    /*保存頭像*/

    private int IMG_SIZE = 86;




    /**
     * Unity object that receives SetFaceImgFromGallery once a crop finishes.
     */
    private String unitygameobjectName = "GalleryUtil";
    private String facePath = "";
    private String facePathTmp = "";
    private Uri imageUri = null;

    /*
        設置圖片大小
     */
    public void SetFaceImageSize(int faceSize){
        // Changes the side length in pixels for crop requests started afterwards and for ScaleImg
        // and CircleImg.
        IMG_SIZE = faceSize;
    }

    /*
        選擇本地圖片
     */
    public void OpenGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  IMAGE_UNSPECIFIED);
        intent.setType(IMAGE_UNSPECIFIED);

        startActivityForResult(intent, PHOTO_PICK);

    }

    //調用系統裁剪圖片功能
    public void PhotoZoom(Uri uri) {
        // Asks the system crop action for a 1:1 crop of IMG_SIZE × IMG_SIZE pixels, written as PNG
        // to facePathTmp instead of being returned in the result; the outcome arrives as
        // PHOTO_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // crop為true是設置在開啟的intent中設置顯示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是寬高的比例(x/y x:y)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁圖片的寬高
        intent.putExtra("outputX", IMG_SIZE);
        intent.putExtra("outputY", IMG_SIZE);
        intent.putExtra("scale",true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);

        imageUri = Uri.parse("file:///" + facePathTmp);//裁剪後的圖片現在的位置

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        startActivityForResult(intent, PHOTO_CROP);
    }

    public void PhotoZoom(Uri uri,Uri uriTmp) {
        // Same crop request as the one-argument form, but the cropped PNG is written to uriTmp,
        // while imageUri is still set to the facePathTmp location.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // crop為true是設置在開啟的intent中設置顯示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是寬高的比例(x/y x:y)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁圖片的寬高
        intent.putExtra("outputX", IMG_SIZE);
        intent.putExtra("outputY", IMG_SIZE);
        intent.putExtra("scale",true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);

        imageUri = Uri.parse("file:///" + facePathTmp);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTmp);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        startActivityForResult(intent, PHOTO_CROP);
    }


    public Bitmap DecodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // Returns null for a null uri, a failed read, or data BitmapFactory cannot decode.
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side to save memory, e.g. a 1024×768 image becomes 256×192.
        options.inSampleSize = 4;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public Bitmap ScaleImg(Bitmap bitmap){

        // 构造一个矩阵
        float scaleWidth = ((float) IMG_SIZE) / Math.min(bitmap.getWidth(), bitmap.getHeight());
        float scaleHeight = scaleWidth;
        Matrix m = new Matrix();
        // Both factors come from the square's side, so the output is IMG_SIZE square.
        m.postScale(scaleWidth, scaleHeight);

        // 获取缩略图
        int sizecircle = bitmap.getWidth();
        if(sizecircle > bitmap.getHeight()){
            sizecircle = bitmap.getHeight();
        }

        int startX = 0;
        int startY = 0;
        if(bitmap.getWidth() >=  bitmap.getHeight()){
            startX = (bitmap.getWidth() - bitmap.getHeight())/2;
            startY = 0;
        }
        else{
            startX = 0;
            startY = (bitmap.getHeight() - bitmap.getWidth())/2;
        }

        return Bitmap.createBitmap(bitmap, startX, startY, sizecircle, sizecircle, m, true);
    }

    /*
       DrawCircle
    */
    public Bitmap CircleImg(Bitmap bitmap){

        // Masks the input to a circle: an opaque circle is painted first, then the bitmap is drawn
        // with SRC_IN so only pixels inside the circle remain. The source rectangle is the input's
        // top-left IMG_SIZE square, which matches ScaleImg's output.
        final Paint paint = new Paint();
        //防止锯齿
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, IMG_SIZE, IMG_SIZE);

        // Starts fully transparent in ARGB_8888, so everything outside the circle stays
        // transparent after the SRC_IN draw.
        final Bitmap zoomBitmap =  Bitmap.createBitmap(IMG_SIZE, IMG_SIZE, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(zoomBitmap);

        //第一次綠色
        paint.setColor(Color.GREEN);
        //填充
        paint.setStyle(Paint.Style.FILL);
        // Integer halves set the centre and radius: IMG_SIZE 86 gives centre (43, 43) and radius
        // 43.
        canvas.drawCircle(IMG_SIZE/ 2, IMG_SIZE/ 2, IMG_SIZE/ 2, paint);
        //第二次设置混合模式,
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //第二次裁剪绘制
        canvas.drawBitmap(bitmap, new Rect(0, 0, IMG_SIZE, IMG_SIZE), rect, paint);

        return zoomBitmap;
    }

    public void SaveBitmap(Bitmap bitmap) throws IOException {
        // Overwrites facePath with a PNG (the quality value 100 is ignored for PNG); failing to
        // open the file throws to the caller, while flush and close errors are only printed.
        FileOutputStream fOut = new FileOutputStream(facePath, false);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void SaveBmp(Intent data,String sFileName) {
        // Expects the crop result's extras to carry a Bitmap under "data"; with no extras nothing
        // is written, and createNewFile returning false for an existing file does not stop the
        // overwrite.
        Bundle extras = data.getExtras();
        if (extras != null) {
            // 獲取剪裁包中圖片
            Bitmap photo = extras.getParcelable("data");
            File file = new File(sFileName);
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                // 圖片保存到指定路徑
                photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * from file path get image _id
     */
    public static String getImageIdFromPath(ContentResolver cr, String imagePath)
    {

        // Finds the MediaStore image row whose DATA column equals the path exactly; returns null
        // when the cursor is null or empty, and with several matches takes the first row's _ID.
        String result = null;

        String whereClause = MediaStore.Images.Media.DATA + " = ?";
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, whereClause, new String[]{imagePath}, null);

        if(cursor == null || cursor.getCount() == 0)
        {
            if(cursor != null)
                cursor.close();
            return result;
        }

        cursor.moveToFirst();
        String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        cursor.close();
        if(imageId != null)
        {
            result = imageId;
        }
        return result;
    }


    /**
     * get image thumbnails
     */
    public static Bitmap getThumbnailsFromImageId(ContentResolver cr, String imageId)
    {
        // Returns null for a null or empty id; a non-numeric id makes Long.parseLong throw
        // NumberFormatException to the caller. The thumbnail is MINI_KIND, decoded as ARGB_8888.
        Bitmap result = null;
        if(imageId == null || imageId.equals(""))
        {
            return result;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inDither = false;
        // 設置為ARGB_8888使得可以質量高到真實的圖片
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        long _imageId = Long.parseLong(imageId);
        result = MediaStore.Images.Thumbnails.getThumbnail(cr, _imageId, MediaStore.Images.Thumbnails.MINI_KIND, bitmapOptions);

        return result;

    }


    public String GetIMEI() {
        // The value is logged and returned as is; getDeviceId returns null when no device id is
        // available.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imeinumber = tm.getDeviceId();
        Log.d(TAG,"imei = "+imeinumber);
        return imeinumber;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode + " data:" + data.toString());
        } else {
            Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode + " data:null");
        }
        // super runs before the branches below so UnityPlayerActivity sees every result too.
        super.onActivityResult(requestCode, resultCode, data);

        //选择照片
        if (requestCode == PHOTO_PICK && resultCode==RESULT_OK && data!=null) {

            // Copies the picked content into facePathTmp in 1 KB chunks so the cropper gets a
            // plain file path instead of a content URI.
            Uri selectedimg = data.getData();
            boolean copied = false;
            try (InputStream in = getContentResolver().openInputStream(selectedimg);
                 OutputStream out = new FileOutputStream(new File(facePathTmp)))
            {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, length);
                }
                in.close();

                out.flush();
                out.close();
                copied = true;
            }catch (IOException e){
                e.printStackTrace();
            }

            // The cropper is given facePathTmp as the image to crop and facePath as its output,
            // with a 1:1 aspect and IMG_SIZE output sides.
            Intent intent = new Intent(this,CropImage.class);

            intent.putExtra("image-path",facePathTmp);
            intent.putExtra("out-path",facePath);
            intent.putExtra("scale",true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", IMG_SIZE);
            intent.putExtra("outputY", IMG_SIZE);

            // The cropper's result is handled by the PHOTO_CROP
            // branch below, which tells Unity to load the face image. A failed copy starts no
            // cropper, which would otherwise crop a missing or stale file.
            if (copied)
                startActivityForResult(intent, PHOTO_CROP);

        }
        //裁剪完成圖片
        if (requestCode == PHOTO_CROP && resultCode == RESULT_OK) {
            // Fires for both the cropper started from PHOTO_PICK and the system crop from
            // PhotoZoom, since both use PHOTO_CROP; a cancelled crop sends nothing.
            UnityPlayer.UnitySendMessage(unitygameobjectName,"SetFaceImgFromGallery","");
        }
        if (requestCode == REQUEST_APP_SETTINGS) {
            // The same check CheckMediaMounted makes.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Storage now mounted resumes startup from the rename step; otherwise the settings
                // dialog is shown again, repeating until storage is available.
                AfterCheckMediaMounted();
            }else {
                showPermissionRequestDialog();
            }
        }
        // FusionSDK sees every result, including those handled above.
        FusionSDK.getInstance().onActivityResult(_activity,requestCode, resultCode, data);
    }

    public byte[] getFromAssetss(String fname)
    {
        Log.d(TAG, "getFromAssetss("+fname+")");
        // Thin alias of getAssetBytes, so it follows the same expansion-zip or AssetManager
        // choice.
        return getAssetBytes( fname);
    }

    public byte[] getStreamFromAssetss(String fname, int offset, int size)
    {
        try
        {
            // Always reads from the APK's AssetManager, never the expansion zip. The returned
            // array is exactly size bytes; if the asset ends early the tail stays zero, e.g. a
            // 100-byte asset with offset 90 and size 20 yields 10 real bytes then 10 zeros. A
            // missing asset or negative size returns null.
            InputStream in = getResources().getAssets().open(fname);
            if(in != null)
            {
                byte[] data = new byte[size];
                in.skip(offset);
                for(int count = 0; count < size;)
                {
                    int read = in.read(data, count, size - count);
                    if(read < 0)
                        break;
                    count += read;
                }
                in.close();
                return data;
            }
            else
            {
                return null;
            }
        }
        catch(Exception e)
        {
            Log.d("Unityjar", "load Stream failed:" + fname + e.getMessage());
            return null;
        }
    }

    public boolean isAssetExists(String key){
        boolean ret = false;
        // Probes only the AssetManager, not the expansion zip. While sAssetManager is null it
        // answers false without caching, so a later call after getAssetBytes has set it will probe
        // for real.
        if(mFileTable.containsKey(key)){
            ret = mFileTable.get(key);
        }else{
            if(sAssetManager != null){
                try {
                    InputStream input = sAssetManager.open(key);
                    ret = true;
                    mFileTable.put(key, true);
                    input.close();
                } catch (Exception e){
                    mFileTable.put(key,false);
                }
            }
        }

        return ret;
    }


    public static byte[] getAssetBytes(String fname){
        Log.d(TAG, "getAssetBytes("+fname+")");
        // Returns null when the asset is not found or reading throws; exceptions are only printed.
        byte[] mBytes = null;
        try {
            InputStream inputStream;
            if(isUseObb){           //使用OBB擴充資產檔案系統
                ByteArrayOutputStream output = new ByteArrayOutputStream();     //輸出資料流物件
                // Zip entries are looked up under "assets/", e.g. fname "data/a.bytes" reads
                // "assets/data/a.bytes".
                inputStream = zipFile.getInputStream("assets/" + fname); //從ZipFile物件取得對應路徑的輸入資料流
                if (inputStream != null) {      //如果成功取得輸入資料流物件
                    Log.d(TAG, "getAssetBytes success get inputStream file:" + fname);
                    byte[] buffer = new byte[1024];     //建立緩衝區
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {  //讀取資料
                        output.write(buffer, 0, len);   //寫出資料至輸出資料流
                    }
                    inputStream.close();
                    mBytes = output.toByteArray();  //將輸出資料流轉換成byte陣列，然後設給欲回傳的byte陣列
                } else {    //如果無法取得輸入資料流物件
                    Log.d(TAG, "getAssetBytes failed get inputStream file:" + fname);
                }
            }else{      //使用原生資產檔案系統
                //如果存取資產檔案的AssetManager實體不存在就嘗試取得
                if(sAssetManager == null){
                    // Lazily taken from Unity's current activity and kept in the static field,
                    // which isAssetExists also relies on.
                    sAssetManager = UnityPlayer.currentActivity.getAssets();
                }
                if(sAssetManager != null){      //如果AssetManager實體存在
                    inputStream = sAssetManager.open(fname);    //從AssetManager取得指定路徑的輸入資料流
                    int length = inputStream.available();   //將指定路徑檔案長度輸出到byte陣列
                    mBytes = new byte[length];  //初始化byte陣列
                    inputStream.read(mBytes);   //讀取輸入資料流
                    inputStream.close();    //關閉輸入資料流
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return mBytes;
    }

    public String getAssetString(String fname){
        // Decodes the asset as UTF-8; a missing asset or a decoding exception yields "".
        byte[] mBytes = getAssetBytes( fname);
        String mString = "";
        if(mBytes != null){
            try{
                mString=new String(
                        mBytes,
                        "utf-8"
                );
            } catch (Exception e){

            }
        } else {
            mString = "";
        }
        return mString;
    }



    public String GetMetaDataValue(String key){
        String resultValue = "";
        try{
            // Any meta-data type is converted with toString, e.g. an integer 123 becomes "123"; a
            // missing key, a missing meta-data block or any exception gives "".
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object retObj = info.metaData.get(key);
            if(retObj == null)
                resultValue = "";
            else
                resultValue = retObj.toString();
        }catch(Exception e){
            e.printStackTrace();
            resultValue = "";
        }

        return resultValue;
    }

    private static String toResultData(int resultCode, Entry entry) {
        // Builds e.g. {"resultCode":4,"data":{...}} for toResultData(4, new Entry("data", obj));
        // the return inside finally means an exception from put still yields whatever JSON was
        // built so far.
        JSONObject jo = new JSONObject();
        try {
            jo.put("resultCode", resultCode);
            if (entry != null) {
                String k = entry.getKey();
                Object v = entry.getValue();
                if (k != null && v != null) {
                    jo.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "toResultData Exception:" + e.getMessage());
        } finally {
            return jo.toString();
        }
    }

    private static void MyUnitySendMessage(String gameObject, String methodName, String params) {
        // Every message to Unity passes through here so it is logged with its target object,
        // method and payload.
        Log.d(TAG, "MyUnitySendMessage:gameObject=" + gameObject + ",methodName=" + methodName + ",params=" + params);
        UnityPlayer.UnitySendMessage(gameObject, methodName, params);
    }

    //SDK初始化
    public void initSDK() {
        try {
            // Log level 1 and the submit-data tip dialog are the only init options set; an
            // exception is logged and leaves initStatus at INITING.
            FsInitParams initParams = new FsInitParams();

            initParams.logLevel = 1;
            initParams.showSubmitDataTipDialog = true;

            doInitSDK(initParams);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    private void doInitSDK(FsInitParams initParams) {
        // Results of init come back through the SDKListener built here with the current activity.
        FusionSDK.getInstance().init(_activity, initParams, new SDKListener(_activity));
    }

    public static void onInitSuccess(String initCallbackParam) {
        Log.d(TAG, "onInitSuccess");
        // Status and parameter are recorded before sending so doInit can replay them if Unity
        // registers later; the country-code request follows the notification.
        initStatus = InitStatus.SUCCESS;
        MainActivity.initCallbackParam = initCallbackParam;
        if (!initCallback.isEmpty()) {
            MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Success, new Entry("data", initCallbackParam)));
        }
        InitCountryCode4LuZhu();
    }

    public static void onInitFail(String resultValue) {
        Log.d(TAG, "onInitFail");
        // Sends resultCode 1 with no data, and only once a callback name is registered.
        initStatus = InitStatus.FAIL;
        if (!initCallback.isEmpty()) {
            MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Fail, null));
        }
    }

    public void doInit(String SDKListening, String initCallback, String loginCallback, String payCallback, String onMaintenanceCallback, String qqHuLianCallback) {
        // Stores the Unity targets first. If init has already finished, its result is sent at
        // once; while still INITING nothing is sent now, and onInitSuccess or onInitFail deliver
        // it later because initCallback is no longer empty. Either call order therefore reaches
        // Unity exactly once, e.g. {"resultCode":2,"data":"<param>"}.
        MainActivity.SDKListening = SDKListening;
        MainActivity.initCallback = initCallback;
        MainActivity.loginCallback = loginCallback;
        MainActivity.payCallback = payCallback;
        MainActivity.onMaintenanceCallback = onMaintenanceCallback;
        MainActivity.qqHuLianCallback = qqHuLianCallback;
        Log.d(TAG, "doInit：SDKListening=" + SDKListening + ",initCallback=" + initCallback + ",loginCallback=" + loginCallback + ",payCallback=" + payCallback + ",qqHuLianCallback=" + qqHuLianCallback);

        Log.d(TAG, "doInit::initStatus:" + initStatus);
        if (initStatus == InitStatus.SUCCESS) {
            MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Success, new Entry("data", initCallbackParam)));
        } else if (initStatus == InitStatus.FAIL) {
            MyUnitySendMessage(SDKListening, initCallback, toResultData(Type_Init_Fail, null));
        } else {
            Log.d(TAG, "doInit:else:initStatus:" + initStatus);
        }
    }

    public void doLogin(String paramString) {
        // The parameter is ignored; the login outcome returns through onLoginSuccess or
        // onLoginFailed.
        FusionSDK.getInstance().login(_activity);
    }

    public static void SDKLogin() {
        FusionSDK.getInstance().login(_activity);
    }

    public static void onLoginSuccess(JSONObject paramObject) {
        Log.d(TAG, "onLoginSuccess:" +  paramObject.toString());
        try {
            // Sends e.g. {"resultCode":4,"data":{...login object...}} to loginCallback.
            MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Login_Success, new Entry("data",  paramObject)));
        } catch (Exception e) {
            Log.e(TAG, "验证access出现异常", e);
        }
    }

    public static void onLoginFailed(String resultValue) {
        Log.d(TAG, "登陆失败:" + resultValue);
        // Wraps the reason as
        // {"resultCode":3,"data":{"customParams":"onLoginFailed","detail":"<reason>"}}.
        JSONObject jo = new JSONObject();
        try {
            jo.put("customParams", "onLoginFailed");
            jo.put("detail", resultValue);
            Log.d(TAG, "onLoginFailed");
        } catch (Exception e) {
            Log.e(TAG, "onLoginFailed excption:" + e.getMessage());
        }
        MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Login_Fail, new Entry("data", jo)));
    }

    public void doLogout(String paramString) {
        FusionSDK.getInstance().logout(_activity);
    }

    public static void LogoutCallback() {
        Log.d(TAG, "onLogoutSuccess start");
        // Logout reuses loginCallback, distinguished only by resultCode 5.
        MyUnitySendMessage(SDKListening, loginCallback, toResultData(Type_Logout, new Entry("customParams", "onLogout")));
    }

    public void doExit(final String SDKListening, final String exitCallbackMethod, final String showExitDlgCallback) {
        // Runs on the main thread through mHandler. If the SDK provides its own exit dialog it
        // handles the exit; otherwise Unity is told, through showExitDlgCallback, to show its own.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "doExit：SDKListening=" + SDKListening + ",exitCallbackMethod=" + exitCallbackMethod);
                // Stored for ExitSuccessCallback, which sends resultCode 8 to this method name.
                MainActivity.exitCallback = exitCallbackMethod;

                if (FusionSDK.getInstance().isShowExitDialog()) {
                    FusionSDK.getInstance().exit(_activity);
                } else {
                    MainActivity.MyUnitySendMessage(SDKListening, showExitDlgCallback, "");
                }
            }
        });
    }

    public void ExitGame() {
        // Ends the process immediately without any SDK exit step.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void ExitSuccessCallback() {
        // Sends {"resultCode":8}; exitCallback is empty until doExit has stored it.
        MyUnitySendMessage(SDKListening, exitCallback, toResultData(Type_Exit_Channel, null));
    }

    public void doPay(int price, final String itemName, String gameOrderNo, String customerParams, String pid) {
        FsPayParams payParams = new FsPayParams();

        String gameOrderNoPrefix = "";
        // The SDK order id is the part before the first underscore, e.g. "A123_7" → "A123";
        // without an underscore the whole string is used, and the full string still goes out as
        // the pass-through extra.
        String[] seg = gameOrderNo.split("_");
        if (null != seg && seg.length > 0) {
            gameOrderNoPrefix = seg[0];
        }

        // price is in hundredths, e.g. 648 → 6.48 of the currency unit.
        double payMoney = price / 100.0;
        payParams.setCpExt(gameOrderNo);// 透传参数，支付通知中回传给游戏服
        payParams.setCpOrderId(gameOrderNoPrefix); // 游戏订单号。
        payParams.setGoodsId(pid); // 商品编号
        payParams.setGoodsName(itemName); // 商品名称
        payParams.setGoodsDesc(itemName); // 商品描述
        payParams.setExchangeGoldRate(10); // 真实人民币兑换游戏币的比率
        payParams.setPayMoney(payMoney); // 商品金额,以元为单位
        FusionSDK.getInstance().pay(_activity, payParams);
    }

    public static void PayCallbackSuccess() {
        Log.d(TAG, "onPaySuccess");
        // Pay outcomes carry only a resultCode (7 success, 6 failure) and a fixed customParams
        // text.
        MyUnitySendMessage(SDKListening, payCallback, toResultData(Type_Pay_Success, new Entry("customParams", "onSuccess Pay ")));
    }

    public static void PayCallbackFail() {
        Log.d(TAG, "onPayFail");
        MyUnitySendMessage(SDKListening, payCallback, toResultData(Type_Pay_Fail, new Entry("customParams", "onFail Pay ")));
    }

    public void doGetServers(String SDKListening, String callbackMethod, String version) {
    }

    public void doSelectServer(String SDKListening, String callbackMethod, String serverId) {
    }

    public void doSendBIData(String SDKListening, String callbackMethod, String metric, String jsonString) {
        Log.d(TAG, "doSendBIData=========================" + jsonString);
    }

    public void setExtData(String json) {
    }

    public void setMKExtData(String json) {
        Log.d(TAG, "setMKExtData=========================" + json);
        try {
            // The metric is the JSON's "metric" field ("" when absent) and the full JSON is passed
            // along; invalid JSON is only logged.
            JSONObject jsArgs = new JSONObject(json);
            FusionSDK.getInstance().submitGameData(_activity, jsArgs.optString("metric"), json);
        }catch (Exception e){
            MkLog.e(e.getMessage(),e);
        }
    }

    public String GetMKGameId(){
        Log.d(TAG, "GetMKGameId:" + FusionSDK.getInstance().getFsConfig("mk_fusionsdk_gameid"));
        // Reads the SDK's configured game id; the sub game id below uses its own key.
        return FusionSDK.getInstance().getFsConfig("mk_fusionsdk_gameid");
    }

    public String GetMKSubGameId(){
        Log.d(TAG, "GetMKSubGameId" + FusionSDK.getInstance().getFsConfig("mk_fusionsdk_subgameid"));
        return FusionSDK.getInstance().getFsConfig("mk_fusionsdk_subgameid");
    }

    public String getSpecialFunctionCodes() {
        return "";
    }

    public void invokeSpecialFunction(String SDKListening, int functionCode, String paramsJsonArray, String callbackJsonArray) {
    }

    public void CallExtData(String methodName, String methodParams) {
        Log.d(TAG, "CallExtData methodName:" + methodName + "\tmethodParams:" + methodParams);
        // Passes the method name and a single parameter string straight to the SDK, with no
        // isSupportMethod check.
        FusionSDK.getInstance().callExtMethod(_activity, methodName, methodParams);
    }

    /**
     * Hand-off fields from ReportException to the UI-thread runnable, which reads them when it
     * runs and so reports the latest values stored.
     */
    String _exceptionName;
    String _exceptionMsg;
    String _stackTrace;

    public void ReportException(String exceptionName, String exceptionMsg, String stackTrace){
        Log.d(TAG, "ReportException  exceptionName:"+exceptionName+"\texceptionMsg:"+exceptionMsg);
        // The report is made later on the UI thread through ReportExceptionThread rather than on
        // the calling thread.
        _exceptionName = exceptionName;
        _exceptionMsg = exceptionMsg;
        _stackTrace = stackTrace;
        ReportExceptionThread();
    }

    private void ReportExceptionThread(){
        runOnUiThread(new Runnable() {
            public void run() {
                FusionSDK.getInstance().reportExceptionData(MainActivity._activity,_exceptionName,_exceptionMsg,_stackTrace);
            }
        });
    }

    public void SetBuglyData(String exceptionName, String exceptionMsg) {
        // Forwards the name and message as user data to the SDK's exception reporting, on the
        // caller's thread.
        FusionSDK.getInstance().reportExceptionUserData(_activity,exceptionName,exceptionMsg);
    }
    //--------------------
    //周期回调开始
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override below calls super first and then forwards to FusionSDK.
        FusionSDK.getInstance().onStart(_activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(_activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(_activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop(_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FusionSDK.getInstance().onDestroy(_activity);
        // The battery, Wi-Fi and phone listeners exist once AfterOnCreate has run (tel is set there).
        if (tel != null) {
            unregisterReceiver(batteryReceiver);
            unregisterReceiver(WifiLinster);
            tel.listen(telepLister, PhoneStateListener.LISTEN_NONE);
        }
        // The SDK's exit runs after the listeners are removed, at every destruction.
        FusionSDK.getInstance().exit(_activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FusionSDK.getInstance().onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the SDK chooses the base context before anything else in this
        // class executes.
        super.attachBaseContext(FusionSDK.getInstance().attachBaseContext(newBase));
    }

    //---------------------
    //周期回调＋權可回調

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(_activity, hasFocus);
    }

    //// QQ互联调用接口 ////
    public void QQHuLian(String type, String appkey, String supportType, String openid, String openkey, String pf) {
    }

    public static void QQHuLianCallback(String str) {
        Log.i(TAG, "QQHuLianCallback :" + str);
        // The raw string is forwarded without a JSON wrapper or resultCode.
        MyUnitySendMessage(SDKListening, qqHuLianCallback, str);
    }

    public String GetIP() {
        return "";
    }

    //// oppo接口 ////
    public void OpenOppoCenter(){
    }

    public String CheckIsOpenFromOppo(){
        return "";
    }

    public String GetOppoLevelRequest(String userId){
        return "";
    }
    private static String encrypt(String key, String plainText) throws Exception{
        // The plaintext is zero-padded to a multiple of the 16-byte AES block, e.g. 20 bytes
        // become 32, since NoPadding accepts only whole blocks. The key's UTF-8 bytes act as both
        // key and IV, so the key must be exactly 16 bytes for CBC's IV, or init throws.
        Cipher cipher = Cipher.getInstance("AES/CBC/NOPadding");
        int blockSize = cipher.getBlockSize();
        byte[] dataBytes = plainText.getBytes("UTF-8");
        int plaintextLength = dataBytes.length;
        if (plaintextLength % blockSize != 0) {
            plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
        }
        byte[] plaintext = new byte[plaintextLength];
        System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes("UTF-8"));

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(plaintext);
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        // Reverses encrypt with the same key-as-IV rule; trim() strips the zero padding (and any
        // leading or trailing whitespace) from the decoded text.
        byte[] values = Base64.decode(encrypted, Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance("AES/CBC/NOPadding");
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        byte[] org = cipher.doFinal(values);

        return new String(org, "UTF-8").trim();
    }

    public static String sendPost(String url, String param) {
        // Blocking POST of param as the body with a JSON content type; response lines are joined
        // without newlines. Any failure is printed and gives "". Android rejects network I/O on
        // the main thread, so callers must use a background thread.
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setRequestProperty("Content-Type", "application/json");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return result;

    }


    public String SaveImageToGallery(String src){


        Context context = getApplicationContext();

        String realsrc = "file:///"+src;

        String[] srcarry = realsrc.split("/");

        String fileName = srcarry[srcarry.length-1];

        Uri uri = Uri.parse(realsrc);

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = false;
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, op);
        } catch(Exception ex){ //这里一般返回FileNotFoundException
            Log.d("unity_mainActivity", ex.toString());
            // A missing or unreadable source returns "false" before anything is written.
            return Boolean.toString(false);
        }

        Log.d("unity_mainActivity", "SaveImageToGallery srcPath:" + realsrc);

        String storepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        //文件夹路径
        File appDir = new File(storepath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        File file = new File(appDir, fileName);

        String rS;
        try {
            FileOutputStream fos = new FileOutputStream(file);

            boolean result = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            Uri uriF = Uri.fromFile(file);
            // The scan broadcast makes galleries pick up the new file; the return value reflects
            // only whether compress succeeded.
            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriF));
            rS = result?Boolean.toString(true):Boolean.toString(false);
        } catch (IOException e) {
            e.printStackTrace();
            rS = Boolean.toString(false);
        }
        return rS;
    }

    public boolean GetPermission(String pm) {
        // Returns the state at the time of the call; when the permission is missing it starts a
        // request with a matching tip text (recording, storage, phone state, camera or a generic
        // text) and still returns false. The grant arrives later through PermissionCallback.
        boolean granted = MkPermissionHandler.getInstance().checkSelfPermission(this, pm);
        Log.i(TAG, "GetPermission:" + pm + "=" + granted+"\tBuild.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        if(!granted){
            String permissionDesc = "需要申請許可權";
            Log.i(TAG, "AppPermission:" + pm);

            if(pm.equals(Manifest.permission.RECORD_AUDIO)){
                Log.i(TAG, "permission == android.permission.RECORD_AUDIO");
                permissionDesc = "需要錄音許可權";
            }
            else if (pm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Log.i(TAG, "permission == android.permission.WRITE_EXTERNAL_STORAGE");
                permissionDesc = "需要存儲許可權";
            }
            else if (pm.equals(Manifest.permission.READ_PHONE_STATE)) {
                Log.i(TAG, "permission == android.permission.READ_PHONE_STATE");
                permissionDesc = "需要獲取iemi許可權";
            }
            else if (pm.equals(Manifest.permission.CAMERA)) {
                Log.i(TAG, "permission == android.permission.CAMERA");
                permissionDesc = "需要相機許可權";
            }
            RequestPermission(pm,permissionDesc);
        }
        return granted;
    }

    /*
        权限回调
        MkPermissionHandler.getInstance() 可以先检查该权限是否存在，然后再尝试请求
     */
    private void RequestPermission(String permission, String permissionDesc){
        // A single-permission request whose outcome goes to a new PermissionCallback.
        String[] permissionList = new String[]{permission};
        Map<String, String> permissionTipMap = new HashMap<>();
        permissionTipMap.put(permission,permissionDesc);

        MkPermissionHandler.getInstance().requestSelfPermission(this, permissionList, permissionTipMap, new PermissionCallback());
    }

    /**
     * Only a full grant acts: it retries a gallery save that was waiting for storage permission.
     */
    class PermissionCallback implements IMkPermissionCallback {

        @Override
        public void onAllGranted() {
            Log.i("MkPermission, onAllGranted", "Granted all permissions");
            CheckStoragePermissionFunc();
        }

        @Override
        public void onGranted(List<String> permissionDecList) {
            Log.i("MkPermission, onGranted", permissionDecList.toString());
        }

        @Override
        public void onRefused(List<String> permissionDecList) {
            Log.e("MkPermission, onRefused", permissionDecList.toString());
        }
    }

    /**
     * The height is computed once; notchLoaded makes later calls return the cached value, even 0
     * after a failure.
     */
    int notchHeight = 0;
    boolean notchLoaded = false;
    ///獲取安全区域
    public  int GetNotchHeight() {
        Log.i("MainActivity","GetNotchHeight");

        if(true == notchLoaded){
            return notchHeight;
        }

        Context context = getApplicationContext();
        Point outPoint = new Point();

        // The display metrics are overwritten by getRealSize, so the width includes system bars
        // and is the full physical width in the current orientation.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float wndWidth = dm.widthPixels;
        float wndHeight = dm.heightPixels;

        Display d = getWindowManager().getDefaultDisplay();
        d.getRealSize(outPoint);
        wndWidth = outPoint.x;
        wndHeight = outPoint.y;

        Log.i("MainActivity","刘海高度(wndWidth)：" + wndWidth + "\twndHeight:" + wndHeight);

        // Set before the lookups so an exception still caches the result, leaving 0 or whatever
        // was found before it.
        notchLoaded = true;
        try {
            //huawei
            if("HUAWEI".equals(android.os.Build.MANUFACTURER)){
                Log.i("MainActivity","机型为：华为");
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                if(null != get) {
                    boolean ret = (boolean) get.invoke(HwNotchSizeUtil);
                    if (ret) {
                        // Index 1 of the vendor's size array is the height; 40 pixels are added to
                        // it.
                        notchHeight = getHWNotchSize(context)[1];
                        notchHeight += 40;
                    }
                }
            }

            //xiaomi
            if("Xiaomi".equals(android.os.Build.MANUFACTURER)){
                Log.i("MainActivity","机型为：小米");
                ClassLoader classLoader=getClassLoader();
                Class SystemProperties=classLoader.loadClass("android.os.SystemProperties");
                Class[] typeArgs=new Class[2];
                typeArgs[0]=String.class;
                typeArgs[1]=int.class;
                Method get=SystemProperties.getMethod("getInt",typeArgs);
                Object[] valueArgs=new Object[2];
                valueArgs[0]=new String("ro.miui.notch");
                valueArgs[1]=new Integer(0);
                int value=(Integer)get.invoke(SystemProperties,valueArgs);
                // A property value of 1 marks a notch, and the status bar height is then used as
                // its height.
                if(1==value){
                    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        notchHeight = context.getResources().getDimensionPixelSize(resourceId);
                    }
                }
            }

            //OPPO
            if("OPPO".equals(android.os.Build.MANUFACTURER)){
                Log.i("MainActivity","机型为：OPPO");
                if(context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                    // 存在凹形屏，以状态栏高度作为凹形区域高度
                    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        notchHeight = context.getResources().getDimensionPixelSize(resourceId);
                        notchHeight += 10;
                    }
                }
            }

            //VIVO
            if("VIVO".equals(android.os.Build.MANUFACTURER))
            {
                Log.i("MainActivity","机型为：VIVO");
                ClassLoader cl = context.getClassLoader();
                Class FtFeature = cl.loadClass("com.util.FtFeature");
                Method method_isFeatureSupport = FtFeature.getMethod("isFeatureSupport", int.class);
                boolean hasNotchInScreen = (boolean) method_isFeatureSupport.invoke(FtFeature, 0x00000020);
                if(hasNotchInScreen){
                    notchHeight = 72;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        Log.i("MainActivity","刘海高度：" + notchHeight);

        // Converts to a 1280-wide UI scale, e.g. 80 px on a 1080-px-wide display → 80 × 1280 /
        // 1080 ≈ 94.8, truncated to 94.
        notchHeight = (int) (notchHeight * (1280.0f / wndWidth));

        Log.i("MainActivity","刘海高度(转到ugui分辨率后)：" + notchHeight);

        return notchHeight;
    }

    public int[] getHWNotchSize(Context context) {
        // Returns {0, 0} when the vendor class or method is missing or the call throws; the return
        // in finally covers every case.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    public int GetSystemBrightness()
    {
        int value = 0;
        try {
            // Reads the system brightness setting; any exception gives 0.
            value = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    int _brightness = 255;
    public int GetScreenBrightness()
    {
        // The window's screenBrightness is -1 while no override is set, so this then returns -255;
        // after SetScreenBrightness(128) it returns about 128.
        try {
            Window wnd = getWindow();
            WindowManager.LayoutParams lp = wnd.getAttributes();
            _brightness = (int) (lp.screenBrightness * 255);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return _brightness;
    }

    public void SetScreenBrightness(int brightness)
    {
        // Stored in the shared field and read by the UI-thread runnable, e.g. 128 → 128 / 255 ≈
        // 0.502 as the window's brightness.
        _brightness = brightness;
        runOnUiThread(new Runnable() {
            public void run() {
                Window wnd = getWindow();
                float b = (float)_brightness / 255;
                WindowManager.LayoutParams lp = wnd.getAttributes();
                lp.screenBrightness = b;
                wnd.setAttributes(lp);

            }
        });
    }

    public String getFileDir() {
        String path = "";
        try{
            // Internal files directory path; "" if the lookup throws.
            path = getApplicationContext().getFilesDir().getPath();
    } catch (Exception e){
        e.printStackTrace();
    }
        return path;
    }

    /**
     * Created during construction on the main thread, so runnables posted by doExit run there.
     */
    Handler mHandler = new Handler();
    Boolean isOpenFromOppo = false;
    String isOpenFromOppoStr = "false";

    public void CallExtMethodJson(String json){
        Log.d(TAG, "CallExtMethod: " + json);
        // The first array element is the method name; elements are copied into 16 string slots and
        // missing ones are "", e.g. ["m","a"] → "m", "a" and 14 empty strings. Elements beyond the
        // sixteenth are dropped, and unsupported methods are only logged.
        String[] cp = new String[16];

        try {
            JSONArray jsArgs = new JSONArray(json);

            boolean isSupport = FusionSDK.getInstance().isSupportMethod(jsArgs.get(0).toString());

            if (isSupport) {
                for (int i = 0; i <= 15; i++) {
                    if (i < jsArgs.length())
                        cp[i] = jsArgs.get(i).toString();
                    else
                        cp[i] = "";
                }

                if (isSupport) {
                    FusionSDK.getInstance().callExtMethod(_activity, cp[0], cp[1], cp[2], cp[3], cp[4], cp[5], cp[6], cp[7], cp[8],
                            cp[9], cp[10], cp[11], cp[12], cp[13], cp[14], cp[15]);
                    return;
                }
            }

            Log.w(TAG, "NO!!!!! FusionSDK.getInstance().isSupportMethod : " + jsArgs.get(0).toString());

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void FacebookCallback(String value){
        // Sends to a fixed Unity method name on the SDKListening object instead of one registered
        // through doInit.
        MyUnitySendMessage(SDKListening, "FaceBookCB", value);
    }

    public static void Screenshot(){
        MyUnitySendMessage(SDKListening, "Screenshot", "");
    }

    /**
     * Path waiting for storage permission; CheckStoragePermissionFunc retries the save after a
     * full grant, and a successful save clears it.
     */
    private String readyToSaveImgPath = "";

    public void saveImgToGallery(String path) {
        // Copies the image into DCIM/Camera under a timestamped name, then asks the media scanner
        // to index it. Without write permission it only starts a request and keeps the path
        // pending.
        String storePath = Environment.getExternalStorageDirectory()+ File.separator + Environment.DIRECTORY_DCIM+File.separator+ "Camera"+File.separator;

        readyToSaveImgPath = path;
        if (GetPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            //檔案不存在，建立一個目錄
            File appDir = new File(storePath);
            if (!appDir.exists()) {
                appDir.mkdir();
            }

            File srcTmp = new File(path.trim());
            String picName = srcTmp.getName();
            picName = AddDateToPath(picName);

            // A missing source is only logged; CopyFile then fails and logs, and the scan
            // broadcast is still sent.
            if (!srcTmp.exists()) { // 原始文件不存在
                Log.e(TAG,"saveImgToGallery src img not exist:"+path);
            }

            Log.d(TAG, "saveImgToGallery pathName=" + path + "\tsize="+srcTmp.getTotalSpace());
            Log.d(TAG, "saveImgToGallery picName=" + picName);

            String galleryFileName = storePath + File.separator + picName;
            //写入内容寫入檔案
            CopyFile(path,galleryFileName);

            Log.d(TAG, "saveImgToGallery write end!");

            Log.d(TAG, "saveImgToGallery insertImage!");

            // 通知媒体扫描新文件
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(galleryFileName));
            intent.setData(contentUri);
            sendBroadcast(intent);
            readyToSaveImgPath ="";
        }
    }

    private String AddDateToPath(String src){
        // A fixed locale keeps the timestamp in ASCII digits, e.g. "shot.png" → "shot" + 14 digits
        // (yyyyMMddHHmmss) + ".png".
        SimpleDateFormat   formatter   =   new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        return getFileNameNoEx(src)+time+"."+getExtensionName(src);
    }

    public static String getExtensionName(String filename) {
        // Returns the text after the last dot, e.g. "a.b.png" → "png"; without a dot, or with a
        // trailing dot, the whole name is returned.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    public static String getFileNameNoEx(String filename) {
        // Strips any directory part and then the last extension, e.g. "/x/a.b.png" → "a.b"; a name
        // without a dot is returned whole.
        if ((filename != null) && (filename.length() > 0)) {
            int slash = filename.lastIndexOf('/');
            if ((slash >-1) && (slash < (filename.length()))) {
                filename = filename.substring(slash+1);
            }

            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static void  CopyFile(String srcFile,String desFile)
    {
        // Errors are only logged, so a failed copy may leave a partial or empty destination file.
        try (FileInputStream fileInputStream = new FileInputStream(srcFile);
             FileOutputStream fileOutputStream = new FileOutputStream(desFile)) {
            byte [] buffer  = new byte[1024];
            while (true) {
                int byteCount = fileInputStream.read(buffer);
                if (-1 == byteCount) {
                    break;
                }
                fileOutputStream.write(buffer, 0, byteCount);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch (Exception e){
            Log.e(TAG, "CopyFile error:" + e.getMessage());
        }
    }


    private void CheckStoragePermissionFunc(){
        // Acts only while a gallery save is pending, i.e. readyToSaveImgPath is non-empty.
        if(!readyToSaveImgPath.equals("")) {
            saveImgToGallery(readyToSaveImgPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK receives every permission result after the superclass has handled it.
        FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public static void CallExtMethodResult(String value){
        // Sends to a fixed Unity method name, unlike the callbacks whose names come from doInit.
        MyUnitySendMessage(SDKListening, "OnCallExtMethodResult", value);
    }

    private  void SetNotchScreen(){
        // Runs 500 ms later on the looper of the thread that called this method. It calls a
        // full-screen helper by reflection, first with false and then with true to reapply it; a
        // missing class or method is only logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ClassLoader cl = getClassLoader();
                    Class notchUtil = cl.loadClass("com.belrevex.utils.UnityNotchUtil");
                    Method SetScreen = notchUtil.getMethod("setFullScreen", boolean.class);
                    SetScreen.invoke(notchUtil,false); //重置全屏
                    SetScreen.invoke(notchUtil,true); //開啟全屏
                    Log.e("SET_NOTCH_SCREEN", "Success!!!!!!");
                } catch (Exception e) {
                    Log.e("SET_NOTCH_SCREEN", "ERROR : "+e.toString());
                }
            }
        }, 500);
    }
}

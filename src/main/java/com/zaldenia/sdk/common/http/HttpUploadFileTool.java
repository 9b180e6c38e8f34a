/*
 * Uploads crash log files from the crash folder to the upload endpoint, using one background
 * thread and one multipart POST per file, and deletes a file once the server answers with code
 * 200. uploadErrorFile walks the folder and calls postUpRequest for each file. The requests share
 * one lazily built OkHttpClient with 10-second timeouts and no connection retry. A file whose
 * upload fails or is rejected stays in place for a later run.
 */
package com.zaldenia.sdk.common.http;

import android.text.TextUtils;

import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.crashreport.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 上传文件到服务器
 **/
public class HttpUploadFileTool {

    /**
     * Passed to retryOnConnectionFailure, so a broken connection is not retried.
     */
    private static final boolean IS_RETRY = false;

    //网络连接超时时间
    private final static int CONNECT_TIME = 10;
    //网络写入超时时间
    private final static int WRITE_TIME = 10;
    //网络读取超时时间
    private final static int READ_TIME = 10;


    /**
     * Static, so every instance shares it; built on first use by CreateClient.
     */
    private static OkHttpClient mOkHttpClient = null;

    /**
     * Set while uploadErrorFile walks the folder and cleared once the last file has been handed to
     * postUpRequest, before that file's upload has finished.
     */
    private boolean isUploading = false;

    private IHttpUploadFileTool iHttpUploadFileTool;

    public void setiHttpUploadFileTool(IHttpUploadFileTool iHttpUploadFileTool) {
        this.iHttpUploadFileTool = iHttpUploadFileTool;
    }

    /**
     * Does nothing when the crash folder is missing; otherwise it posts every entry found there,
     * with no filter on name or type.
     */
    public void uploadErrorFile() {
        //先找错误日志文件夹是否存在
        String globalCrashPath = AppSettings.getGlobalCrashPath();
        File dir = new File(globalCrashPath);
        if (!dir.exists()) {
            return;
        }
        //标记正在上传
        if (!isUploading) {
            isUploading = true;
        }
        //获取文件夹下面的文件
        File[] files = dir.listFiles();
        //遍历，执行上传错误文件
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                postUpRequest(HttpConfig.HttpConfig.getUploadFileUrl(), files[i]);
            }
            if (files.length - 1 == i) {
                //执行完成
                isUploading = false;
            }
        }
    }

    /**
     * 在新线程中上传文件至服务器
     *
     * @param upUrl             请求路径
     * @param upFilePathAndName 上传文件路径
     */
    public void postUpRequest(final String upUrl, final File upFilePathAndName) {
        // The lock covers only creating and starting the thread; the request itself runs unlocked
        // on that thread, so several uploads can be in flight at once.
        synchronized (this) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file is sent as a binary part named "log" under its own file name; e.g.
                    // crash_1.txt arrives as form field log with filename crash_1.txt.
                    RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                            upFilePathAndName);
                    MultipartBody.Builder requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    requestBody.addFormDataPart("log", upFilePathAndName.getName(), fileBody);
                    //创建请求
                    RequestBody body = requestBody.build();
                    // The app id, game id and SDK version headers come from the SDK parameters on
                    // every request.
                    Request request = new Request.Builder()
                            .url(upUrl)
                            .post(body)
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("appId", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID())
                            .addHeader("gameId", ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId())
                            .addHeader("sdkVersion", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName())
                            .build();
                    // enqueue hands the call to OkHttp's dispatcher threads, so the thread created
                    // above ends right after queuing it.
                    HttpUploadFileTool.CreateClient().newCall(request).enqueue(new Callback() {

                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                            LogUtil.e("sdfsdfsdfsdfd");
                            try {
                                // The body is parsed as JSON; a non-JSON body or a missing "code"
                                // field throws, is only printed, and leaves the file in place.
                                String result = response.body().string();
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    LogUtil.e("jsonObject" + jsonObject);
                                    LogUtil.e("jsonObject" + upFilePathAndName.getName());
                                    int code = jsonObject.getInt("code");
                                    // The local file is deleted only when the JSON body's code is
                                    // 200, regardless of the HTTP status.
                                    if (code == 200) {
                                        FileUtil.removeFileFromSDCard(upFilePathAndName.getPath());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {
                            LogUtil.e("sdfsdfsdfsdfd");
                            // The file was not uploaded: it stays for the next upload.
                        }
                    });
                }
            }).start();
        }

    }

    /**
     * Lazily builds the shared upload client. It is separate from HttpClient's client, so these
     * uploads do not pass through K1InterceptorData.
     */
    public static OkHttpClient CreateClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(IS_RETRY)
                    .connectTimeout(CONNECT_TIME, TimeUnit.SECONDS)//设置连接超时时间10s
                    .readTimeout(READ_TIME, TimeUnit.SECONDS)//设置读取超时时间为10s
                    .writeTimeout(WRITE_TIME, TimeUnit.SECONDS)//设置写入超时时间为10s
                    .build();
        }
        return mOkHttpClient;
    }

    /**
     * 上传结果回调
     */
    public interface IHttpUploadFileTool {
        //上传文件成功
        void uploadFileSuccess(final String filePath);

        //上传文件出错
        void uploadFileFail();
    }
}

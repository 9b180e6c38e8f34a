/*
 * Abstract base for API request callbacks that reports each raw network result to the subclass as
 * a status code, message and parsed map. The loading-tip constructor shows a loading dialog
 * through a main-looper Handler. onRequestCallback queues that dialog's dismissal. Then, on the
 * activity's UI thread, it parses the body into FS_API_REQUEST_SUCCESS or FS_API_REQUEST_ERROR. On
 * network failure it logs, optionally shows a tip, and either opens the reconnect prompt or
 * reports the error.
 */
package com.welbelix.common.utils.inf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Message;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.constant.ComStateCode;
import com.welbelix.common.utils.entity.ComInitParams;
import com.welbelix.common.utils.helper.ComLocalSaveHelper;
import com.welbelix.common.utils.manager.MkCommonUtilJob;
import com.welbelix.common.utils.tool.CommonLog;
import com.welbelix.common.utils.tool.CommonUtils;
import com.welbelix.common.utils.tool.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * API 请求回调方法
 * 
 * @PackageName com.welbelix.common.utils.inf <br>
 * @ClassName: ComApiRequestCallback <br>
 *
 */
public abstract class ComApiRequestCallback implements IComRequestCallback, ComApiNetworkErrCallback {

		private Activity 	context 		= null;

		//菊花
		private Handler dialogHandler 	= null;

		/**
		 * Without a loading tip no handler exists, so no loading dialog is shown or dismissed for
		 * this callback.
		 */
		public ComApiRequestCallback (Activity context) {
			this.context 	= context;
		}

		public ComApiRequestCallback (Activity context, final String loadingTip) {
			this.context 	= context; 
			initWaitingDialogHandler(context, loadingTip);
		}


		/**调用启用菊花线程*/
		private void initWaitingDialogHandler(final Activity context, final String loadingTip) {
			// Bound to the main looper, so the show (what 0) and dismiss (what 1) messages run on
			// the UI thread in the order they are sent.
			dialogHandler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 0) { 
						LoadingProgressDialog.getInstance().showProgressDialog  (context, loadingTip);
					}
					if (msg.what == 1) { 
					    if (context == null || context.isFinishing())
					        return;
					    LoadingProgressDialog.getInstance().disProgressDialog ();
					}	
				}
			};
			
			if (dialogHandler != null)
				dialogHandler.sendEmptyMessage(0);
		}

		
		@Override
		public boolean onRequestCallback(final int requestType, final boolean isNetworkSucc, final String result) {
            // Dismissal is queued first, whatever the outcome handled below.
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessage(1);
            }
            
			// Handling moves to the UI thread because the failure path can show a tip or an
			// AlertDialog, while ComOkHttpUtil calls this method from an OkHttp worker thread.
			context.runOnUiThread (new Runnable () {
				public void run() {
					try {
						if (isNetworkSucc) { //网络连接正常
							printCallbackLog(requestType, result);
							HashMap<String, Object> map = CommonUtils.getMap4RequestResponseJsonStr (result);
							// A null map is reported as a server error even though the HTTP call
							// itself succeeded.
							if (map != null) {
								onApiRequestCallback (ComStateCode.FS_API_REQUEST_SUCCESS, "API请求成功！", map);
							} else
								onApiRequestCallback (ComStateCode.FS_API_REQUEST_ERROR, "API请求发生服务器错误！请联系GM解决", null);
						} else { //网络访问异常
							CommonLog.e("发送API请求数据失败, 网络连接出错!" + getApiErrorTip(requestType, result));

							if (context != null && isShowTip4NetError()) 
								CommonUtils.showTip(context, "发送API请求数据失败, 网络连接出错! " + result);
							
							// On this path onApiRequestCallback is not called; the outcome reaches
							// the subclass through the ComApiNetworkErrCallback methods instead.
							if (isReConn4NetError()) { //网络重连处理
								doApiNetworkErrCallback (context, ComApiRequestCallback.this);
							} else //Log请求错误状态
								onApiRequestCallback (ComStateCode.FS_API_REQUEST_ERROR, result, null);
						}
					} catch (Exception e) {
						// Exceptions from parsing, or thrown by the subclass's own
						// onApiRequestCallback, land here and are reported as an error with the
						// exception message.
						CommonLog.e("onRequestCallback Exception:" + e.getMessage(), e);
						onApiRequestCallback (ComStateCode.FS_API_REQUEST_ERROR, e.getMessage(), null);
					}
				}
			});	
			return false;
		}

		/**打印API 请求结果LOG*/
		private void printCallbackLog(int requestType, String result) {
			if (MkCommonUtilJob.isPrintNetRequestCallbackLog) {
				CommonLog.e("---------onRequestCallback--------------");
				CommonLog.d("requestType="+ requestType + " 返回内容:\n" + result );
				CommonLog.e("---------onRequestCallback--------------");
			}
		}

		/**API 返回错误信息*/
		private String getApiErrorTip(int requestType, String result) {
			// For requestType 2 and result "timeout" this yields: API请求错误 [  requestType=2,
			// result=timeout].
			String apiErr = "API请求错误";
			StringBuilder errTip= new StringBuilder();
			errTip.append(apiErr);
			errTip.append(" [  requestType=");
			errTip.append(requestType);
			errTip.append(", result=");
			errTip.append(result);
			errTip.append("]");
			return errTip.toString();
		}
		
		/**通用 API 发生错误立即 执行 回调onApiNetworkErrCallBack*/
		private void doApiNetworkErrCallback(Activity context, final ComApiNetworkErrCallback networkErrCallBack) {
			// The init params the game saved; without them, the default type 2 (only an OK button).
			ComInitParams initParams = ComLocalSaveHelper.getInstance().getInitParams();
			if (initParams == null)
				initParams = new ComInitParams();
			// A value other than 0, 1 or 2 matches no branch, so no dialog appears and neither
			// callback method runs.
			if (initParams.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_NONE) {
				networkErrCallBack.onNetworkErrCancelCallback();
			} else if (initParams.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_OKCANCEL) {
				// Type 1 adds a cancel button to the same OK dialog.
				newNetworkConnDialog(context, networkErrCallBack).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						networkErrCallBack.onNetworkErrCancelCallback();
					}
				}).show();	
			} else if (initParams.networkErrorReconnectType == ComConstant.API_NERWORK_ERR_RECONN_ONLYOK) {
				newNetworkConnDialog(context, networkErrCallBack).show();	
			}
		}
		
		/**新建确定网络重连确定对话框*/
		private AlertDialog.Builder newNetworkConnDialog(Activity context, final ComApiNetworkErrCallback networkErrCallBack) {
			// Returned unshown so callers can add buttons; it is not cancelable, so back-press or
			// an outside tap cannot dismiss it and a button must be pressed.
			AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle("网络连接失败").setMessage("请检查网络后重试")
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							networkErrCallBack.onNetworkErrOkCallback();
						}
					})
					.setCancelable(false);
			return dialog;
		}
		
		/**
		 * Checked only on network failure: true opens the reconnect flow, false reports
		 * FS_API_REQUEST_ERROR with the failure text.
		 */
		public abstract boolean isReConn4NetError();
		
		public abstract boolean isShowTip4NetError();

		
		/***@param statusCode 请求状态
		 * @param resultMsg 返回信息
		 * @param dataMap 返回实体
		 * */
		public abstract void onApiRequestCallback(int statusCode, String resultMsg, Map<String, Object> dataMap);
		
		public abstract HashMap<String,Object> getDataMap() throws JSONException;

}

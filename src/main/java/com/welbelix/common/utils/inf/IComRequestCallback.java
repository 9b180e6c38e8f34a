package com.welbelix.common.utils.inf;

/**
 * 
 * 网络请求回调接口类
 * 
 * @PackageName com.welbelix.common.utils.inf <br>
 * @ClassName: IComRequestCallback <br>
 *
 */
public interface IComRequestCallback {
	
	 /**
	  * Called once per request with either the body or an error message in result.
	  */
	 boolean onRequestCallback(int requestType, boolean isNetworkSucc, String result);
}

/*
 * Plain holder pairing a connection-success flag with the response text, both unset by default.
 */
package com.welbelix.common.utils.net;

public class ComNetResult {

	// 网络是否连接是否成功
	public boolean isNetworkSucc = false;
	// 网络连接返回结果
	public String resultContent = null;
}

package com.welbelix.common.utils.constant;

/**
 * 
 * 这里保存通用Http 请求状态代码
 * 
 * @PackageName com.welbelix.common.utils.constant <br>
 * @ClassName: ComStateCode <br>
 *
 */
public class ComStateCode {
	
	/**接口请求成功*/
	public final static int FS_API_REQUEST_SUCCESS 	= 10000;

	/**接口请求异常*/
	public final static int FS_API_REQUEST_ERROR 	= 10001;
	
	/**接口请求取消*/
	public final static int FS_API_REQTEST_CANCEL	= 10002;
	
	/**接口请求未知返回值*/
	public final static int FS_UNKNOW 				= 40001;

}

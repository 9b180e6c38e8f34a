package com.welbelix.common.utils.manager;

/**
 * 
 * 通用工具基础配置类
 * 
 * @PackageName com.welbelix.common.utils.manager <br>
 * @ClassName: MkCommonUtilJob <br>
 *
 */
public class MkCommonUtilJob {
	
	//当前版本
	public static String COM_UTIL_VERSION 					= "1.0.3";
	
	//------------Api请求日志调试打印开关----------------//
	public static boolean isPrintNetRequestCallbackLog 		= true;
}

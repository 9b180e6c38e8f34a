/*
 * Shared constants: the text encoding, codes 1 and 2 for POST and GET, map keys, and the three
 * network-error reconnect types that ComApiRequestCallback compares against.
 */
package com.welbelix.common.utils.constant;

/**
 * 
 * 通用常量配置类
 * 
 * @PackageName com.welbelix.common.utils.constant <br>
 * @ClassName: ComConstant <br>
 *
 */
public class ComConstant {
	
    // 数据编码
    public static String STRING_FORMAT = "utf-8";

    public static String COM_ORIGINAL_DATA_KEY = "comOriginalData";

    /**
     * Unlike the reconnect types below, the request codes are not final and can be reassigned.
     */
    public static int POST_REQUEST = 1;
    
    public static int GET_REQUEST = 2;
    
    /** 网络错误重连类型： 不重新连接 */
    public static final int API_NERWORK_ERR_RECONN_NONE = 0;
    
    /** 网络错误重连类型：需要重连时有取消按钮 */
    public static final int API_NERWORK_ERR_RECONN_OKCANCEL = 1;
    
    /** 网络错误重连类型： 只有确定按钮 */
    public static final int API_NERWORK_ERR_RECONN_ONLYOK = 2;
    
    /**
     * LOG 级别
     */
    public static int LOG_LEVEL = 1;
    
    public static final String URL_KEY = "url_key";

    public static final String REQUEST_PARAMES = "parames";
}

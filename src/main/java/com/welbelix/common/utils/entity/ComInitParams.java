package com.welbelix.common.utils.entity;

import com.welbelix.common.utils.constant.ComConstant;

import java.io.Serializable;

/**
 * Fields default to reconnect type 2 (only an OK button), log level 1 and error tips shown.
 */
public class ComInitParams implements Serializable {

	/**
	 * Changing serialVersionUID breaks deserialising instances stored with the old value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 1、网络请求错误类型
	 * <ul>
	 * <li> API_NERWORK_ERR_RECONN_NONE=0 为不重新连接；
	 * <li> API_NERWORK_ERR_RECONN_OKCANCEL=1 为需要重连时有取消按钮；
	 * <li> API_NERWORK_ERR_RECONN_ONLYOK=2 为需要重连；
	 * </ul> 
	 */
	public int networkErrorReconnectType = ComConstant.API_NERWORK_ERR_RECONN_ONLYOK;
	
	/**
	 * 2、LOG 级别
	 */
	public int logLevel = 1;
	
	/**
	 * 3、是否显示错误提示
	 * */
	public boolean showErrTip = true;
	
	
}

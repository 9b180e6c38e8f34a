/*
 * Options for FusionSDK.init, which copies logLevel into ComConstant.LOG_LEVEL and passes the
 * dialog flag to the adapter.
 */
package com.welbelix.fusionsdk.entity;

import com.welbelix.common.utils.entity.ComInitParams;

/**
 * 聚合SDK初始化参数：logLevel（继承，0 只输出错误日志）与 showSubmitDataTipDialog
 */
public class FsInitParams extends ComInitParams {

    private static final long serialVersionUID = 1L;

    /**
     * 提交角色数据（submitGameData）时是否弹框显示所提交的数据，供联调核对
     */
    public boolean showSubmitDataTipDialog = false;
}

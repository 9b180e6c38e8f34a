/*
 * Immutable snapshot of the game's role. FusionSDK.submitGameData builds it, keeps it as the
 * current role for pay, and hands it to the adapter's submitGameRoleInfo. Only dataTypeStr is
 * guarded against null when read; the other string fields hold whatever the constructor received.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 游戏角色数据（FusionSDK.submitGameData 从游戏的JSON解析，字段名见该方法说明）
 */
public class GameRoleInfo {
    private String roleID;
    private String roleName;
    private int roleLevel;
    private String serverID;
    private String serverName;
    private int vipLevel;
    /** 2 创建角色，3 进入游戏，4 角色升级，其他为事件 */
    private int dataType;
    /** 事件名：vipChange、diamondGift、firstCharge、secondRetention、payment 等 */
    private String dataTypeStr;

    /**
     * Values from submitGameData come through optString with non-null fallbacks, and an empty
     * metric becomes "".
     */
    public GameRoleInfo(String roleID, String roleName, int roleLevel, String serverID, String serverName,
                        int vipLevel, int dataType, String dataTypeStr) {
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverID = serverID;
        this.serverName = serverName;
        this.vipLevel = vipLevel;
        this.dataType = dataType;
        this.dataTypeStr = dataTypeStr;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getDataType() {
        return dataType;
    }

    /** 从不为 null */
    public String getDataTypeStr() {
        // A null dataTypeStr reads as "", and toString uses this getter, so it prints an empty
        // value there too.
        return dataTypeStr == null ? "" : dataTypeStr;
    }

    @Override
    public String toString() {
        // One field per line, for the check dialog in BaseAdapter.submitGameRoleInfo; the other
        // string fields print "null" when they are null.
        return "roleId=" + roleID + "\nroleName=" + roleName + "\nroleLevel=" + roleLevel + "\nserverId=" + serverID
                + "\nserverName=" + serverName + "\nvipLevel=" + vipLevel + "\ndataType=" + dataType
                + "\ndataTypeStr=" + getDataTypeStr();
    }
}

/*
 * Holds the role details that the game submits, e.g. to UserServiceAdapter.submitPlayerInfo, whose
 * default does nothing with them. Every field, including level and vip, is kept as text.
 */
package com.zeus.user.api.entity;

/**
 * 游戏提交的角色信息
 */
public class ExtraPlayerInfo {
    private String roleId;
    private String roleName;
    /**
     * A String, so a level such as 12 is passed as "12" and never checked as a number.
     */
    private String roleLevel;
    private String vip;
    private String partyName;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Every field appears in the text, with unset ones printed as null, for logging.
        return "ExtraPlayerInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vip='" + vip + '\'' +
                ", partyName='" + partyName + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}

/*
 * Role report with typed fields: the level, gold, diamond and gender are ints, and the two times
 * are longs. This differs from the all-String GameRoleInfo, so a caller filling this from game
 * input has to parse the numbers first. Fields start at 0 or null, and no setter validates its
 * value.
 */
package com.calribex.model;

/**
 * 上报的角色信息
 */
public class XmwGameRoleInfo {
    /**
     * Kind code as a bare int; this class defines no allowed values for it.
     */
    private int dataType;
    /**
     * Long time value; its unit is not fixed by this class.
     */
    private long roleCreateTime;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int, so a text level such as "5" must be parsed before it can be stored here.
     */
    private int roleLevel;
    private String vip;
    /**
     * Gold and diamond are ints, so any count above 2147483647 cannot be held.
     */
    private int gold;
    private int diamond;
    private String professionName;
    private String partyId;
    private String partyName;
    private int roleGender;
    /**
     * Unlike the other amounts, power is kept as text.
     */
    private String power;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}

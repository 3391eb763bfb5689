/*
 * Payment parameters handed to the channel. They carry the SDK's own order id alongside the game's
 * cpOrderId, a price as an int, product details, and the paying role's details. Only the order id
 * and price can be read back from this class.
 */
package com.calribex.model;

/**
 * 渠道支付参数
 */
public class XmwPayParams {
    /**
     * The SDK-side order id, kept apart from cpOrderId, which holds the game's own order id.
     */
    private String xmwOrderId;
    /**
     * Price as an int, whereas PayInfo carries its amount as text, so a value must be parsed
     * before it can be stored here.
     */
    private int price;
    private String productId;
    private String cpOrderId;
    private String productName;
    private String productDesc;
    private String extension;
    private String roleId;
    private String roleName;
    /**
     * Role level is an int, unlike the String level in GameRoleInfo.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String vip;

    public String getXmwOrderId() {
        return xmwOrderId;
    }

    public void setXmwOrderId(String xmwOrderId) {
        this.xmwOrderId = xmwOrderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}

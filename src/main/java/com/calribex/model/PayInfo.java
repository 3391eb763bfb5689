/*
 * Holder for one payment request from the game. It carries the game's own order serial and the
 * amount, plus an optional extra field, order id, subject and description. All are Strings, null
 * until set, and none is checked.
 */
package com.calribex.model;

/**
 * 游戏传入的支付信息
 */
public class PayInfo {
    /**
     * The game's order serial, such as "order-1".
     */
    private String purchase_serial;
    /**
     * Amount as text, such as "600". Its unit and any parsing are left to the reader.
     */
    private String amount;
    private String app_ext1;
    private String app_order_id;
    private String app_subject;
    private String app_description;

    public String getPurchase_serial() {
        return purchase_serial;
    }

    public void setPurchase_serial(String purchase_serial) {
        this.purchase_serial = purchase_serial;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApp_ext1() {
        return app_ext1;
    }

    public void setApp_ext1(String app_ext1) {
        this.app_ext1 = app_ext1;
    }

    public String getApp_order_id() {
        return app_order_id;
    }

    public void setApp_order_id(String app_order_id) {
        this.app_order_id = app_order_id;
    }

    public String getApp_subject() {
        return app_subject;
    }

    public void setApp_subject(String app_subject) {
        this.app_subject = app_subject;
    }

    public String getApp_description() {
        return app_description;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }
}

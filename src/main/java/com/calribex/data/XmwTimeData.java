/*
 * Holds process-wide runtime state in one lazily created instance, whose public fields the SDK's
 * parts read and write directly: the server address, app and device ids, ES session data, and the
 * signed-in account. Strings start as "" rather than null.
 */
package com.calribex.data;

import org.json.JSONObject;

/**
 * SDK 运行时数据
 */
public class XmwTimeData {
    private static XmwTimeData instance;

    public static synchronized XmwTimeData getInstance() {
        if (instance == null) {
            instance = new XmwTimeData();
        }
        return instance;
    }

    /**
     * SDK 服务器地址
     */
    public String ahost = "http://api.sdkhost.example";
    public int SDKVersion = 1;

    public String OAppId = "";
    public String agent_id = "";
    public String GameVersion = "";
    public String CHANNEL_APPID = "";
    public int versionCode;

    public String OAID = "";
    public String IMEI = "";
    public String ANDROID_ID = "";
    public String USER_AGENT = "";

    /**
     * Session id that getEsAllJson puts on every ES event; it is "" until set.
     */
    public String esRondomabc = "";
    public JSONObject deviceJson;
    /**
     * Null until set. getEsAllJson copies it into each event, so events built before it is set
     * carry no role.
     */
    public JSONObject roleJson;
    public boolean isEsHeartOpen = false;

    public String access_token = "";
    public String account = "";
    public String UID = "";
    public String sdkUserId = "";
}

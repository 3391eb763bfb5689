/*
 * Builds the JSON for ES tracking events from XmwTimeData. initEsDeviceJson and initEsRoleJson
 * each build one block. getEsAllJson wraps a single event around the device block it is given,
 * reading the role block and session id from XmwTimeData itself. It returns the string that
 * UxmwHttpUtils.httpPostJson sends. Any JSONException makes a method return null instead.
 */
package com.calribex.utils;

import android.os.Build;

import com.calribex.data.XmwTimeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * es 埋点数据
 */
public class EsEventUtil {
    private static EsEventUtil instance;

    public static synchronized EsEventUtil getInstance() {
        if (instance == null) {
            instance = new EsEventUtil();
        }
        return instance;
    }

    /**
     * A snapshot: values are read now, so later changes to XmwTimeData, such as an OAID arriving,
     * show up only if the block is rebuilt. versionCode and SDKVersion go in as numbers,
     * everything else as strings.
     */
    public JSONObject initEsDeviceJson() {
        XmwTimeData data = XmwTimeData.getInstance();
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("client_id", data.OAppId);
            deviceJson.put("agent_id", data.agent_id);
            deviceJson.put("channel_appid", data.CHANNEL_APPID);
            deviceJson.put("game_version", data.GameVersion);
            deviceJson.put("version_code", data.versionCode);
            deviceJson.put("sdk_version", data.SDKVersion);
            deviceJson.put("imei", data.IMEI);
            deviceJson.put("oaid", data.OAID);
            deviceJson.put("android_id", data.ANDROID_ID);
            deviceJson.put("model", Build.MODEL);
            deviceJson.put("os_version", Build.VERSION.RELEASE);
            return deviceJson;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Level and vip are kept as the strings given, so "5" stays the string "5" rather than the
     * number 5. With org.json, a null argument removes that key instead of storing null.
     */
    public JSONObject initEsRoleJson(String roleId, String roleName, String roleLev, String roleVip, String serverId, String serverName) {
        try {
            JSONObject roleJson = new JSONObject();
            roleJson.put("role_id", roleId);
            roleJson.put("role_name", roleName);
            roleJson.put("role_level", roleLev);
            roleJson.put("role_vip", roleVip);
            roleJson.put("server_id", serverId);
            roleJson.put("server_name", serverName);
            return roleJson;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 一条 es 事件：事件名、会话标识、时间、设备，有角色时带角色，有数据时带数据
     */
    public String getEsAllJson(String event, boolean isHeart, JSONObject deviceJson, JSONObject dataJson) {
        // Reads the session id and role from the shared state at call time, so an event built
        // before a role is set has no role member.
        XmwTimeData data = XmwTimeData.getInstance();
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            // Heartbeats are typed "heart"; everything else is "action".
            json.put("type", isHeart ? "heart" : "action");
            json.put("rondomabc", data.esRondomabc);
            // Milliseconds at the moment the string is built, which for a queued post is earlier
            // than when it is sent.
            json.put("time", System.currentTimeMillis());
            // With org.json, putting null removes the key. An event built without device, role or
            // data therefore simply lacks that member; a heartbeat passes null data.
            json.put("device", deviceJson);
            json.put("role", data.roleJson);
            json.put("data", dataJson);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

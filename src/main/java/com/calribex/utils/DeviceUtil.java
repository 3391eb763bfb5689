/*
 * Reads device identifiers for the SDK through one shared instance.
 */
package com.calribex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {
    private static DeviceUtil instance;

    public static synchronized DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    /**
     * 设备的 IMEI；没有读取设备状态的权限或系统不给时为空
     */
    public String creatIMEI(Context context) {
        // Without READ_PHONE_STATE granted, it returns "" without touching the telephony service.
        // A null id or any exception, such as the system refusing access, also ends in "".
        if (selfPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * True only when this app holds the permission. Context.checkSelfPermission exists from
     * Android 6.0 (API 23).
     */
    public boolean selfPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Asks MdidSdkHelper for the OAID, VAID and AAID through one shared instance, and reports the
 * outcome to the given AppIdsUpdater.
 */
package com.calribex.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 通过移动安全联盟 SDK 获取 OAID
 */
public class MiitHelper {
    private static MiitHelper instance;

    public static synchronized MiitHelper getInstance() {
        if (instance == null) {
            instance = new MiitHelper();
        }
        return instance;
    }

    public void getDeviceIds(Context context, final AppIdsUpdater appIdsUpdater) {
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // A null supplier is reported as failure code 0. This distinguishes an empty
                // answer from InitSdk returning a non-zero code.
                if (supplier == null) {
                    appIdsUpdater.OnIdsFail(0);
                    return;
                }
                // isSupport is passed along even when false, with the ids exactly as the supplier
                // returns them.
                appIdsUpdater.OnIdsAvalid(isSupport, supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
            }
        });
        // A non-zero return from InitSdk is passed to OnIdsFail unchanged.
        if (code != 0) {
            appIdsUpdater.OnIdsFail(code);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid);

        void OnIdsFail(int errorCode);
    }
}

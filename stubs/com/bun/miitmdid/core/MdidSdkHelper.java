// Stand-in for the OAID SDK (com.bun.miitmdid), which no registry serves. It answers as a phone without OAID support:
// an error code and no callback, unless a test gives it ids in `oaid`, `vaid` and `aaid`; then it answers at once.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static String oaid;
    public static String vaid;
    public static String aaid;

    /**
     * isLogOn is ignored here, while in the OAID SDK it switches the SDK's own logging.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (oaid == null) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() {
                return oaid;
            }

            public String getVAID() {
                return vaid;
            }

            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }
}

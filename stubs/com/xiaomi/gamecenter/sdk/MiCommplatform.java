// Stand-in for the channel's game SDK (com.xiaomi.gamecenter.sdk), which no registry serves. Sign-in answers
// `loginResult` (0 by default) with an account it makes; billing answers unpaid until a test's own call sets
// `payResult` to 0; exit answers 10001, the code of a confirmed exit.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    public static final int UNPAID = -18003;
    private static MiCommplatform instance;

    public int loginResult = 0;
    public int payResult = UNPAID;
    public boolean userAgreed;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Context context) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (loginResult != 0) {
            listener.finishLoginProcess(loginResult, null);
            return;
        }
        listener.finishLoginProcess(0, new MiAccountInfo(String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payResult);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}

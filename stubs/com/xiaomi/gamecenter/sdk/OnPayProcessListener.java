// Stand-in for the channel SDK's payment callback (com.xiaomi.gamecenter.sdk), which no registry serves.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}

// Stand-in for the channel SDK's exit callback (com.xiaomi.gamecenter.sdk), which no registry serves.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}

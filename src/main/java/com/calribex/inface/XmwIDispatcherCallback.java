/*
 * The one-method callback SDK operations answer through: an int result code plus a data string.
 */
package com.calribex.inface;

/**
 * 回调：code 为结果码，data 为结果数据
 */
public interface XmwIDispatcherCallback {
    void onFinished(int code, String data);
}

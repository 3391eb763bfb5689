/*
 * Gives one lazily created, lock-guarded instance of the SDK entry point, whose behaviour all
 * comes from XmwMatrix_all.
 */
package com.calribex.control;

/**
 * 游戏接入的 SDK 入口
 */
public class XmwMatrix extends XmwMatrix_all {
    private static XmwMatrix instance;

    public static synchronized XmwMatrix getInstance() {
        if (instance == null) {
            instance = new XmwMatrix();
        }
        return instance;
    }
}

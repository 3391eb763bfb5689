/*
 * Looks up a layout's resource id by name in conR's package. conR must be set before layout is
 * first used, because the field is computed when that nested class loads.
 */
package com.calribex.app.res;

import android.content.Context;

/**
 * 资源 id：按名字在 conR 的包里查找
 */
public class Rx {
    public static Context conR;

    public static class layout {
        public static int loading_alert = conR.getResources().getIdentifier("loading_alert", "layout", conR.getPackageName());
    }
}

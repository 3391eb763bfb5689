// Stand-in for the OAID SDK's loader (com.bun.miitmdid), which no registry serves: there is no native library to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}

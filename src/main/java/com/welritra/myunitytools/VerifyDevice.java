/*
 * Returns true, meaning an emulator, when any one of the build fields matches a known emulator
 * pattern, and false on a device that matches none. Matching is case-sensitive, so "emulator" in
 * FINGERPRINT and PRODUCT and "Emulator" in MODEL are separate tests.
 */
package com.welritra.myunitytools;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a phone by the device's build properties.
 */
public class VerifyDevice {
    public static boolean verify(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("vbox86p");
    }
}

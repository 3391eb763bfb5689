/*
 * Gives a Unity game helpers for toasts, emulator checks, network type, a short vibration and an
 * app restart. The Unity activity is fetched by reflection from the Unity player class and cached,
 * and every helper that needs an activity or context goes through that lookup. callUnity sends a
 * message back into Unity the same way, so this class has no compile-time link to Unity.
 */
package com.welritra.myunitytools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MUnityTools {
    private Activity _unityActivity;
    private Context _context;
    private Vibrator mVibrator;

    /**
     * Reads the static currentActivity field, so the argument to get is ignored; if the lookup
     * fails the field stays null and the next call tries again.
     */
    Activity getActivity() {
        if (_unityActivity == null)
            try {
                final Class<?> jc = Class.forName("com.unity3d.player.UnityPlayer");
                Field field = jc.getDeclaredField("currentActivity");
                _unityActivity = (Activity) field.get(jc);
            } catch (final ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                //TODO：提示
            }
        return _unityActivity;
    }

    /**
     * Reuses the cached activity as the context, so it is null whenever getActivity returns null.
     */
    Context GetContext() {
        if (_context == null)
            _context = getActivity();
        return _context;
    }

    /**
     * UnitySendMessage is static, so the receiver passed to invoke is ignored; any reflection
     * failure returns false instead of throwing.
     */
    boolean callUnity(String gameObject, String methodName, String message) {
        try {
            final Class<?> jc = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = jc.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(jc, gameObject, methodName, message);
        } catch (final ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
        return true;
    }

    /**
     * Always returns true, and the result of callUnity is ignored, so a failed send to the Main
     * Camera object goes unnoticed.
     */
    public boolean showToast(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();//创建一个Toast提示消息
        callUnity("Main Camera", "FromAndroid", "hello unity i'm android");
        return true;
    }

    public boolean isSimulator() {
        Log.i("myunitytools", "isSimulator>");
        // The emulator check itself is done by VerifyDevice on the cached context.
        return VerifyDevice.verify(GetContext());
    }

    public boolean IsNotch() {
        //判断是否是刘海屏
        Log.i("myunitytools", "IsNotch>");
        return true;
    }

    public byte[] getCodebytes() {
        byte[] buffer=new byte[50];
        for (int i = 0; i < buffer.length; ++i) {
            // For i = 0: 75310 >> 2 = 18827 (0x498B), masking gives 0x408B, and the byte cast
            // keeps only the low 8 bits, 0x8B, which is -117.
            buffer[i] = (byte) (((i*21401+75310)>>2) & 0xf0ff);
        }
        return buffer;
    }

    /**
     * Returns 0 for no network, 1 for cellular (or mobile or ethernet on older APIs) and 2 for
     * Wi-Fi; from API 23 on, any active network that is not cellular also yields 2.
     */
    public int getNetworkState() {
        Log.i("myunitytools", "getNetworkState>"+Build.VERSION.SDK_INT);
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            Log.i("U8", "connManager>>>>>>>>>>>>>>>>>>>>"+"NETWORK_NONE");
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(connManager.getActiveNetwork());
            if (networkCapabilities == null) {
                Log.i("U8", "getNetworkState>>>>>>>>>>>>>>>>>>>>"+"NETWORK_NONE");
                return 0;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Log.i("U8", "getNetworkState>>>>>>>>>>>>>>>>>>>>"+"NETWORK_4G");
                return 1;//移动网络
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Log.i("U8", "getNetworkState>>>>>>>>>>>>>>>>>>>>"+"NETWORK_WIFI");
            }
            return 2;//WiFi网络
        } else {
            // Below API 23 only the older NetworkInfo type can be read.
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo ==null) {
                Log.i("U8", "networkInfo>>>>>>>>>>>>>>>>>>>>"+"NETWORK_NONE");
                return 0;
            }
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                Log.i("U8", "networkInfo>>>>>>>>>>>>>>>>>>>>"+"TYPE_WIFI");
                return 2;//WiFi网络
            } else if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_ETHERNET) {
                Log.i("U8", "networkInfo>>>>>>>>>>>>>>>>>>>>"+"TYPE_MOBILE");
                return 1;//移动网络
            }
            Log.i("U8", "networkInfo>>>>>>>>>>>>>>>>>>>>"+"none");
            return 0;
        }
    }

    public void BeginShake() {
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 0 ms, then vibrates for 50 ms; the repeat index -1 plays the pattern once.
        long[] pattern = {0, 50};
        mVibrator.vibrate(pattern, -1);
    }

    public void ReStartApp() {
        Log.i("myunitytools", "ReStartApp>");
        Intent restartIntent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, restartIntent, 0);
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 1 ms later and relaunches the app's launch activity after the process
        // below has been killed.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1L, pendingIntent);
        getActivity().finish();
        // Killing the process after finish ends the app fully, so the relaunch starts fresh.
        Process.killProcess(Process.myPid());
    }
}

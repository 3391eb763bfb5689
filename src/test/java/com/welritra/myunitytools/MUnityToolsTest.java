/*
 * Tests MUnityTools against Robolectric shadows and the UnityPlayer class. setUp builds a fresh
 * activity for each test, installs it as UnityPlayer.currentActivity and clears the recorded
 * messages, because both are static and would otherwise carry state from one test to the next.
 */
package com.welritra.myunitytools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MUnityToolsTest {
    private Activity activity;
    private MUnityTools tools;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Clearing makes messages.get(0) below this test's own first message.
        UnityPlayer.messages.clear();
        tools = new MUnityTools();
    }

    @Test
    public void showToastShowsTheTextAndMessagesTheMainCamera() {
        assertTrue(tools.showToast("hi"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"Main Camera", "FromAndroid", "hello unity i'm android"}, UnityPlayer.messages.get(0));
    }

    @Test
    public void isSimulatorTellsAnEmulatorFromAPhone() {
        // An emulator-style fingerprint together with ranchu hardware must count as a simulator.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:14/UE1A/123:userdebug/dev-keys");
        ShadowBuild.setHardware("ranchu");
        assertTrue(tools.isSimulator());
        // Every field set earlier is overwritten, including hardware, because ShadowBuild values
        // persist within the test and a leftover ranchu could still look like an emulator.
        ShadowBuild.setFingerprint("Xiaomi/venus/venus:13/TKQ1/V14:user/release-keys");
        ShadowBuild.setModel("M2011K2C");
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setProduct("venus");
        assertFalse(tools.isSimulator());
    }

    @Test
    public void fixedAnswers() {
        // These answers don't depend on the device. For the bytes, only the length of 50 and the
        // first two values are checked.
        assertTrue(tools.IsNotch());
        byte[] bytes = tools.getCodebytes();
        assertEquals(50, bytes.length);
        assertEquals((byte) 0x8B, bytes[0]);
        assertEquals((byte) 0x71, bytes[1]);
    }

    @Test
    public void networkStateIsNoneCellularOrWifi() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);
        // A cellular transport maps to 1 and Wi-Fi to 2.
        assertEquals(1, tools.getNetworkState());
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        assertEquals(2, tools.getNetworkState());
        // Both the default network and the active network info are cleared before 0, meaning no
        // network, is expected.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, tools.getNetworkState());
    }

    @Test
    public void beginShakeVibratesFiftyMilliseconds() {
        tools.BeginShake();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A pattern of {0, 50} means no delay, then 50 ms of vibration, and repeat -1 plays it
        // only once.
        assertArrayEquals(new long[]{0, 50}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void reStartAppSetsTheRelaunchAlarmAndFinishes() {
        tools.ReStartApp();
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // A scheduled alarm is expected, plus the activity finishing right after it is set.
        assertNotNull(shadowOf(manager).getNextScheduledAlarm());
        assertTrue(activity.isFinishing());
    }
}

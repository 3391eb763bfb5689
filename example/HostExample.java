/*
 * Plays the game side once from start to finish. It points the SDK's HTTP at a local SdkServer,
 * builds an activity and hands it to UnityPlayer, then calls MUnityTools and the XmwMatrix
 * singleton in the order a game would, printing each answer. Every callback made by print bumps
 * the shared answers counter, and waitForAnswers polls that counter. Each wait therefore names the
 * running total of answers expected so far, not the count for that one step. At the end it lists
 * every path the server received and stops it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.unity3d.player.UnityPlayer;
import com.welritra.myunitytools.MUnityTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.sdkhost.SdkServer;

/**
 * The start: does the host's part (Unity on a phone, here Robolectric) and calls the plug-in and the SDK as a game
 * would, printing each call with what came back. Run it with `mvn -B -q -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Running total of callbacks received across all SDK calls. It is never reset, so the waits
     * ask for 2, then 3, then 4.
     */
    private int answers;

    /**
     * Builds a callback that prints the call's label with the code and data it got, then counts
     * one answer.
     */
    private XmwIDispatcherCallback print(final String call) {
        return new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                System.out.println(call + " -> onFinished(" + code + ", " + data + ")");
                answers++;
            }
        };
    }

    /**
     * Returns once answers reaches count, or after 500 rounds of 20 ms (about ten seconds). It
     * does not fail on timeout, so a missing answer only shows up as a missing printed line.
     * Idling the main looper each round lets callbacks posted to the main thread run.
     */
    private void waitForAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        // Must come before any SDK call so that its requests reach this server.
        server.pointHttpAtMe();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before MUnityTools is used, so anything reading UnityPlayer.currentActivity finds
        // this activity.
        UnityPlayer.currentActivity = activity;

        MUnityTools tools = new MUnityTools();
        System.out.println("showToast(\"Hello from Unity\") -> " + tools.showToast("Hello from Unity"));
        System.out.println("getNetworkState() -> " + tools.getNetworkState());
        System.out.println("isSimulator() -> " + tools.isSimulator());

        XmwMatrix sdk = XmwMatrix.getInstance();
        sdk.initxmw(activity, print("initxmw"));
        sdk.invokeLogin(activity, print("invokeLogin"), true);
        // Waits until both initxmw and invokeLogin have answered, so setGameRole and invokePay run
        // after sign-in.
        waitForAnswers(2);

        GameRoleInfo role = new GameRoleInfo();
        role.setAccountid("10001");
        role.setRolename("Hero");
        role.setRolelv("1");
        role.setServerid("1");
        role.setServername("Server 1");
        sdk.setGameRole(role);
        System.out.println("setGameRole(Hero) -> reported to the server");

        PayInfo payInfo = new PayInfo();
        payInfo.setPurchase_serial("order-1");
        payInfo.setAmount("600");
        sdk.invokePay(activity, print("invokePay"), payInfo);
        waitForAnswers(3);

        sdk.xmwEventToEs("example_event", "{\"step\":1}");
        System.out.println("xmwEventToEs(example_event) -> sent to the ES address");
        sdk.exitXMW(activity, print("exitXMW"));
        waitForAnswers(4);
        // The ES event is posted on a background thread with no callback, so this pause gives it
        // time to reach the server before the requests are listed.
        Thread.sleep(500);
        for (SdkServer.Request request : server.requests) {
            System.out.println("server had: " + request.path);
        }
        server.stop();
    }
}

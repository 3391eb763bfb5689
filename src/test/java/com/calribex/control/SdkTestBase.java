/*
 * Gives each SDK test a fresh host. Before each test it starts a local SdkServer and redirects
 * HTTP to it, builds an activity, resets switches that singletons carry over between tests, and
 * creates a new XmwMatrix. After each test it stops the ES heartbeat and the server. init, waitFor
 * and esEvents are the helpers tests use to start the SDK, wait for background answers and read ES
 * events back.
 */
package com.calribex.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.utils.EsHeartUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import example.sdkhost.SdkServer;

/** The host's part for the SDK's tests: the game's activity, the server's stand-in, and a fresh SDK. */
public abstract class SdkTestBase {
    protected Activity activity;
    protected SdkServer server;
    protected XmwMatrix sdk;

    /** Keeps what a callback was given. */
    protected static class Result implements XmwIDispatcherCallback {
        /**
         * Both fields are volatile, and code is written after data. A thread that sees code
         * non-null therefore also sees data, which is why tests wait on code.
         */
        public volatile Integer code;
        public volatile String data;

        @Override
        public void onFinished(int code, String data) {
            this.data = data;
            this.code = code;
        }
    }

    @Before
    public void startHost() throws Exception {
        server = new SdkServer();
        // Runs before the activity and SDK exist, so every request they make reaches this server.
        server.pointHttpAtMe();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These singletons outlive a test, so they are reset here: the heartbeat is off, login
        // answers 0, and payment stays unpaid unless a test changes it.
        XmwTimeData.getInstance().isEsHeartOpen = false;
        MiCommplatform.getInstance().loginResult = 0;
        MiCommplatform.getInstance().payResult = MiCommplatform.UNPAID;
        // A new object rather than getInstance, so state held on the SDK object does not carry
        // over; static state still does.
        sdk = new XmwMatrix();
    }

    @After
    public void stopHost() {
        // Stops the heartbeat first, so no beat keeps posting into the next test.
        EsHeartUtil.stopHeart();
        server.stop();
    }

    /**
     * Blocks until initxmw answers; most tests need this before any other call.
     */
    protected Result init() {
        Result result = new Result();
        sdk.initxmw(activity, result);
        waitFor(() -> result.code != null);
        return result;
    }

    /** Runs the main looper and waits, up to ten seconds, for the SDK's own threads. */
    protected static void waitFor(BooleanSupplier done) {
        // Ten-second deadline; once it passes, the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks posted to the main thread, so callbacks the SDK posts there fire while
            // the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds, so main-thread work queued alongside the answer
        // runs before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ES events that reached the server, by name. */
    protected List<JSONObject> esEvents(String name) {
        List<JSONObject> events = new ArrayList<>();
        // Looks only at /es/event posts. A body that is not JSON, or that lacks "event", fails the
        // test with an AssertionError. Names must match exactly.
        for (SdkServer.Request request : server.requests("/es/event")) {
            try {
                JSONObject event = new JSONObject(request.body);
                if (event.getString("event").equals(name)) {
                    events.add(event);
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return events;
    }
}

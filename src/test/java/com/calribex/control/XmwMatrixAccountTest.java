/*
 * Drives XmwMatrix through sign-in, logout, role reports, payment, exit, ads, server calls,
 * channel reports and small helpers. Each test runs against the local server and the
 * MiCommplatform results set in SdkTestBase, and the expected codes are checked. Calls that answer
 * on another thread are awaited with waitFor; calls asserted right away must answer before they
 * return.
 */
package com.calribex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calribex.data.XmwTimeData;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.utils.ADUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import example.sdkhost.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class XmwMatrixAccountTest extends SdkTestBase {

    /**
     * init must answer before invokeLogin is called. The returned Result holds the login answer.
     */
    private Result login() throws Exception {
        init();
        Result login = new Result();
        sdk.invokeLogin(activity, login, true);
        waitFor(() -> login.code != null);
        return login;
    }

    /**
     * Only the level varies between roles. The account id "role-7" is what the created-role
     * preference key is built from.
     */
    private GameRoleInfo role(String level) {
        GameRoleInfo role = new GameRoleInfo();
        role.setAccountid("role-7");
        role.setRolename("Hero");
        role.setRolelv(level);
        role.setServerid("s1");
        role.setServername("Server One");
        return role;
    }

    @Test
    public void signInReturnsTheServersAuthorizationCode() throws Exception {
        Result login = login();
        assertEquals(Integer.valueOf(0), login.code);
        SdkServer.Request authorize = server.requests("/oauth2/authorize").get(0);
        assertTrue(new JSONObject(authorize.params.get("data")).has("sessionID"));
        String code = new JSONObject(login.data).getString("authorization_code");
        assertEquals(32, code.length());
        assertEquals("xmw1", XmwTimeData.getInstance().account);
        assertEquals("1", XmwTimeData.getInstance().UID);
        waitFor(() -> esEvents("sdk_login_success").size() == 1);
    }

    /**
     * A channel login result of -102 answers 99 with empty data and never reaches
     * /oauth2/authorize. With the server stopped, the answer is 99 again. A null activity answers
     * 1 before invokeLogin returns, so no wait is needed.
     */
    @Test
    public void aRefusedOrUnansweredSignInOrNoContextFails() throws Exception {
        MiCommplatform.getInstance().loginResult = -102;
        Result login = login();
        assertEquals(Integer.valueOf(99), login.code);
        assertEquals("", login.data);
        assertTrue(server.requests("/oauth2/authorize").isEmpty());
        MiCommplatform.getInstance().loginResult = 0;
        server.stop();
        Result noAnswer = new Result();
        sdk.invokeLogin(activity, noAnswer, true);
        waitFor(() -> noAnswer.code != null);
        assertEquals(Integer.valueOf(99), noAnswer.code);
        Result noContext = new Result();
        sdk.invokeLogin(null, noContext, true);
        assertEquals(Integer.valueOf(1), noContext.code);
    }

    @Test
    public void logoutClearsTheTokenOrReportsAChangeOfUser() {
        XmwTimeData.getInstance().access_token = "token";
        Result logout = new Result();
        sdk.logoutXMW(activity, logout);
        assertEquals(Integer.valueOf(0), logout.code);
        assertEquals("", XmwTimeData.getInstance().access_token);
        Result change = new Result();
        sdk.setChangeUserCallBack(change);
        sdk.logoutXMW(activity, null);
        assertEquals(Integer.valueOf(1), change.code);
    }

    @Test
    public void aFirstRoleIsCreatedOnceAndALevelUpIsAnUpgrade() throws Exception {
        login();
        sdk.setGameRole(role("5"));
        waitFor(() -> server.requests("/games/login_role").size() == 2);
        assertTrue(activity.getSharedPreferences("xiaomisp", 0).getBoolean("create_rolerole-7", false));
        SdkServer.Request created = server.requests("/games/login_role").get(0);
        assertEquals("xmw1", created.params.get("account"));
        assertEquals("5", created.params.get("rolelv"));
        assertEquals("Hero", XmwTimeData.getInstance().roleJson.getString("role_name"));

        sdk.setGameRole(role("5"));
        waitFor(() -> server.requests("/games/login_role").size() == 3);
        sdk.upDataRole(role("6"));
        waitFor(() -> server.requests("/games/upgrade").size() == 1);
        assertEquals("6", server.requests("/games/upgrade").get(0).params.get("rolelv"));
        assertEquals(3, server.requests("/games/login_role").size());
    }

    @Test
    public void paymentFailsWhileUnpaidAndSucceedsOncePaid() throws Exception {
        login();
        sdk.setGameRole(role("5"));
        PayInfo payInfo = new PayInfo();
        payInfo.setPurchase_serial("order-1");
        payInfo.setAmount("600");
        Result unpaid = new Result();
        sdk.invokePay(activity, unpaid, payInfo);
        waitFor(() -> unpaid.code != null);
        assertEquals(Integer.valueOf(99), unpaid.code);
        assertEquals("支付失败", unpaid.data);

        MiCommplatform.getInstance().payResult = 0;
        Result paid = new Result();
        sdk.invokePaypanda(activity, paid, payInfo);
        waitFor(() -> paid.code != null);
        assertEquals("支付成功", paid.data);

        Result noParams = new Result();
        sdk.invokePay(activity, noParams, null);
        assertEquals(Integer.valueOf(1), noParams.code);
        assertEquals("{\"status\":\"success\",\"serial\":\"order-1\"}", sdk.getOrderOrSign("{}"));
    }

    @Test
    public void exitIsConfirmedOrFailsWithoutActivity() {
        Result exit = new Result();
        sdk.exitXMW(activity, exit);
        assertEquals(Integer.valueOf(0), exit.code);
        Result noActivity = new Result();
        sdk.exitXMW(null, noActivity);
        assertEquals(Integer.valueOf(2), noActivity.code);
        sdk.exitAndChangeXMW(null, noActivity);
        assertEquals(Integer.valueOf(1), noActivity.code);
    }

    @Test
    public void adsCompleteAndTheBannerStaysOnTheActivity() {
        init();
        Result reward = new Result();
        sdk.xmwShowRewardAd(activity, reward);
        assertEquals(Integer.valueOf(0), reward.code);
        Result interstitial = new Result();
        sdk.xmwShowInterstitialAd(activity, interstitial);
        assertEquals(Integer.valueOf(0), interstitial.code);
        Result banner = new Result();
        sdk.xmwShowBannerAd(activity, Gravity.BOTTOM, banner);
        assertEquals(Integer.valueOf(0), banner.code);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("AD", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        int withBanner = content.getChildCount();
        sdk.onDestroy(activity);
        assertEquals(withBanner - 1, content.getChildCount());

        ADUtil.getInstance().rewardID = "null";
        Result noId = new Result();
        sdk.xmwShowRewardAd(activity, noId);
        assertEquals(Integer.valueOf(1), noId.code);
        Result tt = new Result();
        sdk.showTTAD(1, "code", "value", tt);
        assertTrue(tt.code >= 0 && tt.code < 6);
    }

    @Test
    public void serverCallsReturnTheServersAnswer() throws Exception {
        init();
        String auth = sdk.authxmw("{\"uid\":\"u1\",\"sessionID\":\"s\"}");
        assertEquals("u1", new JSONObject(auth).getString("uid"));
        assertEquals("{\"status\":\"success\"}", sdk.commitAuth("{}"));
        assertNull(sdk.authxmw("not json"));
    }

    @Test
    public void reportsFollowTheChannel() throws Exception {
        init();
        assertFalse(sdk.getChannleJson(activity));
        sdk.eventReport("pay", "{}", "6");
        sdk.activefxReport();
        waitFor(() -> server.requests("/fxreport").size() == 2);
        assertTrue(server.requests("/report").isEmpty());

        XmwTimeData.getInstance().agent_id = "rsdk_huawei";
        activity.getSharedPreferences("auth_submit", 0).edit().putString("channeljson", "{\"c\":1}").commit();
        assertTrue(sdk.getChannleJson(activity));
        sdk.activefxReport();
        sdk.eventReport("pay", "{\"c\":1}", "6");
        sdk.fxReport("{}");
        waitFor(() -> server.requests("/report").size() == 1 && server.requests("/fxreport").size() == 3);
        assertEquals("pay", server.requests("/report").get(0).params.get("eventtype"));
    }

    @Test
    public void helpers() throws Exception {
        XmwTimeData.getInstance().ANDROID_ID = "";
        init();
        String aid = sdk.getaid(activity);
        assertEquals(aid, activity.getSharedPreferences("auth_submit", 0).getString("XMW_ANDROID_ID", ""));
        assertEquals(Build.VERSION.RELEASE, sdk.getSys());
        assertEquals(Build.MODEL, XmwMatrix_all.getSystemModel());
        assertTrue(sdk.getRondomabc().matches("[A-Z]{10}"));
        assertEquals(42, sdk.stringToInt("42", 1));
        assertEquals(1, sdk.stringToInt("x", 1));
        assertEquals(7, sdk.stringToInt(null, 7));
        assertEquals("game.apk", sdk.getApkName("http://downloads.sdkhost.example/v2/game.apk"));
        assertTrue(sdk.isMainThread());
        AtomicBoolean off = new AtomicBoolean(true);
        Thread thread = new Thread(() -> off.set(sdk.isMainThread()));
        thread.start();
        thread.join();
        assertFalse(off.get());
        sdk.queryAntiAddiction(activity, "role-7");
    }
}

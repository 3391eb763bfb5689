/*
 * Connects a game to the MiCommplatform login, payment and exit SDK and to a backend, keeping
 * shared values in the XmwTimeData singleton. initxmw reads manifest meta-data and device
 * identifiers, then either initializes at once or waits for an OAID lookup; initXMWReal then sends
 * the activation report, starts the update check and finishes setup in initUxmwSDK. Login runs
 * miLogin, posts the uid and session on a SubmitAuthTask and hands the result back through the
 * main-thread mHandler. Payment turns PayInfo into XmwPayParams using the role last stored by
 * submitGameRoleData, so a role must be submitted before paying. The update flow downloads an APK
 * on a worker thread, and permission or settings results come back through
 * onRequestPermissionsResult and onActivityResult to resume it.
 */
package com.calribex.control;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bun.miitmdid.core.JLibrary;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.calribex.app.res.Rx;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.model.UpdateData;
import com.calribex.model.XmwGameRoleInfo;
import com.calribex.model.XmwPayParams;
import com.calribex.utils.ADUtil;
import com.calribex.utils.DeviceUtil;
import com.calribex.utils.EsEventUtil;
import com.calribex.utils.EsHeartUtil;
import com.calribex.utils.MiitHelper;
import com.calribex.utils.UxmwHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All session state lives in instance fields shared by the public entry points, the two Handlers
 * and the worker threads started below. Each entry point overwrites the callback, context or
 * params stored by the previous call, so the latest caller's values win.
 */
public abstract class XmwMatrix_all {
    /**
     * 调试
     */
    public final String TAG = "XMW_Clean";
    /**
     * Set by initxmw. The payment, permission, settings and install paths cast it to Activity, so
     * those paths need an Activity passed at init.
     */
    public Context mcontext;

    /**
     * 竖屏或者横屏
     */
    public boolean isLandScape = true;

    /**
     * Stored by the entry point with the matching name and fired later from SDK listeners or
     * mHandler. curcallback gets 0 on payment success and 99 on failure; loginCallback gets 0 with
     * a JSON string on success and 99 on failure.
     */
    public XmwIDispatcherCallback loginCallback;
    public XmwIDispatcherCallback curcallback;
    public XmwIDispatcherCallback tokenCallback;
    public XmwIDispatcherCallback logoutCallback;
    public XmwIDispatcherCallback changeUserCallback;
    public XmwIDispatcherCallback iDVerifyCallback;

    public String OPENAPPID = "";

    /**
     * 渠道 agent
     */
    public String agentID = "1001";


    /**
     * Created once at the end of initxmw and reused by every goSetting call. Until it exists,
     * goSetting shows nothing, so a permission result that arrives before init is silently
     * dropped.
     */
    AlertDialog.Builder builder;

    /**
     * Passes no init callback, so the caller never hears that setup completed.
     */
    public void initxmw(Context context, boolean isLandScape) {
        initxmw(context, null, isLandScape);
    }

    /**
     * Always initializes in landscape.
     */
    public void initxmw(Activity activity, XmwIDispatcherCallback initcallback) {
        initxmw(activity, initcallback, true);
    }

    /**
     * Kept in a field because initXMWReal may run long after initxmw returns, from the OAID
     * listener or the initmHandler timeout, and still has to report completion or the
     * missing-context error.
     */
    XmwIDispatcherCallback initcallbackReal;

    /**
     * These four values are filled from manifest meta-data and the package label in initxmw.
     * Channel_APPID and RSDK_CHANNEL_NAME go out as appid and rsdk on every backend post; appName
     * goes to ad setup.
     */
    private String Channel_APPID = "";
    private String Channel_APPKEY = "";
    private String RSDK_CHANNEL_NAME = "";
    private String appName = "";
    /**
     * One-shot guard for the step that follows the OAID lookup. Whichever of the listener or the
     * initmHandler timeout runs first sets it, and the other then does nothing.
     */
    private boolean hasInitialized = false;
    /**
     * Set for one channel during initxmw. When true, initXMWReal is held back until the OAID
     * lookup answers or times out, instead of running straight away.
     */
    private boolean mustWaitOaid = false;

    /**
     * Reads the config and the cached OAID, then hands off to initXMWRealAndGetOaid. The order
     * matters: the agent_id built from meta-data decides both mustWaitOaid and whether a pseudo
     * OAID is generated before identifiers are collected.
     */
    public void initxmw(Context context, XmwIDispatcherCallback initcallbackReal, boolean isLandScape) {
        this.isLandScape = isLandScape;
        this.mcontext = context;
        Rx.conR = context;
        this.initcallbackReal = initcallbackReal;
        // The "auth_submit" file caches the OAID, the generated Android id and the stored channel
        // json. It is opened only once, and getaid and getChannleJson depend on it already being
        // open.
        if (channelPreferences == null) {
            channelPreferences = mcontext.getSharedPreferences("auth_submit", Activity.MODE_PRIVATE);
        }
        // Empty on a first launch. A stored value lets later launches take the direct init path
        // without waiting for the identifier lookup.
        String oaid = channelPreferences.getString("XMW_OAID", "");
        try {
            PackageManager packageManager = mcontext.getPackageManager();
            // GET_META_DATA fills info.metaData with the manifest entries read below. If the
            // package lookup fails, the catch leaves the earlier defaults in XmwTimeData and init
            // carries on.
            ApplicationInfo info = packageManager.getApplicationInfo(mcontext.getPackageName(), PackageManager.GET_META_DATA);
            XmwTimeData.getInstance().OAppId = info.metaData.getString("CLIENTID");
            RSDK_CHANNEL_NAME = info.metaData.getString("RSDK_CHANNEL_NAME");
            // agent_id is "rsdk_" plus the channel name, for example channel "abc" gives
            // "rsdk_abc". The substring checks on it below and in later methods choose the
            // channel-specific branches.
            XmwTimeData.getInstance().agent_id = "rsdk_" + RSDK_CHANNEL_NAME;
            XmwTimeData.getInstance().OAppId = info.metaData.getString("CLIENTID");
            XmwTimeData.getInstance().GameVersion = info.metaData.getString("XMWVERSION");
            // Concatenating with "" turns any meta-data type into a string, and a missing key
            // becomes "null". The "mi_" prefix is then stripped, so "mi_123" becomes "123".
            Channel_APPID = info.metaData.get("miGameAppId") + "";
            Channel_APPID = Channel_APPID.replace("mi_", "");
            XmwTimeData.getInstance().CHANNEL_APPID = Channel_APPID;

            ADUtil.getInstance().bannerID = info.metaData.get("miBannerId") + "";
            ADUtil.getInstance().interstID = info.metaData.get("miInterstId") + "";
            ADUtil.getInstance().rewardID = info.metaData.get("miRewardId") + "";

            appName = info.loadLabel(packageManager) + "";

            PackageInfo packageInfo = packageManager.getPackageInfo(mcontext.getPackageName(), 0);
            // This versionCode is later compared with the server's gameversion in updataVersion.
            XmwTimeData.getInstance().versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        // This channel must not initialize before an OAID result, so it goes through the
        // wait-and-timeout path.
        if (XmwTimeData.getInstance().agent_id.contains("bilibili")) {
            mustWaitOaid = true;
        }

        // For this channel, a first launch makes a pseudo OAID from the current millis plus ten
        // random capital letters and stores it. Every launch then takes the direct init path and
        // skips the identifier lookup.
        if (XmwTimeData.getInstance().agent_id.contains("xiaomi")) {
            if (TextUtils.isEmpty(oaid)) {
                oaid = System.currentTimeMillis() + getRondomabc();
                XmwTimeData.getInstance().OAID = oaid;
                channelPreferences.edit().putString("XMW_OAID", oaid).commit();
            }
        }
        // If there is neither a cached nor a generated value, OAID is cleared and JLibrary's entry
        // point is initialized before the identifier lookup. Errors from that call are only
        // logged.
        if (!TextUtils.isEmpty(oaid)) {
            XmwTimeData.getInstance().OAID = oaid;
        } else {
            XmwTimeData.getInstance().OAID = "";
            try {
                JLibrary.InitEntry(mcontext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must exist before any permission or settings callback reaches goSetting.
        builder = new AlertDialog.Builder(mcontext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        initXMWRealAndGetOaid(context);
    }

    /**
     * Collects IMEI, an Android id and the user agent, then takes one of three paths. A known OAID
     * initializes now. With mustWaitOaid, it only starts the lookup and leaves init to the
     * listener or the timeout. Otherwise it starts the lookup and initializes at once, and the
     * listener later sends only the activation report. Permission results call this again, which
     * repeats the whole sequence.
     */
    public void initXMWRealAndGetOaid(Context context) {
        XmwTimeData.getInstance().IMEI = DeviceUtil.getInstance().creatIMEI(mcontext);
        XmwTimeData.getInstance().ANDROID_ID = getaid(mcontext);
        try {
            // getDefaultUserAgent exists from API 17; older devices build a WebView to read the
            // user agent. Any failure leaves an empty user agent instead of stopping init.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                XmwTimeData.getInstance().USER_AGENT = WebSettings.getDefaultUserAgent(mcontext);
            } else {
                XmwTimeData.getInstance().USER_AGENT = new WebView(mcontext).getSettings().getUserAgentString();
            }
        } catch (Exception e) {
            XmwTimeData.getInstance().USER_AGENT = "";
            e.printStackTrace();
        }
        // An OAID can only be present here when it came from preferences or was generated in
        // initxmw, so no lookup is needed.
        if (!TextUtils.isEmpty(XmwTimeData.getInstance().OAID)) {
            initXMWReal();
        } else {
            if (mustWaitOaid) {
                getMDIdsAndInit(context);
            } else {
                //获取oaid，获取到返回oaid到sp
                getMDIdsAndInit(context);
                initXMWReal();
            }
        }
    }

    /**
     * Timeout fallback, posted only when mustWaitOaid. If no OAID callback has arrived by the
     * delay, init goes ahead with an empty OAID. This Handler and mHandler use the no-argument
     * constructor when the object is created, so the object must be built on a thread with a
     * Looper.
     */
    Handler initmHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The delayed message is never removed when the listener answers first, so this flag
            // alone keeps initXMWReal from running twice.
            if (!hasInitialized) {
                Log.e("zxy", "OAID不支持无回调");
                if (mustWaitOaid) {
                    XmwTimeData.getInstance().OAID = "";
                    initXMWReal();
                    hasInitialized = true;
                }
            }
        }
    };

    /**
     * Starts the asynchronous OAID query in MiitHelper. Both listener methods lead to the same
     * guarded step: full init when mustWaitOaid, otherwise just the activation report.
     */
    public void getMDIdsAndInit(Context context) {
        MiitHelper.AppIdsUpdater _listener = new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(boolean isSupport, @Nullable String _oaid, @Nullable String _vaid, @Nullable String _aaid) {
                //获取到后回到sp 存到xmwTimeData
                if (!TextUtils.isEmpty(_oaid)) {
                    XmwTimeData.getInstance().OAID = _oaid;
                    if (channelPreferences != null) {
                        channelPreferences.edit().putString("XMW_OAID", _oaid).commit();
                    }
                } else {
                    XmwTimeData.getInstance().OAID = "";
                }
                Log.e("zxy", "final OnIdsAvalid:" + _oaid);
                // The OAID field is still written above even after init, so a late answer can
                // improve later reports, but init itself never repeats.
                if (!hasInitialized) {
                    Log.e("zxy", "OnIdsAvalid:" + XmwTimeData.getInstance().OAID);
                    //bilibili必须要上报oaid才能初始化，不会再有回调
                    if (mustWaitOaid) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            // initXMWReal posts to mHandler, builds dialogs and reads preferences,
                            // so it is pushed to the UI thread whichever thread delivers this
                            // callback. context must be an Activity for the cast.
                            @Override
                            public void run() {
                                initXMWReal();
                            }
                        });
                    } else {
                        // On this path initXMWReal already ran with an empty OAID and skipped the
                        // activation report. It is sent here instead, carrying whatever OAID was
                        // found.
                        activefxReport();
                    }
                    hasInitialized = true;
                }

            }

            @Override
            public void OnIdsFail(int errorCode) {
                // A failure clears the OAID but still completes the same one-shot step, so init is
                // never left hanging.
                XmwTimeData.getInstance().OAID = "";
                if (!hasInitialized) {
                    Log.e("zxy", "OnIdsFail：" + errorCode);
                    //bilibili必须要上报oaid才能初始化，不会再有回调
                    if (mustWaitOaid) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initXMWReal();
                            }
                        });
                    } else {
                        activefxReport();
                    }
                    hasInitialized = true;
                }
            }
        };
        MiitHelper.getInstance().getDeviceIds(context, _listener);

        // Only the waiting channel needs the timeout. The default is 1000 ms, raised to 2000 ms
        // for one manufacturer on Android 10 and above.
        if (mustWaitOaid) {
            int waitTime = 1000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String manufacturer = Build.MANUFACTURER;
                if (!TextUtils.isEmpty(manufacturer)) {
                    if (manufacturer.toLowerCase().equals("vivo")) {
                        waitTime = 2000;
                    }
                }
            }
            // The message code is not checked; initmHandler treats any message as the timeout.
            initmHandler.sendEmptyMessageDelayed(1, waitTime);
        }
    }

    /**
     * With a null mcontext it only reports code 1 to the init callback. Otherwise it sends the
     * activation report (always when mustWaitOaid, else only with a known OAID), starts the update
     * check and completes setup.
     */
    public void initXMWReal() {
        Log.e("zxy", "initXMWReal()");
        if (mcontext != null) {
            if (mustWaitOaid) {
                activefxReport();
            } else {
                if (!TextUtils.isEmpty(XmwTimeData.getInstance().OAID)) {
                    activefxReport();
                }
            }
            // updataVersion runs on its own thread, so setup below continues without waiting for
            // the version answer.
            updataVersion(XmwTimeData.getInstance().OAppId, XmwTimeData.getInstance().agent_id, XmwTimeData.getInstance().versionCode);
            initUxmwSDK(mcontext, initcallbackReal);
        } else {
            if (initcallbackReal != null) {
                initcallbackReal.onFinished(1, "初始化失败,Context不能为NULL");
            }
        }

    }

    /**
     * channelPreferences is opened in initxmw or getChannleJson. rolepreferences is a per-channel
     * file named channel name plus "sp" that holds created-role and real-name flags. It stays null
     * until initUxmwSDK runs, and setGameRole and queryAntiAddiction then behave as if nothing was
     * ever stored.
     */
    private SharedPreferences channelPreferences;
    private SharedPreferences rolepreferences;

    /**
     * Last init stage. It prepares the ES device json and heartbeat, posts sdk_active_start, tells
     * MiCommplatform the user agreed, initializes ads, reports code 0 to the init callback and
     * posts sdk_active_success.
     */
    private void initUxmwSDK(Context context, XmwIDispatcherCallback initcallback) {
        rolepreferences = mcontext.getSharedPreferences(RSDK_CHANNEL_NAME + "sp", Activity.MODE_PRIVATE);

        /**
         * es埋点上报
         */
        XmwTimeData.getInstance().esRondomabc = EsHeartUtil.getEsRondomabc();
        JSONObject deviceJson = EsEventUtil.getInstance().initEsDeviceJson();
        if (deviceJson != null) {
            XmwTimeData.getInstance().deviceJson = deviceJson;
        }
        // updataVersion, started just before on its own thread, may change isEsHeartOpen after
        // this check. onResume and onStop read the flag again later.
        if (XmwTimeData.getInstance().isEsHeartOpen) {
            EsHeartUtil.startHeart();
        }
        String actionJson = EsEventUtil.getInstance().getEsAllJson("sdk_active_start", false, XmwTimeData.getInstance().deviceJson, null);
        UxmwHttpUtils.httpPostJson(actionJson);

        MiCommplatform.getInstance().onUserAgreed(context);
        ADUtil.getInstance().initAD(context, Channel_APPID, appName);

        if (initcallback != null) {
            Log.e(TAG, "SDK初始化完成");
            initcallback.onFinished(0, "SDK初始化完成！");
        }

        String successJson = EsEventUtil.getInstance().getEsAllJson("sdk_active_success", false, XmwTimeData.getInstance().deviceJson, null);
        UxmwHttpUtils.httpPostJson(successJson);

        // The channel that uses channel json sends its activation report here, not from
        // activefxReport. getChannleJson must run first so that encodeReportResult can attach the
        // stored json.
        if (XmwTimeData.getInstance().agent_id.contains("huawei")) {
            getChannleJson(context);
            fxReport(encodeReportResult("active", ""));
        }
    }

    /**
     * logoutXMW reports code 1 to this callback when it is called without a logout callback.
     */
    public void setChangeUserCallBack(XmwIDispatcherCallback changeUserCallback) {
        this.changeUserCallback = changeUserCallback;
    }

    public void setIDVerifyCallBack(XmwIDispatcherCallback iDVerifyCallback) {
        this.iDVerifyCallback = iDVerifyCallback;
    }

    /**
     * Uses request code 123, which the login path below never reads.
     */
    public void invokeLogin(Context context, XmwIDispatcherCallback loginCallback, boolean isLandScape) {
        invokeLogin(context, loginCallback, isLandScape, 123);
    }

    /**
     * Runs miLogin. Code 0 sends the uid and session to the backend on a SubmitAuthTask, which
     * answers through mHandler message 3 or 4. Any other code except -18006 sends message 4, so
     * loginCallback gets 99.
     */
    public void invokeLogin(Context context, XmwIDispatcherCallback loginCallback, boolean isLandScape, int requestCode) {
        if (context != null) {
            this.loginCallback = loginCallback;
            // The context is cast to Activity, so an Application context fails here.
            MiCommplatform.getInstance().miLogin((Activity) context, new OnLoginProcessListener() {
                public void finishLoginProcess(int code, MiAccountInfo arg1) {
                    switch (code) {
                        case 0:// 登录成功
                            String uid = arg1.getUid();
                            String sessionId = arg1.getSessionId();
                            new SubmitAuthTask("loginAuth", encodeLoginResult(uid, sessionId), "", "").execute();//提交登录认证信息
                            break;
                        case -18006:// 该状态不做处理
                            break;
                        default:// 登录失败
                            if (mHandler != null) {
                                Message message = new Message();
                                message.what = 4;
                                message.obj = "登录失败";
                                mHandler.sendMessage(message);
                            }
                            break;
                    }
                }
            });
            // Posted as soon as the login UI is requested, before its outcome is known.
            String actionJson = EsEventUtil.getInstance().getEsAllJson("sdk_accountlogin_show", false, XmwTimeData.getInstance().deviceJson, null);
            UxmwHttpUtils.httpPostJson(actionJson);
        } else {
            // The null-context error goes straight to the supplied callback with code 1, not
            // through mHandler.
            loginCallback.onFinished(1, "调用登录失败,Context不能为NULL");
        }
    }

    /**
     * payParams holds the last params from invokePayNew; message 51 and getOrderOrSign read them.
     * roleInfo holds the last role from submitGameRoleData, and payMethod copies its fields.
     * xmwAccount and xmwId come from the login auth response and stay null and "" until then.
     */
    private XmwPayParams payParams;
    private XmwGameRoleInfo roleInfo;
    private String xmwAccount;
    private String xmwId = "";
    private String payPrice = "";

    /**
     * Same as invokePaypanda; both lead to payMethod.
     */
    public void invokePay(Context context, XmwIDispatcherCallback curcallback, PayInfo payInfo) {
        payMethod(context, curcallback, payInfo);
    }

    public void invokePaypanda(Context context, XmwIDispatcherCallback curcallback, PayInfo payInfo) {
        payMethod(context, curcallback, payInfo);
    }

    /**
     * Fills XmwPayParams from PayInfo with defaults. The amount goes through stringToInt with 0 as
     * fallback ("6" becomes 6, "abc" becomes 0). A missing cp order id becomes the current epoch
     * seconds, and a missing name or description becomes "充值". A null PayInfo reports code 1.
     */
    private void payMethod(Context context, XmwIDispatcherCallback curcallback, PayInfo payInfo) {
        if (payInfo != null) {
            this.curcallback = curcallback;
            XmwPayParams xmwPayParams = new XmwPayParams();
            xmwPayParams.setXmwOrderId(payInfo.getPurchase_serial());
            xmwPayParams.setPrice(stringToInt(payInfo.getAmount(), 0));

            // The product id and the extension both come from app_ext1, and both default to "1".
            String productId = payInfo.getApp_ext1();
            if (productId == null) {
                productId = "1";
            }
            xmwPayParams.setProductId(productId);

            String cpOrderId = payInfo.getApp_order_id();
            if (cpOrderId == null) {
                cpOrderId = System.currentTimeMillis() / 1000 + "";
            }
            xmwPayParams.setCpOrderId(cpOrderId);

            String productName = payInfo.getApp_subject();
            if (productName == null) {
                productName = "充值";
            }
            xmwPayParams.setProductName(productName);

            String productDesc = payInfo.getApp_description();
            if (productDesc == null) {
                productDesc = "充值";
            }

            xmwPayParams.setProductDesc(productDesc);
            String ext = payInfo.getApp_ext1();
            if (ext == null) {
                ext = "1";
            }
            xmwPayParams.setExtension(ext);

            // roleInfo is only set by submitGameRoleData, so setGameRole or upDataRole has to run
            // before a payment.
            xmwPayParams.setRoleId(roleInfo.getRoleId());
            xmwPayParams.setRoleName(roleInfo.getRoleName());
            xmwPayParams.setRoleLevel(roleInfo.getRoleLevel());
            xmwPayParams.setServerId(roleInfo.getServerId());
            xmwPayParams.setServerName(roleInfo.getServerName());
            xmwPayParams.setVip(roleInfo.getVip());
            invokePayNew(context, curcallback, xmwPayParams);
        } else {
            curcallback.onFinished(1, "调用支付失败,PayInfo不能为NULL");
        }
    }

    /**
     * Stores the callback and params, then posts message 51. payUxmw therefore always runs on
     * mHandler's thread, whatever thread the caller used.
     */
    public void invokePayNew(Context context, XmwIDispatcherCallback curcallback, XmwPayParams payParams) {
        if (payParams != null) {
            this.curcallback = curcallback;
            this.payParams = payParams;
            mHandler.sendEmptyMessage(51);
        } else {
            curcallback.onFinished(1, "调用支付失败,XmwPayParams不能为NULL");
        }
    }

    /**
     * Only the XMW order id (used as both cp order id and cp user info) and the price reach
     * miUniPay. Success calls curcallback directly from the listener; other codes except -18006 go
     * through message 99.
     */
    private void payUxmw(XmwPayParams payParams) {
        MiBuyInfo billInfo = new MiBuyInfo();
        billInfo.setCpOrderId(payParams.getXmwOrderId());
        billInfo.setCpUserInfo(payParams.getXmwOrderId());
        billInfo.setAmount(payParams.getPrice());
        MiCommplatform.getInstance().miUniPay((Activity) mcontext, billInfo, new OnPayProcessListener() {
            public void finishPayProcess(int code) {
                switch (code) {
                    case 0:
                        if (curcallback != null) {
                            curcallback.onFinished(0, "支付成功");
                        }
                        break;
                    case -18006:// 该状态不做处理
                        break;
                    default:// 其他状态，交易失败
                        if (mHandler != null) {
                            Message message = new Message();
                            message.what = 99;
                            message.obj = "支付失败";
                            mHandler.sendMessage(message);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows the SDK exit flow. Only code 10001 reports 0 to exitcallback; other codes report
     * nothing. A null activity reports code 2.
     */
    public void exitMethod(Activity activity, final XmwIDispatcherCallback exitcallback) {
        if (activity != null) {
            MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                public void onExit(int code) {
                    if (code == 10001) {
                        if (exitcallback != null) {
                            exitcallback.onFinished(0, "退出游戏");
                        }
                    }
                }
            });
        } else {
            exitcallback.onFinished(2, "调用退出游戏方法失败,Context不能为NULL");
        }

    }

    public void exitXMW(Activity activity, final XmwIDispatcherCallback exitcallback) {
        exitMethod(activity, exitcallback);
    }

    /**
     * Checks for null before delegating, so a null activity reports code 1 here instead of
     * exitMethod's code 2.
     */
    public void exitAndChangeXMW(Activity activity, final XmwIDispatcherCallback exitcallback) {
        if (activity != null) {
            exitMethod(activity, exitcallback);
        } else {
            exitcallback.onFinished(1, "调用退出游戏方法失败,Context不能为NULL");
        }

    }


    public void showXMWFloating() {

    }

    /**
     * Empty here. The forced-update exit path still calls it before leaving, so an override can
     * run cleanup there.
     */
    public void closeXmw(Context context) {

    }

    public void dismissXMWFloating() {

    }

    /**
     * With a callback, it clears access_token, reports 0 and drops the reference so the callback
     * fires once. Without one, it reports 1 to changeUserCallback if that is set, and the token is
     * kept.
     */
    public void logoutXMW(Activity context, XmwIDispatcherCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
        if (this.logoutCallback != null) {
            XmwTimeData.getInstance().access_token = "";
            this.logoutCallback.onFinished(0, "登出");
            this.logoutCallback = null;
        } else if (changeUserCallback != null) {
            changeUserCallback.onFinished(1, "切换账号");
        }

    }

    /**
     * Same behavior as the Activity overload, for callers holding a plain Context.
     */
    public void logoutXMW(Context context, XmwIDispatcherCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
        if (this.logoutCallback != null) {
            XmwTimeData.getInstance().access_token = "";
            this.logoutCallback.onFinished(0, "登出");
            this.logoutCallback = null;
        } else if (changeUserCallback != null) {
            changeUserCallback.onFinished(1, "切换账号");
        }
    }


    /**
     * Empty here; queryAntiAddiction calls it whenever no adult flag is stored.
     */
    public void realNameRegister(Activity activity, String uid) {

    }

    /**
     * Concatenation turns null fields into "null" before the ES role json is built. A null result
     * keeps the previous roleJson in XmwTimeData.
     */
    private void submitUxmwExtraData(XmwGameRoleInfo xmwRoleInfo) {
        String jsonRoleId = xmwRoleInfo.getRoleId() + "";
        String jsonRoleName = xmwRoleInfo.getRoleName() + "";
        String jsonRoleLev = xmwRoleInfo.getRoleLevel() + "";
        String jsonRoleVip = xmwRoleInfo.getVip() + "";
        String jsonServerId = xmwRoleInfo.getServerId() + "";
        String jsonServerName = xmwRoleInfo.getServerName() + "";

        JSONObject roleJson = EsEventUtil.getInstance().initEsRoleJson(jsonRoleId, jsonRoleName, jsonRoleLev, jsonRoleVip, jsonServerId, jsonServerName);
        if (roleJson != null) {
            XmwTimeData.getInstance().roleJson = roleJson;
        }
    }

    /**
     * A per-account flag "create_role" plus accountid decides whether this is the first
     * submission. The first time sends dataType 2 with a creation time, then the same object again
     * as 3; later calls send only 3. Without role preferences it is always 3. Missing values
     * default to level 1, vip "1", gold and diamond 0.
     */
    public void setGameRole(GameRoleInfo gameRoleInfo) {
        XmwGameRoleInfo xmwRoleInfo = new XmwGameRoleInfo();
        if (rolepreferences != null) {
            boolean isRegistered = rolepreferences.getBoolean("create_role" + gameRoleInfo.getAccountid(), false);
            if (!isRegistered) {
                xmwRoleInfo.setDataType(2);
                xmwRoleInfo.setRoleCreateTime(System.currentTimeMillis() / 1000);
                // commit writes synchronously, so the created flag is stored before either report
                // goes out.
                rolepreferences.edit().putBoolean("create_role" + gameRoleInfo.getAccountid(), true).commit();
            } else {
                xmwRoleInfo.setDataType(3);
            }
        } else {
            xmwRoleInfo.setDataType(3);
        }
        xmwRoleInfo.setServerId(gameRoleInfo.getServerid());
        xmwRoleInfo.setServerName(gameRoleInfo.getServername());
        xmwRoleInfo.setRoleId(gameRoleInfo.getAccountid());
        xmwRoleInfo.setRoleName(gameRoleInfo.getRolename());
        xmwRoleInfo.setRoleLevel(stringToInt(gameRoleInfo.getRolelv(), 1));
        xmwRoleInfo.setVip(gameRoleInfo.getRolevip() == null ? "1" : gameRoleInfo.getRolevip());
        xmwRoleInfo.setGold(stringToInt(gameRoleInfo.getGold(), 0));
        xmwRoleInfo.setDiamond(stringToInt(gameRoleInfo.getDiamond(), 0));
        xmwRoleInfo.setProfessionName(gameRoleInfo.getProfession() == null ? "法师" : gameRoleInfo.getProfession());
        xmwRoleInfo.setPartyId("1");
        xmwRoleInfo.setPartyName("1");
        xmwRoleInfo.setRoleGender(0);
        xmwRoleInfo.setPower("1");
        xmwRoleInfo.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
        submitGameRoleData(xmwRoleInfo);
        // The same object is changed to 3 and sent again. The first worker thread reads dataType
        // when it runs and may already see 3, but types 2 and 3 both post to /games/login_role.
        if (xmwRoleInfo.getDataType() == 2) {
            xmwRoleInfo.setDataType(3);
            submitGameRoleData(xmwRoleInfo);
        }
    }

    /**
     * Builds the same role fields as setGameRole with dataType 4, which subGameRoleToXMW sends to
     * /games/upgrade. A null input does nothing.
     */
    public void upDataRole(GameRoleInfo gameRoleInfo) {
        if (gameRoleInfo != null) {
            XmwGameRoleInfo xmwRoleInfo = new XmwGameRoleInfo();
            xmwRoleInfo.setDataType(4);
            xmwRoleInfo.setServerId(gameRoleInfo.getServerid());
            xmwRoleInfo.setServerName(gameRoleInfo.getServername());
            xmwRoleInfo.setRoleId(gameRoleInfo.getAccountid());
            xmwRoleInfo.setRoleName(gameRoleInfo.getRolename());
            xmwRoleInfo.setRoleLevel(stringToInt(gameRoleInfo.getRolelv(), 1));
            xmwRoleInfo.setVip(gameRoleInfo.getRolevip() == null ? "1" : gameRoleInfo.getRolevip());
            xmwRoleInfo.setGold(stringToInt(gameRoleInfo.getGold(), 0));
            xmwRoleInfo.setDiamond(stringToInt(gameRoleInfo.getDiamond(), 0));
            xmwRoleInfo.setProfessionName(gameRoleInfo.getProfession() == null ? "法师" : gameRoleInfo.getProfession());
            xmwRoleInfo.setPartyId("1");
            xmwRoleInfo.setPartyName("1");
            xmwRoleInfo.setRoleGender(0);
            xmwRoleInfo.setPower("1");
            xmwRoleInfo.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
            submitGameRoleData(xmwRoleInfo);
        }
    }

    /**
     * Storing roleInfo first makes this role the one used by the next payment, before the ES json
     * and the backend post.
     */
    public void submitGameRoleData(XmwGameRoleInfo xmwRoleInfo) {
        this.roleInfo = xmwRoleInfo;
        submitUxmwExtraData(xmwRoleInfo);
        subGameRoleToXMW(xmwRoleInfo.getDataType(), xmwRoleInfo);
    }

    /**
     * 上报角色信息，创建和登录角色走login_role，其他走upgrade
     */
    public void subGameRoleToXMW(int dataType, final XmwGameRoleInfo xmwGameRoleInfo) {
        // Runs on a new thread because UxmwHttpUtils.httpPost is called synchronously here. The
        // path comes from the object's dataType when the thread runs, not from the dataType
        // argument.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = "/games/login_role";
                if (xmwGameRoleInfo.getDataType() != 2 && xmwGameRoleInfo.getDataType() != 3) {
                    path = "/games/upgrade";
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", XmwTimeData.getInstance().OAppId);
                // account is null until a loginAuth response has set xmwAccount. accountid carries
                // the role id, which setGameRole filled from the game's accountid.
                params.put("account", xmwAccount);
                params.put("accountid", xmwGameRoleInfo.getRoleId());
                params.put("serverid", xmwGameRoleInfo.getServerId());
                params.put("servername", xmwGameRoleInfo.getServerName());
                params.put("rolename", xmwGameRoleInfo.getRoleName());
                params.put("rolelv", "" + xmwGameRoleInfo.getRoleLevel());
                params.put("rolevip", xmwGameRoleInfo.getVip());
                params.put("gold", "" + xmwGameRoleInfo.getGold());
                params.put("diamond", "" + xmwGameRoleInfo.getDiamond());
                params.put("profession", xmwGameRoleInfo.getProfessionName());
                String result = UxmwHttpUtils.httpPost(XmwTimeData.getInstance().ahost + path, params);
                if (result != null && !result.equals("")) {
                    try {
                        String status = new JSONObject(result).optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            status.equals("success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The three ad calls forward to ADUtil, which was set up with the meta-data ids in initxmw and
     * initialized in initUxmwSDK.
     */
    public void xmwShowRewardAd(Activity activity, XmwIDispatcherCallback xmwIDispatcherCallback) {
        ADUtil.getInstance().showRewardAd(xmwIDispatcherCallback);
    }

    public void xmwShowInterstitialAd(Activity activity, XmwIDispatcherCallback xmwIDispatcherCallback) {
        ADUtil.getInstance().showInterst(xmwIDispatcherCallback);
    }

    public void xmwShowBannerAd(Activity activity, int gravityType, XmwIDispatcherCallback xmwIDispatcherCallback) {
        ADUtil.getInstance().showBannerAd(activity, gravityType, xmwIDispatcherCallback);
    }

    public void xmwShowAD(Activity activity, int adType, String rewardadId, XmwIDispatcherCallback xmwIDispatcherCallback) {

    }

    public void showRewardVideoAD(Activity activity, String rewardadId, XmwIDispatcherCallback xmwIDispatcherCallback) {

    }

    public void xmwShareContent(int shareType, String url, String description, String hash, String channelCode) {

    }

    public void xmwShareImage(int shareType, String imagePath, String channelCode) {


    }

    /**
     * Posts a custom ES event named by json. When changedata is present and not the literal
     * "null", it must be a JSON object string and is attached as extra data. Malformed changedata
     * drops the event after logging, and an empty json sends nothing.
     */
    public void xmwEventToEs(String json, String changedata) {
        if (!TextUtils.isEmpty(json)) {
            if (TextUtils.isEmpty(changedata) || "null".equals(changedata)) {
                String actionJson = EsEventUtil.getInstance().getEsAllJson(json, false, XmwTimeData.getInstance().deviceJson, null);
                UxmwHttpUtils.httpPostJson(actionJson);
            } else {
                try {
                    JSONObject dataJson = new JSONObject(changedata);
                    String actionJson = EsEventUtil.getInstance().getEsAllJson(json, false, XmwTimeData.getInstance().deviceJson, dataJson);
                    UxmwHttpUtils.httpPostJson(actionJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showTTAD(int type, String codeID, String value, final XmwIDispatcherCallback xmwIDispatcherCallback) {


        xmwIDispatcherCallback.onFinished(new Random().nextInt(6), "广告回调");

    }

    /**
     * Calls realNameRegister unless uid + "_hasAdault" was stored true by a successful commitAuth.
     * Without role preferences it always calls it.
     */
    public void queryAntiAddiction(Activity activity, String uid) {
        if (rolepreferences != null) {
            boolean has = rolepreferences.getBoolean(uid + "_hasAdault", false);
            if (!has) {
                realNameRegister(activity, uid);
                Log.e("zxy", "查询防沉迷");
            }
        } else {
            realNameRegister(activity, uid);
        }

    }

    /**
     * Show and hide go through mHandler messages 5 and 6, so the loading dialog is always touched
     * on the Handler's thread.
     */
    public void progress() {
        mHandler.sendEmptyMessage(5);
    }

    public void disprogress() {
        mHandler.sendEmptyMessage(6);
    }

    public void onCreate(Activity context) {
    }

    public void onCreate(Activity context, Bundle bundle) {
    }

    /**
     * Set when onStop or onDestroy stops the heartbeat. onResume restarts it only after such a
     * stop, so the first resume after init does not start a second one.
     */
    private boolean isonActivityStop = false;

    public void onResume(Activity activity) {
        if (XmwTimeData.getInstance().isEsHeartOpen) {
            if (isonActivityStop) {
                EsHeartUtil.startHeart();
            }
        }
    }

    public void onPause(Activity context) {

    }

    /**
     * The heartbeat is stopped whenever the activity stops, and is restarted in onResume only
     * while isEsHeartOpen is true.
     */
    public void onStop(Activity context) {
        if (XmwTimeData.getInstance().isEsHeartOpen) {
            EsHeartUtil.stopHeart();
            isonActivityStop = true;
        }
    }

    public void CSJADEvent(int what, String title, String content) {
    }

    /**
     * Releases ads and stops the heartbeat the same way onStop does.
     */
    public void onDestroy(Activity context) {
        ADUtil.getInstance().onDestroy();
        if (XmwTimeData.getInstance().isEsHeartOpen) {
            EsHeartUtil.stopHeart();
            isonActivityStop = true;
        }
    }


    public void onRestart(Activity context) {
    }

    public void onStart(Activity context) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }


    /**
     * Resumes the flow that sent the user to a settings screen. INSTALL_REQUEST_CODE retries the
     * install after the unknown-sources screen, WRITE_REQUEST_CODE retries the download, and
     * INIT_IMEI_CODE checks storage and phone-state again, then either re-collects identifiers or
     * reopens the prompt.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult()");
        switch (requestCode) {
            case INSTALL_REQUEST_CODE:
                installApk();
                break;
            case WRITE_REQUEST_CODE:
                downloadApk();
                break;
            case INIT_IMEI_CODE:
                if (DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.READ_PHONE_STATE)) {
                    // Resetting the denial count lets a later denial round start again from zero.
                    initReadIMEICount = 0;
                    initXMWRealAndGetOaid(mcontext);
                } else {
                    goSetting("权限申请", "没有会影响到游戏运行，请在设置权限中给予存储和读取设备状态信息权限", INIT_IMEI_CODE);
                }
                break;
        }
    }

    /**
     * For INIT_PER_REQUEST_CODE, every denied entry raises initReadIMEICount. If both permissions
     * are now granted, identifiers are collected again; otherwise a counted denial opens the
     * settings prompt with INIT_IMEI_CODE. For PERMISSIONS_REQUEST_CODE only the first permission
     * is read, matching the single-permission requests in installApk and downloadApk.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult()");
        if (requestCode == INIT_PER_REQUEST_CODE) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        initReadIMEICount++;
                    }
                }
                if (DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.READ_PHONE_STATE)) {
                    initXMWRealAndGetOaid(mcontext);
                } else {
                    if (initReadIMEICount > 0) {
                        goSetting("权限申请", "没有会影响到游戏运行，请在设置权限中给予存储和读取设备状态信息权限", INIT_IMEI_CODE);
                    }
                }
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (permissions.length > 0) {
                String permission = permissions[0];
                switch (permission) {
                    case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            //同意权限，执行安装操作
                            doinstallApk();
                            installPermissionCount = 0;
                        } else {
                            // A denied install permission opens the unknown-sources screen for
                            // this package. Its result returns as INSTALL_REQUEST_CODE, which
                            // calls installApk again.
                            Uri packageURI = Uri.parse("package:" + mcontext.getPackageName());
                            //注意这个是8.0新api
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            ((Activity) mcontext).startActivityForResult(intent, INSTALL_REQUEST_CODE);
                        }
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            //同意写入权限，执行下载
                            new downloadApkThread().start();
                            writeExternalCount = 0;
                        } else {
                            // The first denial asks again (count 1 < 2). The second denial (count
                            // 2) opens the settings prompt, whose result comes back as
                            // WRITE_REQUEST_CODE and calls downloadApk.
                            writeExternalCount++;
                            if (writeExternalCount < 2) {
                                ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
                            } else {
                                goSetting("存储权限申请", "该权限会影响到游戏运行，请在设置中给予存储权限", WRITE_REQUEST_CODE);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * The storage and phone-state pair that the INIT_* branches above test.
     */
    private final String[] NEED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public void onNewIntent(Intent intent) {
        if (intent != null) {
            Log.e(TAG, "onNewIntent()");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Returns a stable per-install id instead of reading the system setting. It uses the
     * XmwTimeData value if set, otherwise the stored "XMW_ANDROID_ID", otherwise a new value of
     * millis plus ten random letters that is stored when preferences exist. With no preferences, a
     * new value is made on every process start.
     */
    public String getaid(Context context) {
        if (TextUtils.isEmpty(XmwTimeData.getInstance().ANDROID_ID)) {
            if (channelPreferences != null) {
                String storedAndroidId = channelPreferences.getString("XMW_ANDROID_ID", "");
                if (TextUtils.isEmpty(storedAndroidId)) {
                    String androidId = System.currentTimeMillis() + getRondomabc();
                    XmwTimeData.getInstance().ANDROID_ID = androidId;
                    channelPreferences.edit().putString("XMW_ANDROID_ID", androidId).commit();
                } else {
                    XmwTimeData.getInstance().ANDROID_ID = storedAndroidId;
                }
            } else {
                String androidId = System.currentTimeMillis() + getRondomabc();
                XmwTimeData.getInstance().ANDROID_ID = androidId;
            }
        }
        return XmwTimeData.getInstance().ANDROID_ID;
    }

    public String getSys() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The shared builder gets new buttons on every call. It cannot be cancelled, so the user must
     * either open app details, which returns through onActivityResult with requestCode, or choose
     * the button that ends the process with System.exit(0).
     */
    public void goSetting(String title, String message, final int requestCode) {
        if (builder != null) {
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mcontext.getPackageName(), null));
                    try {
                        ((Activity) mcontext).startActivityForResult(intent, requestCode);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            builder.show();
        }
    }

    /**
     * Returns def for null, empty or unparsable input; for example ("12",1) gives 12, ("",1) gives
     * 1 and ("abc",0) gives 0.
     */
    public int stringToInt(String num, int def) {
        int default_num = def;
        if (!TextUtils.isEmpty(num)) {
            try {
                default_num = Integer.parseInt(num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return default_num;
    }

    /**
     * Central main-thread dispatch. 3 and 4 are login success and failure, 5 and 6 show and hide
     * the loading dialog, 7 shows the update prompt, 35 and 36 are download progress and
     * completion, 51 starts payment and 99 is payment failure. Worker threads and SDK listeners
     * post here so callbacks and dialogs run on this Handler's thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // The object is a JSON string holding only authorization_code, built in
                    // SubmitAuthTask.
                    String loginStringValue = (String) msg.obj;
                    if (loginCallback != null) {
                        loginCallback.onFinished(0, loginStringValue);
                    }
                    String loginSLog = EsEventUtil.getInstance().getEsAllJson("sdk_login_success", false, XmwTimeData.getInstance().deviceJson, null);
                    UxmwHttpUtils.httpPostJson(loginSLog);
                    break;
                case 4:
                    if (loginCallback != null) {
                        loginCallback.onFinished(99, "");
                    }
                    break;
                case 5:
                    // Back and Search are consumed and touches outside are ignored, so only
                    // message 6 can close the loading dialog. setContentView comes after show() so
                    // the loading layout replaces the content the dialog builds for itself.
                    alertDialog = new AlertDialog.Builder(mcontext).create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                    alertDialog.setCancelable(false);
                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                    alertDialog.show();
                    alertDialog.setContentView(Rx.layout.loading_alert);
                    alertDialog.setCanceledOnTouchOutside(false);
                    break;
                case 6:
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    break;
                case 7:
                    UpdateData updateData = (UpdateData) msg.obj;
                    initalert("更新提示", updateData);
                    break;
                case 35:
                    // Reads the progress field written by the download thread, on the dialog's
                    // 0–1000 scale.
                    updataDialog.setProgress(progress);
                    break;
                case 36:
                    installApk();
                    goInstalled = true;
                    // An optional update closes the progress dialog once the download ends. A
                    // forced one keeps it open, so the user can only install or leave through its
                    // buttons.
                    if (isforce == 0 && updataDialog != null) {
                        updataDialog.dismiss();
                    }
                    break;
                case 51:
                    payUxmw(payParams);
                    break;
                case 99:
                    if (curcallback != null) {
                        curcallback.onFinished(99, "支付失败");
                    }
                    break;
            }
        }
    };

    private AlertDialog alertDialog;

    /**
     * 65 is the code of 'A' and Math.random() * 26 gives 0 to 25, so the result is ten letters
     * from A to Z, used as the random part of generated ids.
     */
    public String getRondomabc() {
        StringBuilder abc = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            char ss = (char) (65 + (int) (Math.random() * 26));
            abc.append(ss);
        }
        return abc.toString();
    }

    /**
     * Set by the download thread to the external storage root plus "download". Until a download
     * has run it is null, and the install methods then find no file and return.
     */
    public String mSavePath;

    /**
     * 更新版本
     */
    public void updataVersion(final String oappid, final String agentid, final int versionCode) {
        // Asks versions/latest for this client and agent on a worker thread. The answer may switch
        // the ES heartbeat, sets isforce, and posts message 7 when either the game or the SDK
        // version is behind.
        new Thread(new Runnable() {
            public void run() {

                Map<String, String> params = new HashMap<String, String>();
                // 添加参数
                params.put("client_id", oappid);
                params.put("agent_id", agentid);
                String result = UxmwHttpUtils.httpGet(versionUrl, params);
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject versionObject = new JSONObject(result);
                        // "0" turns the heartbeat off and any other value turns it on. If the key
                        // is absent, the flag keeps its current value.
                        if (versionObject.has("is_esheart_open")) {
                            String esHeartCode = versionObject.optString("is_esheart_open", "0");
                            if (!TextUtils.isEmpty(esHeartCode) && esHeartCode.equals("0")) {
                                XmwTimeData.getInstance().isEsHeartOpen = false;
                            } else {
                                XmwTimeData.getInstance().isEsHeartOpen = true;
                            }
                        }
                        int gameversion = Integer.parseInt(versionObject.optString("gameversion", "0"));
                        int sdkversion;
                        String sdkVersion = versionObject.optString("sdkversion", "0");
                        if (sdkVersion == null) {
                            sdkversion = 0;
                        } else {
                            sdkversion = Integer.parseInt(sdkVersion);
                        }
                        // Stored in the field so the update dialogs and the download thread know
                        // whether the update is forced (1) or optional (0).
                        isforce = versionObject.optInt("force", 0);
                        System.out.println("gameversion:" + gameversion + " Version:" + versionCode);
                        System.out.println("sdkversion:" + sdkversion + " sdkVersion:" + XmwTimeData.getInstance().SDKVersion);

                        // No prompt appears only when both versions are current. For example,
                        // server gameversion 5 against local versionCode 4 prompts even when
                        // sdkversion matches.
                        if ((gameversion <= versionCode) && (sdkversion <= XmwTimeData.getInstance().SDKVersion)) {
                            return;
                        } else {
                            UpdateData updateData = new UpdateData();
                            updateData.setContent(versionObject.optString("description", ""));
                            updateData.setUrl(versionObject.optString("url", "http://downloads.sdkhost.example/bfsy.apk"));
                            updateData.setIsforce(isforce);
                            Message message = new Message();
                            message.what = 7;
                            message.obj = updateData;
                            // Sent through message 7 because the update dialog must be built on
                            // mHandler's thread.
                            mHandler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Without storage permission, it offers a browser download and exits. With permission,
     * "upgrade now" stores the URL and starts the in-app download. "Later" dismisses an optional
     * update; for a forced one it calls closeXmw, goes to the home screen and kills the process.
     */
    public void initalert(String title, final UpdateData updateData) {
        if (!DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showOtherDown(mcontext, "温馨提示", "游戏有新版本,去浏览器下载最新包,下载完需要您手动安装喔!", "现在就去", "退出游戏", updateData.getUrl());
        } else {
            AlertDialog.Builder builderdialog = new AlertDialog.Builder(mcontext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setCancelable(false).setTitle(title).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    isdown = true;
                    updataurl = updateData.getUrl();
                    showDownloadDialog();
                    dialog.dismiss();

                }
            }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    if (updateData.getIsforce() == 0) {
                        dialog.dismiss();
                    } else {
                        closeXmw(mcontext);
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mcontext.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                }
            });
            // updateData is already used in the click handlers, so this check only guards the
            // message text.
            if (updateData != null) {
                builderdialog.setMessage(updateData.getContent());
            }
            builderdialog.create().show();
        }

    }

    /**
     * The download loop checks this after each chunk; the dialog's cancel button sets it to stop
     * the transfer.
     */
    public boolean cancelUpdate = false;
    public String updataurl = "";
    /**
     * Share of the download written, from 0 to 1000. The worker thread writes it and message 35
     * reads it.
     */
    public int progress;
    ProgressDialog updataDialog;


    /**
     * Shows a 0–1000 progress dialog and starts downloadApk, which may ask for storage permission
     * first. Confirm installs again once the download has finished; cancel stops the download. For
     * forced updates, both buttons then go to the home screen and kill the process.
     */
    public void showDownloadDialog() {

        cancelUpdate = false;
        updataDialog = new ProgressDialog(mcontext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        updataDialog.setTitle("正在下载");
        updataDialog.setMessage("请稍候...");
        updataDialog.setCancelable(false);//点击返回键是否关闭
        updataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //设置进度条显示样式
        updataDialog.setMax(1000);
        updataDialog.setProgress(0);
        updataDialog.setCanceledOnTouchOutside(false);
        updataDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (goInstalled) {
                    installApk();
                }
                if (isforce == 1) {
                    updataDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mcontext.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
        });
        updataDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelUpdate = true;
                if (isforce == 1) {
                    updataDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mcontext.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());

                } else {
                    updataDialog.dismiss();
                }
            }
        });
        updataDialog.show();
        downloadApk();
    }

    public boolean isdown = false;


    /**
     * 其他应用下载
     */
    public void showOtherDown(final Context context, String title, String message, String btn1, String btn2, final String downUrl) {
        // The positive button opens downUrl in an app that can view it and kills the process
        // straight after startActivity, so the game does not continue on the old version. The
        // other button goes to the home screen and exits too.
        AlertDialog.Builder updataBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        updataBuilder.setTitle(title);
        updataBuilder.setMessage(message);
        updataBuilder.setCancelable(false);
        updataBuilder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
                context.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        updataBuilder.setNeutralButton(btn2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mcontext.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        updataBuilder.show();
    }

    /**
     * These codes tell the flows apart in the result methods. PERMISSIONS_REQUEST_CODE is shared
     * by the install and storage requests, and onRequestPermissionsResult separates them by
     * permission name.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 1855566;
    public final int INSTALL_REQUEST_CODE = 1865566;
    public final int WRITE_REQUEST_CODE = 1865577;
    public final int INIT_PER_REQUEST_CODE = 19800;
    public final int INIT_IMEI_CODE = 19801;
    /**
     * initReadIMEICount counts denials in the init permission round, and writeExternalCount limits
     * re-asking for storage to one extra request.
     */
    public int initReadIMEICount = 0;
    public int writeExternalCount = 0;
    public int installPermissionCount = 0;

    /**
     * Downloads at once if storage may be written. Otherwise it asks, and a grant in
     * onRequestPermissionsResult starts the thread.
     */
    public void downloadApk() {
        if (DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new downloadApkThread().start();
        } else {
            ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * From Android N a file URI cannot be handed to another app, so the APK is shared through the
     * FileProvider authority package name plus ".xmw_file_provider" with a read grant. Older
     * versions use a plain file URI. A missing APK returns silently.
     */
    public void doinstallApk() {
        if (mcontext != null) {
            File apkfile = new File(mSavePath, apkname);

            if (!apkfile.exists()) {

                return;
            }
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Uri contentUri = FileProvider.getUriForFile(mcontext.getApplicationContext(), mcontext.getPackageName() + ".xmw_file_provider", apkfile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            mcontext.startActivity(intent);
        }
    }

    /**
     * From Android O the unknown-sources permission is needed. When it is missing, a toast and a
     * permission request follow, and onRequestPermissionsResult then either installs or opens the
     * settings screen.
     */
    public void installApk() {
        if (mcontext != null) {
            File apkfile = new File(mSavePath, apkname);

            System.out.println("SavePath:" + mSavePath + "  apkName:" + apkname + " sdkName:" + apkfile.toString());
            if (!apkfile.exists()) {

                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isGranted = mcontext.getPackageManager().canRequestPackageInstalls();
                if (!isGranted) {
                    Toast.makeText(mcontext, "升级新版本安装应用需要打开未知来源权限", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, PERMISSIONS_REQUEST_CODE);
                } else {
                    doinstallApk();
                }
            } else {
                doinstallApk();
            }
        }
    }

    /**
     * 0 means an optional update and 1 a forced one, from the server's "force" value; it changes
     * how dialogs and exits behave.
     */
    private int isforce = 0;
    /**
     * Default file name, replaced by the last URL segment when a download starts.
     */
    public String apkname = "xmw_updataapk.apk";

    /**
     * Streams updataurl into download/<last path segment> on external storage in 1 KB chunks,
     * posting message 35 after each read and 36 at the end of the stream. It does nothing when
     * external storage is not mounted.
     */
    public class downloadApkThread extends Thread {
        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    URL url = new URL(updataurl);
                    System.out.println("updataurl:" + updataurl);
                    // 创建连接
                    apkname = getApkName(updataurl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, apkname);
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 1000);
                        // 更新进度
                        mHandler.sendEmptyMessage(35);
                        // End of stream (or an empty read) triggers the install through message 36
                        // and leaves the loop before anything else is written.
                        if (numread <= 0) {
                            //下载完成通知安装
                            mHandler.sendEmptyMessage(36);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // For an optional update the progress dialog is closed when the thread ends, whether
            // the download finished, was cancelled or failed.
            if (isforce == 0) {
                if (updataDialog != null) {
                    updataDialog.dismiss();
                }
            }
        }
    }

    /**
     * Set by message 36 so the confirm button can start the install again if the first attempt was
     * left.
     */
    private boolean goInstalled = false;

    /**
     * Returns the text after the last '/'; for example ".../game/v2.apk" gives "v2.apk".
     */
    public String getApkName(String updataurl) {
        String apkname = "xmwupdata.apk";
        if (updataurl != "") {

            String[] array = updataurl.split("/");
            apkname = array[array.length - 1];

        }
        return apkname;
    }


    /**
     * 渠道标识
     */
    private String channeljson = "";

    /**
     * Returns false for every other channel. For the channel-json channel it loads "channeljson"
     * from auth_submit, opening the file if needed, and returns true even when the stored value is
     * empty.
     */
    public boolean getChannleJson(Context context) {
        if (!XmwTimeData.getInstance().agent_id.contains("huawei")) {
            return false;
        }
        if (channelPreferences == null) {
            channelPreferences = context.getSharedPreferences("auth_submit", Activity.MODE_PRIVATE);
        }
        if (channelPreferences != null) {
            channeljson = channelPreferences.getString("channeljson", "");
        }
        return true;
    }

    //激活数据上报地址
    public String fxreportUrl = "http://api.sdkhost.example/fxreport";

    /**
     * Sends the activation report for every channel except the channel-json one, which sends its
     * own from initUxmwSDK after loading its channel json.
     */
    public void activefxReport() {
        if (!XmwTimeData.getInstance().agent_id.contains("huawei")) {
            fxReport(encodeReportResult("active", ""));
        }
    }

    //上报事件数据
    public void fxReport(final String jsondata) {
        // Runs on a new thread because the post blocks. It sends appid, rsdk and the JSON payload,
        // and the response is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appid", Channel_APPID);
                params.put("rsdk", RSDK_CHANNEL_NAME);
                params.put("data", jsondata);
                String result = UxmwHttpUtils.httpPost(fxreportUrl, params);
                if (result != null && !result.equals("")) {
                    Log.e("zxy", "fxReportResult:" + result);
                }

            }
        }).start();
    }

    //上报json
    private String encodeReportResult(String eventType, String price) {
        // Always includes the event type and the four device identifiers as they stand now. Price,
        // backend id and channel json are added only when non-empty, and the json only for the
        // channel that uses it. A put failure still returns the fields added so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", eventType);
            jsonObject.put("imei", XmwTimeData.getInstance().IMEI);
            jsonObject.put("oaid", XmwTimeData.getInstance().OAID);
            jsonObject.put("androidId", XmwTimeData.getInstance().ANDROID_ID);
            jsonObject.put("userAgent", XmwTimeData.getInstance().USER_AGENT);
            if (!TextUtils.isEmpty(price)) {
                jsonObject.put("price", price);
            }
            if (!TextUtils.isEmpty(xmwId)) {
                jsonObject.put("id", xmwId);
            }
            if (XmwTimeData.getInstance().agent_id.contains("huawei")) {
                if (!TextUtils.isEmpty(channeljson)) {
                    jsonObject.put("channeljson", channeljson);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Compares the current thread with the main Looper's thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public String eventReportUrl = "http://api.sdkhost.example/report";

    //厂商事件上报
    public void eventReport(final String eventtype, final String cjson, final String price) {
        // Only the channel-json channel with a non-empty cjson reports. The id goes out as ""
        // before login and as the backend id after.
        if (XmwTimeData.getInstance().agent_id.contains("huawei")) {
            if (!TextUtils.isEmpty(cjson)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("appid", Channel_APPID);
                        params.put("rsdk", RSDK_CHANNEL_NAME);
                        params.put("id", "" + xmwId);
                        params.put("eventtype", eventtype);
                        params.put("channeljson", cjson);
                        params.put("price", price);
                        String result = UxmwHttpUtils.httpPost(eventReportUrl, params);
                        if (result != null && !result.equals("")) {
                            Log.e("zxy", "reportResult:" + result);
                        }
                    }
                }).start();
            }
        }
    }

    //登录认证信息json
    private String encodeLoginResult(String uid, String sessionId) {
        // Payload for authxmw; invokeLogin passes it to SubmitAuthTask as loginjson.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("sessionID", sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //实名认证信息json
    private String encodeAuthResult(String userId, String ids, String age, String adault) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("ids", ids);
            jsonObject.put("age", age);
            jsonObject.put("hasAdault", adault);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Built once when the object is created, from ahost as it was then; later changes to ahost do
     * not reach it.
     */
    public String versionUrl = XmwTimeData.getInstance().ahost + "/versions/latest";

    /**
     * 登录认证
     */

    public String authxmw(String jsondata) {
        // A blocking POST that is only called from SubmitAuthTask.doInBackground. An exception
        // returns "", which onPostExecute treats as a failed login.
        String result = "";
        try {
            Map<String, String> params = new HashMap<String, String>();
            // 添加参数
            params.put("appid", Channel_APPID);
            params.put("rsdk", RSDK_CHANNEL_NAME);
            params.put("data", jsondata);
            result = UxmwHttpUtils.httpPost("http://api.sdkhost.example/oauth2/authorize", params);
            return result;

        } catch (Exception e) {
            Log.e("UxmwSDK", "uxmwserver auth exception.", e);
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 提交实名认证数据
     */
    public String commitAuth(String data) {
        // A blocking POST of real-name data; any exception returns "", so onPostExecute records
        // nothing.
        String result = "";
        try {
            Map<String, String> params = new HashMap<String, String>();
            // 添加参数
            params.put("appid", Channel_APPID);
            params.put("rsdk", RSDK_CHANNEL_NAME);
            params.put("data", data);
            result = UxmwHttpUtils.httpPost("http://api.sdkhost.example/certification", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 检测订单或者签名
     */

    public String getOrderOrSign(String jsondata) {
        // Reads the serial from payParams, so invokePayNew must have run. Otherwise the exception
        // is caught and "" is returned.
        String result = "";
        try {
            Map<String, String> params = new HashMap<String, String>();
            // 添加参数
            params.put("appid", Channel_APPID);
            params.put("rsdk", RSDK_CHANNEL_NAME);
            params.put("serial", payParams.getXmwOrderId());
            params.put("data", jsondata);
            result = UxmwHttpUtils.httpPost("http://api.sdkhost.example/order", params);
            Log.d("UxmwSDK", "data:" + jsondata);
            return result;

        } catch (Exception e) {
            Log.e("UxmwSDK", "uxmwserver auth exception.", e);
            e.printStackTrace();
            return result;
        }
    }

    /**
     * whichAction picks loginAuth or commitAuth. doInBackground makes the blocking post off the
     * main thread, and onPostExecute parses the answer and reaches the game through mHandler.
     */
    class SubmitAuthTask extends AsyncTask<Void, Void, String> {
        String loginjson = "";
        String authResult = "";
        String orderOrSign = "";

        public SubmitAuthTask(String whichAction, String loginjson, String authResult, String orderOrSign) {
            this.whichAction = whichAction;
            this.loginjson = loginjson;
            this.authResult = authResult;
            this.orderOrSign = orderOrSign;
        }

        String whichAction = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            if (!TextUtils.isEmpty(whichAction) && whichAction.equals("commitAuth")) {
                result = commitAuth(authResult);
            } else if (!TextUtils.isEmpty(whichAction) && whichAction.equals("loginAuth")) {
                result = authxmw(loginjson);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A "success" status stores UID + "_hasAdault" true, which queryAntiAddiction then
            // finds and skips the real-name step.
            if (!TextUtils.isEmpty(whichAction) && whichAction.equals("commitAuth")) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String regCode = object.optString("status", "");
                        if (!TextUtils.isEmpty(regCode) && regCode.equals("success")) {
                            if (rolepreferences != null) {
                                SharedPreferences.Editor editor = rolepreferences.edit();
                                editor.putBoolean(XmwTimeData.getInstance().UID + "_hasAdault", true);
                                editor.commit();
                            }
                            Log.e("zxy", "上报success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (!TextUtils.isEmpty(whichAction) && whichAction.equals("loginAuth")) {
                // Copies account, backend id and uid into XmwTimeData. The id uses optInt, so
                // {"id":42} gives "42" and a missing id gives "0". Only authorization_code goes to
                // loginCallback through message 3; an empty or unparsable response sends message
                // 4, which reports 99.
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String auth = object.optString("authorization_code", "");
                        String sdkid = object.optInt("id", 0) + "";
                        XmwTimeData.getInstance().account = object.optString("account", "");
                        xmwAccount = XmwTimeData.getInstance().account;
                        xmwId = sdkid;
                        XmwTimeData.getInstance().UID = sdkid;
                        XmwTimeData.getInstance().sdkUserId = object.optString("uid", "");

                        JSONObject returnObj = new JSONObject();
                        returnObj.put("authorization_code", auth);
                        Message message = new Message();
                        message.what = 3;
                        message.obj = returnObj.toString();
                        mHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(4);
                    }
                } else {
                    Log.e(TAG, "登录验证失败");
                    mHandler.sendEmptyMessage(4);
                }
            }
        }
    }
}

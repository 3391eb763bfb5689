/*
 * Wraps AdNetwork for three ad kinds through one shared instance. initAD must run first: it starts
 * AdNetwork and, when given an Activity, keeps it. Rewarded and interstitial ads show on that
 * stored activity, using the id fields the caller sets. Every show passes a Listener whose
 * onAdError answers 1 with the library's message. Each show overrides only the event that means
 * success, and answers 0 there. Only the banner ad object is kept, so that it can be destroyed
 * later.
 */
package com.calribex.utils;

import android.app.Activity;
import android.content.Context;

import com.adnetwork.AdNetwork;
import com.calribex.inface.XmwIDispatcherCallback;

/**
 * 渠道广告：激励视频、插屏、横幅
 */
public class ADUtil {
    private static ADUtil instance;

    /**
     * Ad ids default to "" and must be assigned before showing.
     */
    public String bannerID = "";
    public String interstID = "";
    public String rewardID = "";

    private Activity activity;
    private AdNetwork.Ad bannerAd;

    public static synchronized ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }

    public void initAD(Context context, String appId, String appName) {
        // A non-Activity context still starts the library, but it leaves the stored activity
        // unchanged, which may be null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        AdNetwork.init(context, appId, appName);
    }

    /**
     * 看完激励视频回调 0，失败回调 1
     */
    public void showRewardAd(final XmwIDispatcherCallback callback) {
        // The 0 is the gravity argument; only the banner passes a real gravity.
        new AdNetwork.Ad(AdNetwork.REWARD, rewardID).show(activity, 0, new Listener(callback) {
            @Override
            public void onReward() {
                callback.onFinished(0, "激励视频奖励");
            }
        });
    }

    /**
     * 插屏关闭回调 0，失败回调 1
     */
    public void showInterst(final XmwIDispatcherCallback callback) {
        new AdNetwork.Ad(AdNetwork.INTERSTITIAL, interstID).show(activity, 0, new Listener(callback) {
            @Override
            public void onAdClosed() {
                callback.onFinished(0, "插屏广告关闭");
            }
        });
    }

    /**
     * 横幅展示回调 0，失败回调 1
     */
    public void showBannerAd(Activity activity, int gravityType, final XmwIDispatcherCallback callback) {
        // Destroys the previous banner first, so at most one banner is held and shown.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new AdNetwork.Ad(AdNetwork.BANNER, bannerID);
        // Shows on the activity argument, not on the one stored by initAD.
        bannerAd.show(activity, gravityType, new Listener(callback) {
            @Override
            public void onAdShow() {
                callback.onFinished(0, "横幅广告展示");
            }
        });
    }

    /**
     * Releases the banner and clears the field, so a later onDestroy or showBannerAd does not
     * destroy the same ad again.
     */
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Base listener: success events do nothing unless overridden, and errors always map to code 1.
     * A null callback silences only the error path.
     */
    private static class Listener implements AdNetwork.AdListener {
        private final XmwIDispatcherCallback callback;

        Listener(XmwIDispatcherCallback callback) {
            this.callback = callback;
        }

        public void onAdShow() {
        }

        public void onReward() {
        }

        public void onAdClosed() {
        }

        public void onAdError(int code, String message) {
            if (callback != null) {
                callback.onFinished(1, message);
            }
        }
    }
}

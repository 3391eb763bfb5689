// Stand-in for the channel's ad network, which no registry serves: no ads are fetched. Once initialised, each ad
// shows at once and completes (a reward ad rewards, then closes; an interstitial closes; a banner stays on the
// activity, a plain view, until destroyed). An empty ad id, or a call before init, answers an error.
package com.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdNetwork {
    public static final int REWARD = 1;
    public static final int INTERSTITIAL = 2;
    public static final int BANNER = 3;

    private static String appId;

    public static void init(Context context, String appId, String appName) {
        AdNetwork.appId = appId;
    }

    public interface AdListener {
        void onAdShow();

        void onReward();

        void onAdClosed();

        void onAdError(int code, String message);
    }

    public static class Ad {
        private final int type;
        private final String adId;
        private TextView bannerView;

        public Ad(int type, String adId) {
            this.type = type;
            this.adId = adId;
        }

        public void show(Activity activity, int gravity, AdListener listener) {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId) || "null".equals(adId)) {
                listener.onAdError(-1, "ad network not initialised or no ad id");
                return;
            }
            if (type == BANNER) {
                bannerView = new TextView(activity);
                bannerView.setText("AD");
                bannerView.setTextColor(Color.WHITE);
                bannerView.setBackgroundColor(Color.DKGRAY);
                activity.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            }
            listener.onAdShow();
            if (type == REWARD) {
                listener.onReward();
            }
            if (type != BANNER) {
                listener.onAdClosed();
            }
        }

        public void destroy() {
            if (bannerView != null && bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView = null;
        }
    }
}

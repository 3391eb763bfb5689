/*
 * Keeps at most one background heartbeat, which posts an "sdk_heart" ES event built from
 * XmwTimeData every 60 seconds. Start and stop are synchronized on the class, so repeated starts
 * are ignored, and a stop followed by a start begins a fresh schedule. getEsRondomabc makes the
 * session id the events carry.
 */
package com.calribex.utils;

import com.calribex.data.XmwTimeData;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * es 心跳：开启后每分钟上报一次
 */
public class EsHeartUtil {
    private static final long HEART_PERIOD_SECONDS = 60;
    private static ScheduledExecutorService heart;

    /**
     * 本次启动的标识：时间加随机字母
     */
    public static String getEsRondomabc() {
        // The result is the current millis followed by ten random lowercase letters, so a 13-digit
        // millis value gives 23 characters.
        StringBuilder abc = new StringBuilder().append(System.currentTimeMillis());
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            abc.append((char) ('a' + random.nextInt(26)));
        }
        return abc.toString();
    }

    public static synchronized void startHeart() {
        if (heart != null) {
            return;
        }
        heart = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0 sends the first beat at once. deviceJson is read on each tick, so a
        // replaced block is used from the next beat.
        heart.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                String heartJson = EsEventUtil.getInstance().getEsAllJson("sdk_heart", true, XmwTimeData.getInstance().deviceJson, null);
                UxmwHttpUtils.httpPostJson(heartJson);
            }
        }, 0, HEART_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    public static synchronized void stopHeart() {
        if (heart != null) {
            // Interrupts a beat in progress and drops the executor, so startHeart will create a
            // new one.
            heart.shutdownNow();
            heart = null;
        }
    }
}

/*
 * Stand-in for the Vungle ad service (VunglePub), which is not served here. It plays no video: an
 * ad is playable once init has run and the device reports a connected network, and playAd() tells
 * the listeners that the ad started and ended, after the call returns, as a real ad does.
 */
package com.vungle.publisher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private Context context;
    private EventListener[] listeners = new EventListener[0];

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
    }

    public void setEventListeners(EventListener... listeners) {
        this.listeners = listeners;
    }

    public boolean isAdPlayable() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void playAd() {
        final EventListener[] watching = listeners;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : watching) {
                    listener.onAdStart();
                    listener.onAdEnd(true, false);
                }
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}

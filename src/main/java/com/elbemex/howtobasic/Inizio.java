/*
 * Starts the Vungle ad SDK once, when the app process is created, through the shared VunglePub
 * singleton.
 */
package com.elbemex.howtobasic;

import android.app.Application;

import com.vungle.publisher.VunglePub;

public class Inizio extends Application {

    VunglePub vunglePub = VunglePub.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();
        vunglePub.init(this,"YOUR_VUNGLE_APP_ID");

    }

}

/*
 * Stand-in for AdMob's banner view, which is not served here. A loaded banner is a plain
 * placeholder colour; like a real banner it takes the taps that land on it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(0x34, 0x49, 0x5E));
    }
}

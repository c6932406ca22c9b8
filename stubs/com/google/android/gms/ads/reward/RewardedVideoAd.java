/*
 * Stand-in for AdMob's rewarded video ad, which is not served here. The app only holds one.
 */
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {
}

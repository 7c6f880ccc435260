/*
 * Stand-in for the mobile ads service's rewarded video: no ad ever loads here, so isLoaded() stays
 * false, show() shows nothing, and nothing here calls onRewarded.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {}
	public void loadAd(String adUnitId, AdRequest request) {}
	public boolean isLoaded() { return false; }
	public void show() {}
	public void resume(Context context) {}
	public void pause(Context context) {}
	public void destroy(Context context) {}
}

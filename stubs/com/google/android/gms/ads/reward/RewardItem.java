/* Stand-in for the mobile ads service: the reward a rewarded video gives. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

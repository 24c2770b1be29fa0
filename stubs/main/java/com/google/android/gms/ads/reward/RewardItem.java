// Stand-in for the ad service's reward, the type that onRewarded takes.
package com.google.android.gms.ads.reward;

/**
 * No type or amount here, unlike the library's RewardItem, which reports both.
 */
public class RewardItem {
}

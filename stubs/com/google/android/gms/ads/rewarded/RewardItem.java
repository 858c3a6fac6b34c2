// A plain stand-in for the Google Mobile Ads SDK's RewardItem, not the real SDK.
package com.google.android.gms.ads.rewarded;

/**
 * Declares neither getAmount nor getType, unlike the SDK's interface, so a reward carries no
 * amount or type here.
 */
public interface RewardItem {
}

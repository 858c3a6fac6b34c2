// A plain stand-in for the Google Mobile Ads SDK's InitializationStatus, not the real SDK.
package com.google.android.gms.ads.initialization;

/**
 * Declares no getAdapterStatusMap, unlike the SDK's interface, which reports the status of each
 * adapter.
 */
public interface InitializationStatus {
}

/*
 * Completion callback for the Mobile Ads SDK start-up. It only logs the event, ignores the status
 * it is given and changes no activity state.
 */
package net.melsalia.scmj;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class MobileAdsInitListener 
implements OnInitializationCompleteListener {
	final MajiangActivity activity;

    MobileAdsInitListener(MajiangActivity activity) {
    	this.activity = activity;
    }
    
    public void onInitializationComplete(InitializationStatus status) {
        Log.v("123", "MobileAds initialized");
      }
}

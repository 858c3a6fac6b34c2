/*
 * Shows an app open ad each time the whole app comes to the foreground, and keeps one loaded ad
 * cached for later. The constructor registers this object for activity callbacks, which track the
 * current activity, and for process lifecycle events. On ON_START, showAdIfAvailable either shows
 * the cached ad on currentActivity or calls fetchAd. fetchAd starts an asynchronous load, and its
 * AppOpenLoadCallback writes the ad and its load time back into this manager; isAdAvailable treats
 * that ad as usable for four hours after loading.
 */
package net.melsalia.scmj;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback;

import java.util.Date;

/**
 * Receives the asynchronous load result and stores it in the manager's package-private fields.
 */
class AppOpenLoadCallback extends AppOpenAdLoadCallback {
    AppOpenManager appOpenManager;

    public AppOpenLoadCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAppOpenAdLoaded(AppOpenAd ad) {
        // Called when an app open ad has loaded.
        appOpenManager.appOpenAd = ad;
        appOpenManager.loadTime = (new Date()).getTime();
        Log.i("123", "onAppOpenAdLoaded: ad ready");
    }

    /**
     * A failed load leaves the manager unchanged, so the next foreground start calls fetchAd
     * again.
     */
    @Override
    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        // Called when an app open ad has failed to load.
    }
}

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver{

    private AppOpenAdLoadCallback loadCallback;

    AppOpenAd appOpenAd = null;


    /**
     * Static, so one flag is shared by every manager instance; while it is true, showAdIfAvailable
     * does not show an ad.
     */
    static boolean showingAd = false;

    long loadTime = 0;

    private final MelsaliaApplication application;
    private Activity currentActivity;

    public AppOpenManager(MelsaliaApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    public void showAdIfAvailable(){
        if(!showingAd && isAdAvailable()){
            Log.d("123", "Will show ad.");
            AppOpenCallback callback = new AppOpenCallback(this);
            // Shows on the activity last recorded by onActivityStarted or onActivityResumed.
            appOpenAd.show(currentActivity, callback);
        }
        else{
            Log.d("123", "Can not show ad.");
            fetchAd();
        }
    }

    public void fetchAd() {
        // Avoids a second request while a fresh ad is already cached.
        if (isAdAvailable()){
            Log.i("123", "fetchAd: =================null");
            return;
        }

        // Create a loadCallback.
        loadCallback  = new AppOpenLoadCallback(this);

        // Request an app open ad.
        AdRequest request = new AdRequest.Builder().build();
        Log.i("123", "fetchAd: =================");
        AppOpenAd.load(
                /* context= */ application,
                /* adUnitId= */ "",
                /* adRequest= */ request,
                /* orientation= */ AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE,
                /* loadCallback= */ loadCallback);
    }

    public boolean isAdAvailable(){
        // 4 * 3600 * 1000 is 14,400,000 ms, or four hours; an older ad counts as unavailable, so
        // fetchAd will request a replacement.
        return appOpenAd != null && (new Date().getTime() - loadTime < 4 * 3600 * 1000);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i("123", "onActivityCreated: ");

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i("123", "onActivityDestroyed: ");
        // Clearing the reference keeps a destroyed activity from being held or used to show an ad.
        currentActivity = null;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("123", "onActivityPaused: ");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        Log.i("123", "onActivityResumed: ");

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i("123", "onActivitySaveInstanceState: ");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        Log.i("123", "onActivityStarted: ");

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("123", "onActivityStopped: ");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        showAdIfAvailable();
        Log.d("123", "onStart");
    }
}

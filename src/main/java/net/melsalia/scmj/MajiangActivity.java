/*
 * Hosts the mahjong game as one activity that swaps whole content views: onCreate makes the window
 * fullscreen, records the screen's landscape size in MelsaliaApplication, builds the GameEngine
 * around the shared handler, applies saved settings from the "chinamj" preferences, then shows the
 * menu and starts Mobile Ads and a rewarded-ad load. initMenuView, initInputView and initGameView
 * each replace the content view; the menu and game screens add their own banner AdViews, and the
 * game screen also adds a hidden bottom banner and loads an interstitial. MayShowAd and
 * mayShowScoreBanner pace ads with timestamps kept in fields, and banner visibility changes are
 * posted to the main thread.
 */
package net.melsalia.scmj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melsalia.utils.TLog;

import java.lang.reflect.Field;
import java.util.Calendar;

public class MajiangActivity  extends Activity
{ 
	/**
	 * Created in onCreate after the screen size is stored; the views and dialogs read and change
	 * its settings.
	 */
	GameEngine gameEngine;
	FrameLayout mainContainer;
	FrameLayout menuContainer;
	RewardedAd rewardedAd; 
	InterstitialAd interstitialAd=null;
	private final int firstMode = 0;
	private final int secondMode = 1;
	private final int thirdMode = 2;
	int versionCode=0;
	/**
	 * Cleared each time a rewarded ad is requested.
	 */
	int rewardAttempts=0;
	/**
	 * Wall-clock time in milliseconds of the last time MayShowAd returned true.
	 */
	long lastAdShowTime=0;
	/**
	 * While true, MayShowAd waits for its second call; adRequestCount counts every call.
	 */
	boolean firstAdPending=true;
	int adRequestCount=0;
	boolean adShowing=false;
	
	/**
	 * Resets the engine's video flags to loading, not loaded and not played before requesting, so
	 * code reading them does not see a previous ad's result; the outcome arrives on
	 * RewardedLoadCallback.
	 */
	final void loadRewardedVideoAd()
	{
		   Log.v("123", "loadRewardedVideoAd");
            this.gameEngine.m_bLoadVideoSuc=false;
	     	this.gameEngine.m_bLoadVideo = true;
	     	this.gameEngine.m_bPlayVideoSuc=false;
	     	this.rewardAttempts=0;
	     	this.rewardedAd = new RewardedAd(this,"YOUR_REWARDED_AD_UNIT_ID");
            RewardedLoadCallback callback=new RewardedLoadCallback(this);
	     	this.rewardedAd.loadAd(new AdRequest.Builder().build(),callback);
	}

  
	/**
	 * Converts the current display width from pixels to dp for the adaptive banner size: 1920 px
	 * at density 3.0 gives 640 dp.
	 */
	private AdSize getBannerAdSize()
	{
		AdSize adSize = null;
	    Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
	    float density = outMetrics.density;
	    float adWidthPixels = outMetrics.widthPixels;
	    int adWidth = (int) (adWidthPixels / density);
	    adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(this, adWidth);
	    return adSize;
	}

	/**
	 * Uses rewardedAd as created by loadRewardedVideoAd, which onCreate calls, and reports through
	 * RewardedShowCallback.
	 */
	void showRewardedVideoAd()
	{
		Log.d("123", "mRewardedVideoAd show.");
		RewardedShowCallback callback=new RewardedShowCallback(this);
		this.rewardedAd.show(this,callback);
	}

	 /**
	  * Counts every call. Until the first ad, the first call returns false and the second returns
	  * true and starts the timer; after that it returns true only when at least 300 whole seconds
	  * have passed since the last true, and each true restarts the timer. For example: true at 0
	  * s, false at 299 s, true at 300 s.
	  */
	 public boolean MayShowAd() {
		 adRequestCount++;
		 if(firstAdPending){
		 if(adRequestCount >=2)
		 {
			 Calendar d = Calendar.getInstance();
		     lastAdShowTime = d.getTime().getTime();	      
		     firstAdPending = false;
		     return true;
		 }
		return false;
		}
	    else
     	{
	         Calendar d = Calendar.getInstance();
	         long now = d.getTime().getTime();
	         long diff = (now - lastAdShowTime) / (1000);
	         if (diff >= 5*60) {
	      		  lastAdShowTime = d.getTime().getTime();
	      		  return true;
	         }
	         else
	        	return false;    
	  	}
	}
	
	
    /**
     * Asks before quitting: Cancel only closes the dialog, while OK sends message 1000 to the
     * activity's handler, leaving the quit itself to it.
     */
    public void MyClose() {
           new AlertDialog.Builder(this)
          .setIcon(R.drawable.ok)
          .setTitle(R.string.quit)
          .setMessage(R.string.text_is_quit)
          .setNegativeButton(R.string.cancel,
                      new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog,int which) {
                                    dialog.cancel();
                             }
                      })
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                    	  handler.sendEmptyMessage(1000);
                      }
               }).show();
    }
    
    /**
     * Informational dialog; its OK listener is empty, so pressing it just dismisses the dialog.
     */
    public void ShowMessage(String info ) {
        new AlertDialog.Builder(this)
       .setIcon(R.drawable.ok)
       .setTitle(R.string.alt)
       .setMessage(info)
       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                   }
            }).show();
    }
    
    
    /**
     * Builds the settings dialog and preselects each radio group from the engine; the OK listener
     * gets the inflated layout so it can read the choices back.
     */
    public void ShowOption() {
		 final View optionsLayout = LayoutInflater.from(this).inflate(R.layout.options, null);
		 final AlertDialog createDialog = new AlertDialog.Builder(this)
		 .setView(optionsLayout) 
		 .setPositiveButton("確定", new SettingsDialogListener(this, optionsLayout))
		 .setNeutralButton("取消", new ClosePromptListener(this)).create();//添加关闭事件     
		 	
		RadioGroup speedGroup = (RadioGroup) optionsLayout.findViewById(R.id.radioGroup1);
		 int currentSpeed;
		  // Speed mapping mirrors onCreate: nLevel equal to nMode (gamespeed 1) selects radio1,
		  // nMaxPlayers (gamespeed 3) selects radio2, and anything else selects radio0. nMode is
		  // tested first, so if both fields hold the same value radio1 wins.
		  if(gameEngine.nLevel == gameEngine.nMode)
		 {
			 currentSpeed = R.id.radio1;
		 }
		 else if(gameEngine.nLevel == gameEngine.nMaxPlayers)
		 {
			 currentSpeed = R.id.radio2;
		 }
		 else currentSpeed = R.id.radio0;
		 speedGroup.check(currentSpeed);
		 
		 RadioGroup soundGroup = (RadioGroup) optionsLayout.findViewById(R.id.radioGroup2);		
		 int currentSound;
		 // As loaded in onCreate, bSoundOn holds the "bsound" setting and bTapTwice holds "theme".
		 if(gameEngine.bSoundOn == true)
			 currentSound=R.id.radio4;
		 else currentSound=R.id.radio5;
		 soundGroup.check(currentSound);	
		 
		 RadioGroup themeGroup = (RadioGroup) optionsLayout.findViewById(R.id.radioGroup3); //theme
		 int currentGameTheme;
		 if(gameEngine.bTapTwice == true)
			 currentGameTheme=R.id.radioButton1;
		 else currentGameTheme=R.id.radioButton0;
		 themeGroup.check(currentGameTheme);	
     	 createDialog.show(); //显示对话框	
    }

    /**
     * Builds a year-month-day key from the local calendar; the month gets +1 because Calendar
     * months count from 0, and no field is zero-padded. onCreate compares it with the stored
     * "hszday" string.
     */
    public String getnowtime()
    {
    	 Calendar c = Calendar.getInstance(); 
		 String nowtime = Integer.toString(c.get(Calendar.YEAR))+"-"+
				   Integer.toString((c.get(Calendar.MONTH)+1))+"-"+
                   Integer.toString(c.get(Calendar.DATE)) ;
		Log.e("123", "getnowtime="+nowtime);       
    	return  nowtime;
    }
    
    /**
     * Switches to the game screen. Order matters: mainContainer must exist before newBanner adds
     * the hidden bottom banner to it, and topBanner is used near the end, so newBanner must run
     * first.
     */
    public void initGameView(){		
        gameEngine.bConnected = true;       
    	mainContainer = new FrameLayout(this);
    	setContentView(mainContainer);
    	mainContainer.addView(new GameView(this,gameEngine));
    	gameViewActive=true;
        gameEngine.m_bShowBanner = false;
        newBanner();
        gameBannerState=0;  
        // Any previous game banner is destroyed before a fixed-size one is added at the top-left.
        if(gameBanner!=null) gameBanner.destroy();
        gameBanner  = new AdView(this);
        gameBanner.setAdUnitId("YOUR_GAME_BANNER_AD_UNIT_ID");
        gameBanner.setAdSize(AdSize.BANNER);
        FrameLayout.LayoutParams layoutParamsads = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsads.gravity=Gravity.LEFT|Gravity.TOP;
        mainContainer.addView(gameBanner,layoutParamsads);
	    gameBanner.loadAd(new AdRequest.Builder().build());
        gameBanner.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS); 
        // Replaces the BannerAdListener that newBanner set on topBanner.
        topBanner.setAdListener( new MajiangAdListener(this) );
        // Starts loading an interstitial for this screen.
        newgg();
	}
    
    /**
     * The input screen has no container and no banner; InputView itself becomes the content view.
     */
    public void initInputView(){
		gameEngine.bConnected = false;
        InputView view = new InputView(this,gameEngine);
    	setContentView(view);
	}
    /**
     * Menu screen: ChooseGameView plus an adaptive banner at the bottom centre, replacing any
     * earlier menu banner.
     */
    public void initMenuView(){
		gameEngine.bConnected = false;
		
    	menuContainer = new FrameLayout(this);
    	setContentView(menuContainer);
    	menuContainer.addView(new ChooseGameView(this,gameEngine));
    	
    	if(menuBanner!=null) menuBanner.destroy();
    	menuBanner  = new AdView(this);
    	menuBanner.setAdUnitId("YOUR_MENU_BANNER_AD_UNIT_ID");
    	menuBanner.setAdSize(getBannerAdSize());
        FrameLayout.LayoutParams layoutParamsads = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsads.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        menuContainer.addView(menuBanner,layoutParamsads);
        menuBanner.loadAd(new AdRequest.Builder().build());
        menuBanner.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
	}
    /**
     * Only clears bConnected; no view is set.
     */
    public void initNetRoomView(){
		gameEngine.bConnected = false;
	}
    public void initRegistView(){
		gameEngine.bConnected = false;
	}

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = FirebaseAnalytics.getInstance(this);
	      
		// Must run before any setContentView call, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = getWindowManager().getDefaultDisplay();

        // The wider side is taken as the width so the stored size is landscape even if the display
        // currently reports portrait.
        int width = display.getWidth();
        int height = display.getHeight();
        if( width< height){
        	int tmp = width;
        	width =  height;
        	height =  tmp;
        }
		Point ss = new Point();
		getWindowManager();
        // subtract the status bar height read from the internal dimen resource
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Applies only on API levels 11 and 12; every caught exception is swallowed, leaving
            // the height as measured.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object dimens = c.newInstance();
                Field field = c.getField("status_bar_height");
                int statusBarId = Integer.parseInt(field.get(dimens).toString());
                int statusBarHeight = getResources().getDimensionPixelSize(statusBarId); //状态栏高度
                TLog.e("screeninfo", String.valueOf(statusBarId));
                height= height -statusBarHeight;
            } catch (ClassNotFoundException
                    | InstantiationException
                    | IllegalAccessException
                    | NoSuchFieldException e) {

            } catch (IllegalArgumentException e) {

            }
        }
		
		// Stored before GameEngine and the views are built, since From1280 and the other scaling
		// code read these values.
		MelsaliaApplication.getInstance().screenWidth = width;
		MelsaliaApplication.getInstance().screenHeight = height;
		
		// handler is a field initialised when the activity is constructed, so it already exists
		// when passed here.
		gameEngine = new GameEngine(this,handler);
		SharedPreferences preferences = getSharedPreferences("chinamj", MODE_PRIVATE);
		gameEngine.adtype = preferences.getInt("adType",1);
		// m_bUseHsz is set only when the stored "hszday" string equals the getnowtime key;
		// otherwise it keeps whatever GameEngine starts with.
		String oldday = preferences.getString("hszday","2019");
		String newday=getnowtime();
		if(oldday.equals(newday)) 
		   gameEngine.m_bUseHsz=true;
		// With the defaults ("bsound" 1, "theme" 0), bSoundOn keeps its value and bTapTwice becomes
		// false.
		int nSound = preferences.getInt("bsound",1);
		if(nSound==0)
		  gameEngine.bSoundOn = false;
		int nTheme = preferences.getInt("theme",0);
		if(nTheme==0)
		  gameEngine.bTapTwice = false;
		// gamespeed 1 and 3 pick nMode and nMaxPlayers with speeds 6 and 15; the default 2 and any
		// other value pick nRounds with speed 10.
		int nGameSpeed = preferences.getInt("gamespeed",2);
		
		if(nGameSpeed==1) {
			gameEngine.nLevel=gameEngine.nMode;
			gameEngine.nSpeed=6;
		}
		else if(nGameSpeed==3) {
			gameEngine.nLevel=gameEngine.nMaxPlayers;
			gameEngine.nSpeed=15;
		}
		else{
			gameEngine.nLevel=gameEngine.nRounds;
			gameEngine.nSpeed=10;
		}

		// If the package lookup fails, versionName is left as the engine had it and versionCode
		// stays 0.
		try {
			PackageManager manager = getPackageManager(); 
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0); 
			gameEngine.versionName = info.versionName; 
			versionCode = info.versionCode; 
		} catch (Exception e) {
		e.printStackTrace(); 
		}
		
		MelsaliaApplication.getInstance().initGameSound(); // 处理声音
		MelsaliaApplication.getInstance().InitBmp();  //initial loading pic 

		// The menu is shown before ads are initialised, and the rewarded-ad request follows the
		// Mobile Ads initialise call.
		initMenuView();
		
        MobileAds.initialize(this, new MobileAdsInitListener(this));
        loadRewardedVideoAd();
	}

    
	@Override
	protected void onDestroy() {
		TLog.v("123","ondestroy"); 


		// Cleanup errors are swallowed so super.onDestroy still runs.
		try {
			MelsaliaApplication.getInstance().FreeBmp();
			MelsaliaApplication.getInstance().destroySound();
			if(topBanner!=null) topBanner.destroy();
			if(gameBanner!=null) gameBanner.destroy();
			if(menuBanner!=null) menuBanner.destroy();
		} catch (Exception e) {

		}
		super.onDestroy();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// Back shows the quit dialog instead of closing the activity.
		case KeyEvent.KEYCODE_BACK:		
		     MyClose();			
			return true;
		// Volume keys step the music stream by a seventh of its maximum, using integer division:
		// with a maximum of 15 the step is 2, and the result is clamped to 0..max. Flag 0 changes
		// the volume without showing the system volume UI.
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			// 获取系统的AudioManager
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			// 获取最大音量
			int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 获取当前的音量值
			int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
					- maxVolume / 7;
			// 设置当前音量值
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume < 0 ? 0 : currentVolume,
					0);

		}
			return true;
		// Same step upward, capped at the stream maximum.
		case KeyEvent.KEYCODE_VOLUME_UP: {
			// 获取系统的AudioManager
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			// 获取最大音量
			int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 获取当前的音量值
			int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
					+ maxVolume / 7;
			// 设置当前音量值
			if (currentVolume > maxVolume)
				currentVolume = maxVolume;
			am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
					0);

		}
			return true;
		}

		// Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

    
	public void onPause() {
		super.onPause();
	}

    
	public void onResume() {
		super.onResume();
	}
	/**
	 * Bottom banner on the game screen, recreated by newBanner; null until the first game view.
	 */
	AdView topBanner=null;  
 	//使用handler管理消息
    Handler handler = new MajiangHandler(this); 
    /**
     * bannerReady, bannerVisible and bannerRetryCount are reset by newBanner; bannerVisible
     * records the last visibility requested through setAdViewVisibility.
     */
    boolean  bannerReady	=	false;
    boolean  bannerVisible	=	false;
    int  bannerRetryCount=0;
    
    /**
     * Call count and last-true time for mayShowScoreBanner.
     */
    int  scoreBannerCount=0;
    long lastScoreBannerTime=0;
    boolean gameViewActive=true;
    
    
    /**
     * Needs mainContainer from initGameView. Destroys any earlier top banner, builds an
     * adaptive-size one with a test-device request, adds it at the bottom centre and hides it
     * until a caller shows it.
     */
    public void newBanner() {
 
    	Log.i("123", "new banner");
    	bannerReady	=	false;
    	bannerRetryCount=0;
    	bannerVisible	=	false;
    	if(topBanner!=null) topBanner.destroy();
    	topBanner  = new AdView(this);
    	topBanner.setAdUnitId("YOUR_TOP_BANNER_AD_UNIT_ID");
    	AdSize adSize = getBannerAdSize();
    	Log.i("123", "loadBannerSize123 " +adSize.getWidth() +" " +adSize.getHeight());
        topBanner.setAdSize(adSize);
        topBanner.setAdListener( new BannerAdListener(this) );
        
        AdRequest request = new AdRequest.Builder()
		   .addTestDevice("YOUR_TEST_DEVICE_ID")
		 .build();
        topBanner.loadAd(request);
        topBanner.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);  
        FrameLayout.LayoutParams layoutParamsads = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsads.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        mainContainer.addView(topBanner,layoutParamsads);
        
        setAdViewVisibility(false);
    }
    
    /**
     * The first call always returns true; later ones return true only when at least 118 whole
     * seconds have passed since the last true, which resets the time. Integer division means 117.9
     * s counts as 117 and returns false. The count stops rising at one million so it cannot
     * overflow.
     */
    public boolean mayShowScoreBanner()
    {
    	long nowtime;
    	if(scoreBannerCount<(1000*1000))
    		scoreBannerCount++;
       
        Calendar d=Calendar.getInstance();     
        if(scoreBannerCount>1)
        {
            nowtime = d.getTime().getTime();
            long diff = (nowtime - this.lastScoreBannerTime) / (1000);
            Log.v("123", "diff="+diff);
            if(diff<118)
            	return false;
        }
           this.lastScoreBannerTime = d.getTime().getTime();
           return true;	                  	
    }
    
	/**
	 * Posts the change to the main looper so it can be called from the game's other threads;
	 * bannerVisible is updated at once, before the posted change runs.
	 */
	public void setAdViewVisibility(boolean visible)
	{
		if(null==topBanner)
			return;
		final boolean newvisible=visible;
		new Handler(Looper.getMainLooper()).post(new  Runnable() {
			@Override
			public void run() {
				if(newvisible==true)
				{	
				 topBanner.setVisibility(View.VISIBLE);
				}
				else
				{
				 topBanner.setVisibility(View.GONE);
				}
				
		    }
		});
		bannerVisible=newvisible;
	}
	/**
	 * Marks the banner as not visible without hiding it, and posts a fresh load to the main
	 * thread; topBanner must already exist.
	 */
	public void reloadBanner(){
		bannerVisible	=	false;
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdRequest request = new AdRequest.Builder().build();
		        topBanner.loadAd(request);
			}
		});
	}
	
    AdView gameBanner=null;  
    AdView menuBanner=null;
    int gameBannerState=0;
	/**
	 * Same posting pattern for the game banner, with no state field kept.
	 */
	public void setBannerVisibility(boolean visible)
	{
		if(null==gameBanner)
			return;

		final boolean newvisible=visible;
		new Handler(Looper.getMainLooper()).post(new  Runnable() {
			@Override
			public void run() {
				if(newvisible==true)
				{	
				 gameBanner.setVisibility(View.VISIBLE);
				}
				else
				{
				 gameBanner.setVisibility(View.GONE);
				}
				
		    }
		});

	}	
	boolean rewardPending=false;

	/**
	 * Clears the interstitial state, then starts an asynchronous load whose result goes to
	 * InterstitialLoadCallback.
	 */
	public void newgg(){
		interstitialLoaded	=	false;
		interstitialRetryCount=0;
		interstitialAd = null;
		InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID",
				new AdRequest.Builder().build(),new InterstitialLoadCallback(this));		
	}
	
	boolean interstitialLoaded = false;
    int interstitialRetryCount=0;
    
	 private FirebaseAnalytics analytics;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){	
	   Log.v("123","\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5e55\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
	   super.onConfigurationChanged(newConfig);
	}
}

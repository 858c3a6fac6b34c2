/*
 * Application object shared through getInstance: holds the screen size that MajiangActivity
 * stores, the splash bitmap and the sound pool, and creates an AppOpenManager in onCreate. The
 * splash is loaded with InitBmp and freed with FreeBmp; sounds are set up with initGameSound and
 * released with destroySound.
 */
package net.melsalia.scmj;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.melsalia.sounds.SichuanMjSound;
import com.melsalia.sounds.SichuanMjSoundPool;
import com.melsalia.utils.Utils;

public class MelsaliaApplication extends Application {
	/**
	 * -1 until MajiangActivity.onCreate stores the landscape size; the From1280 checks need
	 * exactly 1280 by 720.
	 */
	public int screenWidth = -1;
    public int screenHeight = -1;
    private static MelsaliaApplication instance;
    private static AppOpenManager appOpenManager;
	Bitmap splashBitmap = null;
	 public SichuanMjSoundPool soundPool;

    /**
     * Android constructs the application, which sets instance, so getInstance returns the running
     * application.
     */
    public MelsaliaApplication() {
        instance = this;
    }
    public static synchronized MelsaliaApplication getInstance() {
        if(instance == null) {
            instance = new MelsaliaApplication();
        }
        return instance;
    }
    /**
     * Nulls the field after recycling so InitBmp will decode the splash again.
     */
    public void FreeBmp() {
    	Bitmap bmp=splashBitmap;
        if(bmp != null)
        	bmp.recycle();
        splashBitmap = null;
    }
    public Bitmap From1280( Resources res, int rid)
    {
    	if(MelsaliaApplication.getInstance().screenWidth==1280 && MelsaliaApplication.getInstance().screenHeight==720)
    		return Utils.decodeUnscaled(res, rid);  
    	else
    		return Utils.decode1280(res, rid);  
    }
    
    public void InitBmp() {
    	if(this.splashBitmap == null)
    	  this.splashBitmap =Utils.From1280Strech( this.getResources(), R.drawable.splash);
    	
    }
    
    /**
     * Needs initGameSound to have created soundPool.
     */
    public void destroySound() {
    	this.soundPool.destroy();
    }
    
    public void initGameSound() {
    	this.soundPool = new SichuanMjSoundPool();
 		this.soundPool.initSounds(this);
    	this.soundPool.loadSfxs(SichuanMjSound.soundMap);
	 	this.soundPool.loadSfxs(SichuanMjSound.womanSoundMap);
	 	this.soundPool.loadSfxs(SichuanMjSound.manSoundMap);
    }
    
    @Override 
    public void onCreate() {  
    	super.onCreate();  
        appOpenManager = new AppOpenManager(this);  
  
    }  
    
    @Override 
    public void onTerminate() { 
    	super.onTerminate();  
    }
    
    @Override 
    public void onLowMemory() { 
    	super.onLowMemory(); 
    	 
    } 
}

/*
 * Static helpers that scale coordinates and bitmaps from fixed design resolutions (800x480 or
 * 1280x720) to the screen size held by MelsaliaApplication, plus small file, hashing,
 * browser-launch and network-type utilities. The bitmap loaders set inDensity equal to
 * inTargetDensity so BitmapFactory does no density scaling, and decodeBgResource then resizes the
 * result itself by the screen-to-design ratio. The coordinate helpers read the same screen fields
 * on every call, so those fields must be set before any helper is used.
 */
package com.melsalia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.melsalia.scmj.MelsaliaApplication;

public class Utils {
    
	
	/**
	 * Skips resizing when the screen is exactly 1280x720; otherwise each axis is stretched on its
	 * own (fixRatio false), so the aspect ratio can change.
	 */
	public static Bitmap From1280Strech(Resources res, int id) {
		if (MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight ==720 ) {
			return decodeUnscaled(res, id);
		} else {
			return decodeBgResource(res, id, 1280, 720, false);
		}
	}
              
    /**
     * chang x pix to screen Width
     * 
     * @param x
     * @return
     */
    public static int changePix_X(int x) {
    	// Multiplies before dividing so integer division truncates only once; on a 1280-wide
    	// screen, x 400 gives 1280*400/800 = 640.
    	return MelsaliaApplication.getInstance().screenWidth * x / 800;
    }
    
    
    public static int changePix_X_1280(int x) {
    	float scaleX = MelsaliaApplication.getInstance().screenWidth / 1280f;
    	float scaleY = MelsaliaApplication.getInstance().screenHeight / 720f;
    	// Takes the smaller factor so a 1280x720 layout fits inside the screen: on 1024x768,
    	// height/width is 0.75, which is above 9/16, so scaleX 0.8 wins over scaleY 1.07 and x 100
    	// becomes 80.
    	float scale = MelsaliaApplication.getInstance().screenHeight / (float)MelsaliaApplication.getInstance().screenWidth > 9/(float)16 ? scaleX : scaleY;
    	
    	return (int) (scale * x);
    }

    /**
     * chang y pix to screen Height
     * 
     * @param y
     * @return
     */
    public static int changePix_Y(int y) {
        return MelsaliaApplication.getInstance().screenHeight * y / 480;
    }

    public int changePix_X(int x, int screenWidth) {
        return screenWidth * x / 800;
    }

    public int changePix_Y(int y, int screenHeight) {
        return screenHeight * y / 480;
    }
    
    
    
    /** scalled!!! **/
    public static int changePix_Y_1280(int y) {
    	float scaleX = MelsaliaApplication.getInstance().screenWidth / 1280f;
    	float scaleY = MelsaliaApplication.getInstance().screenHeight / 720f;
    	// Same factor as changePix_X_1280, so X and Y values scale by one amount and keep their
    	// proportions.
    	float scale = MelsaliaApplication.getInstance().screenHeight / (float)MelsaliaApplication.getInstance().screenWidth> 9/(float)16 ? scaleX : scaleY;
    	
    	return (int) (scale * y);
    }
    

    /** strech! **/
    public static int changePix_Y_1280_strech(int y) {
    	// Scales by height alone, which matches the per-axis stretch of From1280Strech.
    	return (int)((MelsaliaApplication.getInstance().screenHeight / 720f) * y);
    }
    
    
	public static Bitmap decode1280(Resources res, int resourceId) {
		return decodeBgResource(res, resourceId, 1280, 720, true);
	}

	public static Bitmap decode800(Resources res, int resourceId) {
		return decodeBgResource(res, resourceId, 800, 480, true);
	}
	
    
    // boolean fit to Window
	public static Bitmap decodeBgResource(Resources res, int resourceId, int designWidth, int designHeight, boolean fixRatio) {
		// An exact match with the design size returns the decoded image without making a scaled
		// copy.
		if (MelsaliaApplication.getInstance().screenWidth == designWidth && MelsaliaApplication.getInstance().screenHeight  == designHeight) {
			return decodeUnscaled(res, resourceId);
		}
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
      // Equal source and target densities stop BitmapFactory from rescaling by screen density, so
      // the decoded size is the resource's pixel size.
      opts.inDensity = opts.inTargetDensity;
      
      TLog.v("iory", "opts.inTargetDensity:" + opts.inTargetDensity);
      
      float fw = (float)MelsaliaApplication.getInstance().screenWidth / designWidth;
      float fh = (float)MelsaliaApplication.getInstance().screenHeight / designHeight;
      
      if( fixRatio)
      {
    	  // With fixRatio, both axes use the smaller factor: a 1280x800 screen against a 1280x720
    	  // design gives fw 1.0 and fh 1.11, so both become 1.0.
    	  fw = fw > fh ? fh : fw;
    	  fh = fw;
      }
      
      Bitmap temp = BitmapFactory.decodeResource(res, resourceId, opts);
      
      int nw = (int) (fw * temp.getWidth());  // 取整数 ， 会出现边界
      int nh = (int) (fh * temp.getHeight());  // 取整数 ， 会出现边界
      
      // A size that truncates to zero falls back to one pixel less than the source.
      nw = (nw > 0 ? nw : temp.getWidth() - 1);
      nh = (nh > 0 ? nh : temp.getHeight() - 1);
      
      // Keeps the target size different from the source: in the 1280x800 example, a 100x50 image
      // gives 100x50, which becomes 99x49, so createScaledBitmap produces a new bitmap and the
      // decoded source is recycled below.
      nw = ( nw == temp.getWidth() ? nw - 1 : nw );
      nh = ( nh == temp.getHeight() ? nh - 1 : nh );
      
      Bitmap bg = Bitmap.createScaledBitmap(temp, nw, nh, true);
      // Recycles the full-size decode only when it is a separate object, so the bitmap being
      // returned is never recycled.
      if (bg != temp) {
          temp.recycle();
          temp = null;
      }
      return bg;
	}

	public static Bitmap decodeUnscaled(Resources res, int id) {
	      BitmapFactory.Options opts = new BitmapFactory.Options();
	      opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
	      opts.inDensity = opts.inTargetDensity;
	      
	      TLog.v("iory", "opts.inTargetDensity:" + opts.inTargetDensity);
		
		return BitmapFactory.decodeResource(res, id, opts);
		
	}

    public static Bitmap decodeResource(Context c, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = c.getResources().getDisplayMetrics().densityDpi;
        opts.inDensity = opts.inTargetDensity;

        return BitmapFactory.decodeResource(c.getResources(), id, opts);
    }
    
	public static void deleteFile(String path)
	{
		File f = new File(path);
		
		// A missing file is ignored, and the result of delete is discarded.
		if( f.exists() )
			f.delete();
	}
	
	public static void recycle(Bitmap bt) {
		if( null != bt)
			bt.recycle();
	}
	
	/**
	 * Null entries are skipped; the array keeps its references, which now point to recycled
	 * bitmaps.
	 */
	public static void recycle(Bitmap[] bts) {
		if(null == bts)
			return;
		
		if( bts.length > 0)
		{
			for( int i = 0 ; i < bts.length; i++)
			{
				if(null != bts[i])
					bts[i].recycle();
			}
		}
	}
   
    private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Produces uppercase hex, two characters per byte, high nibble first; the & 0xF after the
     * shift drops sign extension, so byte -1 becomes FF.
     */
    private static String toHex(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(HEX_DIGITS[(b >> 4) & 0xF]);
            r.append(HEX_DIGITS[(b & 0xF)]);
        }
        return r.toString();
    }
    
    /**
     * Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
     * characters, or an empty string if MD5 cannot be obtained.
     */
    public static String md5(String source) {
        String md5Message = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source.getBytes());
            md5Message = toHex(md.digest());
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return md5Message;
    }
    
    public static String getLocalFileMd5(File file) {
        // Returns null for a null or missing file, and also for any error while opening or reading
        // it.
        if (file == null || !file.exists()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks until read returns -1 at end of file.
            while ((len = in.read(buffer, 0, 1024)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream on every path, including the null return from the catch.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return toHex(digest.digest());
    }

	/**
	 * Wraps the VIEW intent in a chooser so the user picks the app that opens the URL; null
	 * arguments do nothing.
	 */
	private static void openInChooser(String Url,Context context) {
		if(Url == null || context == null)
			return ;
		 	//打开网页  		
		   Uri uri = Uri.parse(Url);  
		   Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		   Intent newIntent = Intent.createChooser(it, "");  
		   if (newIntent != null)  
		      context.startActivity(newIntent);
	}
      public static final String SYSTEM_BROWSER_PACKAGENAME = "com.android.browser";
      public static final String SYSTEM_BROWSER_ACTIVITY = "com.android.browser.BrowserActivity";
      
	public static void donwloadAction(String Url,Context context) {
		if(Url == null || context == null)
			return ;
		
		boolean result = false;	  
		try{ 
			// getPackageInfo throws when the package is not installed, so reaching the next line
			// means the stock browser package exists.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(SYSTEM_BROWSER_PACKAGENAME, 0);  
			if (packageInfo != null)
				result = true;
		}catch(Exception e){
			result = false;
		}
		finally
		{
				// Runs in finally, so exactly one launch happens whether or not the lookup threw:
				// the chooser when the browser is absent, otherwise an explicit intent to its
				// activity.
				if(!result){
					openInChooser(Url,context);
				}	else {
					Intent it = new Intent(); 
					it.setAction(Intent.ACTION_VIEW); 
					it.setData(Uri.parse(Url)); 
					it.setClassName(SYSTEM_BROWSER_PACKAGENAME, SYSTEM_BROWSER_ACTIVITY);
					context.startActivity(it); 
				}	
		}
	}
	
	/**
	 * 获取文件路径
	 * @param context
	 * @return
	 */
	public static String getDataPath(Context context){
		if(context == null){
			TLog.v("Utils", "");
			return "";
		}
		String dataPath =  context.getFilesDir().getAbsolutePath();
		TLog.v("Utils", "data file path:"+dataPath);
		// Strips a single trailing slash so callers can append a separator and name themselves.
		return dataPath.endsWith("/") ? dataPath.substring(0, dataPath.length()-1) : dataPath;
	}
	
	
	public static final int NETWORKTYPE_NONE = 0;
	public static final int NETWORKTYPE_WIFI = 1;
	public static final int NETWORKTYPE_MOBILE = 2;
	public static final int NETWORKTYPE_OTHER = 3;
	
	/**
	 * 获得网络状态
	 * @param context
	 * @return
	 */
	public static int getNetType(Context context) {
	    int nType = NETWORKTYPE_NONE;
	    android.net.ConnectivityManager conMan = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    android.net.NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
	    // No active network reports NETWORKTYPE_NONE.
	    if (networkInfo == null) {return nType;}
	    if (networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
	        // 如果是wifi
	        nType = NETWORKTYPE_WIFI;
	    } else {
	        String strSubTypeName = networkInfo.getExtraInfo();
	        // A non-Wi-Fi network without extra info, or a missing TelephonyManager below, also
	        // reports NETWORKTYPE_NONE.
	        if (strSubTypeName == null) {return nType;}
	        strSubTypeName = strSubTypeName.toLowerCase();
	        // 如果是2g类型
	        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        if (manager == null) {return nType;}
	         
	        int networkType = manager.getNetworkType();
	        
	        // EDGE, GPRS and CDMA report NETWORKTYPE_MOBILE; the listed 3G types and every other
	        // value report NETWORKTYPE_OTHER.
	        switch (networkType) 
	        {
		        case TelephonyManager.NETWORK_TYPE_EDGE:
	        	case TelephonyManager.NETWORK_TYPE_GPRS:
	        	case TelephonyManager.NETWORK_TYPE_CDMA:
	        	
	                nType = NETWORKTYPE_MOBILE;
	                break;
	            case TelephonyManager.NETWORK_TYPE_UMTS:
            
	        	case TelephonyManager.NETWORK_TYPE_EVDO_A:
            	case TelephonyManager.NETWORK_TYPE_EVDO_0:
            	case TelephonyManager.NETWORK_TYPE_1xRTT:
	            
	            case TelephonyManager.NETWORK_TYPE_HSPA:
	            case TelephonyManager.NETWORK_TYPE_HSDPA:
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	                //3G
	                nType = NETWORKTYPE_OTHER;
	                break;
	            default:
	            	return NETWORKTYPE_OTHER;
	        }
	    }
	    return nType;
	}
}

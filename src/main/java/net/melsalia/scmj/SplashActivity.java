/*
 * Works out a landscape screen size, taking the larger display side as the width. On API 11 and 12
 * it also subtracts the status bar height, found by reflection. It stores the size in the
 * MelsaliaApplication instance, shows a layout with a fixed background resource, and starts
 * StartupTask on a new thread.
 */
package net.melsalia.scmj;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.widget.LinearLayout;

import com.melsalia.utils.TLog;

import java.lang.reflect.Field;

public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();
		// Swaps so width is the longer side: 480x800 becomes width 800, height 480.
		if(width<height)
		{
			int tmp=width;
			width=height;
			height=tmp;
		}
		new Point();
		getWindowManager();
		if(Build.VERSION.SDK_INT>=11 && Build.VERSION.SDK_INT<13) {
			// subtract the system bar height, looked up through the internal dimen resource
			Object dimens = null;
			Field field = null;
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				dimens = c.newInstance();
				field = c.getField("status_bar_height");
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchFieldException e1) {
			}
			// Stays 0 when the lookup fails, field then being null, leaving height as is.
			int statusBarHeight = 0;
			try {
				// The field holds a resource id, read by parsing its string form. A null field
				// throws NullPointerException, which is caught.
				int statusBarId = Integer.parseInt(field.get(dimens).toString());
				statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
				TLog.e("screeninfo", String.valueOf(statusBarId));
			} catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {
			}
			height -= statusBarHeight;
		}
		
		MelsaliaApplication.getInstance().screenWidth = width;
		MelsaliaApplication.getInstance().screenHeight = height;

		LinearLayout layout = new LinearLayout(this);
		MelsaliaApplication.getInstance();
		layout.setBackgroundResource(2131099836);
		this.setContentView(layout);
		
		// StartupTask runs off the UI thread and gets this activity.
		new Thread(new StartupTask(this)).start();
	}
	
	@Override
	protected void onDestroy() {
		TLog.v("123", "ondestroy");
		super.onDestroy();
	}
}

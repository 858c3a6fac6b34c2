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
		// Swap so width is always the longer side, whatever the current orientation.
		if(width<height)
		{
			int lv=width;
			width=height;
			height=lv;
		}
		new Point();
		getWindowManager();
		if(Build.VERSION.SDK_INT>=11 && Build.VERSION.SDK_INT<13) {
			// subtract the system bar height, looked up through the internal dimen resource
			Object obj = null;
			Field field = null;
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchFieldException e1) {
			}
			// Stays 0 when the lookup fails, field then being null, leaving height as is.
			int sbar1 = 0;
			try {
				int x1 = Integer.parseInt(field.get(obj).toString());
				sbar1 = getResources().getDimensionPixelSize(x1);
				TLog.e("screeninfo", String.valueOf(x1));
			} catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {
			}
			height -= sbar1;
		}
		
		// Stored before the startup thread starts, so that thread sees the final sizes.
		MelsaliaApplication.getInstance().screenWidth = width;
		MelsaliaApplication.getInstance().screenHeight = height;

		LinearLayout layout = new LinearLayout(this);
		MelsaliaApplication.getInstance();
		layout.setBackgroundResource(2131099836);
		this.setContentView(layout);
		
		// Startup work runs off the UI thread.
		new Thread(new StartupTask(this)).start();
	}
	
	@Override
	protected void onDestroy() {
		TLog.v("123", "ondestroy");
		super.onDestroy();
	}
}

/*
 * Shows a menu screen on a SurfaceView: a background bitmap centred on the engine's screen size, a
 * version line and a set of bitmap buttons, painted by a DrawThread that lives between
 * surfaceCreated and surfaceDestroyed. A touch-down is hit-tested against the buttons, and the
 * returned index picks the action: a dialog or handler message 3 for button 0, process exit for 3,
 * and an analytics event plus handler message 104 for 4. It also reads and writes a saved name and
 * password as whole text files in app-private storage. initBitmap, run from the constructor, must
 * have filled the background and buttons before drawing or touch handling, and destroyBitmap frees
 * them.
 */
package net.melsalia.scmj;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MenuView extends SurfaceView implements SurfaceHolder.Callback {
	private DrawThread drawThread;
	Bitmap background;
	BitButtonArray buttons;
	Context context;
	public int ndensity;
	/**
	 * When true, the next ACTION_DOWN is passed to super without hit-testing and the flag is
	 * cleared, so only one press is ignored.
	 */
	boolean ignoreTouch=false;
	/**
	 * Offsets that centre the background, which can go negative if the bitmap is larger than the
	 * screen.
	 */
	public int nLeft=0;
	public int nTop=0;
	int state=0;
	GameEngine engine;
	
	public void ShowLogin()
	{
	}
	public MenuView(Context context,GameEngine engine) {
		super(context);
		// The engine must be set before initBitmap, because initBitmap reads engine.screenWidth
		// and engine.screenHeight.
		this.engine=engine;
		this.getHolder().addCallback(this);
		this.context =  context;
		initBitmap();
	}

	public void destroyBitmap()
	{
		buttons.destroy();
		Utils.recycle(background);
	}
	public void initBitmap()
	{
		// Button indexes follow creation order, and onTouchEvent maps OnClick results by these
		// indexes. For example, an 800x480 background on an 854x480 screen gives nLeft 27 and nTop
		// 0.
		buttons = new BitButtonArray();
		buttons.NewButton800(this.getResources(),R.drawable.btn_phbg,"");
		buttons.NewButton800(this.getResources(),R.drawable.btn_login,"");
		buttons.NewButton800(this.getResources(),R.drawable.btn_reg,"");
		buttons.NewButton800(this.getResources(),R.drawable.btn_exit2,"");
		buttons.NewButton800(this.getResources(),R.drawable.btn_share,"");
		background	= Utils.decode800(this.getResources(),R.drawable.home);
		nLeft=(engine.screenWidth-background.getWidth())/2;
		nTop= (engine.screenHeight-background.getHeight())/2;
		// x centres button 0 on the background and then shifts it right by a scaled 150. Buttons 1
		// to 3 share this x.
		int x=nLeft+(background.getWidth()-buttons.GetButton(0).GetWidth()    )/2;
		// y is measured up from the background's bottom edge by three button heights plus fixed
		// and scaled margins.
		int y=nTop+background.getHeight()-buttons.GetButton(0).GetHeight()*3-70-Utils.changePix_Y(80);
		x=x+Utils.changePix_X(150);
		buttons.SetButtonPos(0,x,y+Utils.changePix_Y(60));
		buttons.SetButtonPos(1,x,y+buttons.GetButton(0).GetHeight()+Utils.changePix_Y(20));
		buttons.SetButtonPos(2,x,y+buttons.GetButton(0).GetHeight()*2+2*Utils.changePix_Y(20));
		buttons.SetButtonPos(3,x,60+y+buttons.GetButton(0).GetHeight()*2);

		buttons.SetButtonPos(4,engine.screenWidth-buttons.GetButton(4).GetWidth()-10,2010);
		
		// Buttons 1 to 4 are hidden here, so button 0 is the one left with its default visibility.
		buttons.GetButton(1).Visibled=false;
		buttons.GetButton(3).Visibled=false;
		buttons.GetButton(4).Visibled=false;
		buttons.GetButton(2).Visibled=false;
	}
	
	public void load(EditText et)
	{
	
	    try {
	        // Reads the file in 1024-byte chunks into memory and sets the text decoded with the
	        // default charset. If the file is missing, a stack trace is printed and the field is
	        // left unchanged. Other I/O errors are ignored.
	        FileInputStream in = this.getContext().openFileInput("ddzuser.txt");
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while((len = in.read(buffer)) != -1){
	            bos.write(buffer,0,len);
	        }
	        bos.close();
	        in.close();
	        et.setText(bos.toString());
	    } catch (FileNotFoundException e) {
			e.printStackTrace();
	    } catch (IOException e) {
	    }
	}
	
	
	public void loadpwd(EditText et)
	{
	
	    try {
	        // Works the same way as load, but reads ddzpwd.txt.
	        FileInputStream in = this.getContext().openFileInput("ddzpwd.txt");
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while((len = in.read(buffer)) != -1){
	            bos.write(buffer,0,len);
	        }
	        bos.close();
	        in.close();
	        et.setText(bos.toString());
	    } catch (FileNotFoundException e) {
			e.printStackTrace();
	    } catch (IOException e) {
	    }

	}	
	public void save(String name)
	{
	
	    try {
	        // MODE_PRIVATE replaces any earlier contents. getBytes uses the default charset, which
	        // matches the decoding in load. Errors are ignored.
	        FileOutputStream out = this.getContext().openFileOutput("ddzuser.txt",Context.MODE_PRIVATE);
	        out.write(name.getBytes());
	        out.close();
	    }    catch (IOException e) {
	    }
	}
	
	public void savepwd(String pwd)
	{
	
	    try {
	        FileOutputStream out = this.getContext().openFileOutput("ddzpwd.txt",Context.MODE_PRIVATE);
	        out.write(pwd.getBytes());
	        out.close();
	    }    catch (IOException e) {
	    }
	}
	
	@Override
	protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		try
		{
		// Clearing to black first keeps the area outside the centred background black.
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(this.background, nLeft, nTop,null);
		canvas.drawBitmap(this.background, nLeft, nTop,null);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(Utils.changePix_Y(22));
		p.setAntiAlias(true);
		canvas.drawText("For Android   version:"+engine.versionName,Utils.changePix_X(100), Utils.changePix_Y(450),p);
		this.buttons.Draw(canvas);
		}
		catch(Exception e)
		{
			// Any drawing exception is printed instead of being thrown to the caller.
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made each time the surface is created, because a finished Thread cannot
		// be started again.
		drawThread =new DrawThread(this,this.getHolder(),this);
		drawThread.setFlag(true);
		drawThread.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the run flag, then keeps joining after each interruption, so this method returns
		// only once the draw thread has ended and no longer draws on the surface.
		drawThread.setFlag(false);
		boolean retry=true;
		while(retry){
			try{
				drawThread.join();
				retry=false;
			}catch(InterruptedException e)
			{}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only ACTION_DOWN is acted on. OnClick returns the index of the button hit, and other
		// values match no branch.
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			if(ignoreTouch)
			{
				ignoreTouch=false;
				return super.onTouchEvent(event);
			}
			
			int result = buttons.OnClick((int)event.getX(),
					(int)event.getY());
			if(result ==0)
			{
				// Both engine pending flags are cleared before either branch runs.
				engine.loginPending=false;
				engine.resetPending=false;
				// When haverec() returns 1, the user is asked through a dialog whose listeners get
				// this view. Otherwise message 3 is posted straight away.
				if(engine.haverec()==1)
				{
					new AlertDialog.Builder(getContext())
						.setIcon(R.drawable.alert)
						.setTitle(R.string.exit_game)
						.setMessage("\u93c4\ue21a\u60c1\u7f01\u0445\u753b\u6d94\u5b2a\u58a0\u9428\u52ec\u7236\u93b4\u5fda\u7e58\u6434\ufe3c\u7d35")
						.setNegativeButton("\u95b2\u5d86\u67ca\u5bee?\u6fee?",new CancelListener(this))
						.setPositiveButton("\u7f01\u0445\u753b\u5a13\u544a\u5799",new ConfirmListener(this))
						.show();
				}
				else
				{
					engine.handler.sendEmptyMessage(3);
				}
			}
			else if(result== 1)
			{
				ShowLogin();
			}
			else if(result== 2)
			{
			}	
			else if(result== 3)
			{
				// Ends the whole process at once, without going through the activity lifecycle.
				System.exit(0); 
			}		
			else if(result== 4)
			{
				// Logs the "ddz_share" analytics event before posting message 104 to the engine
				// handler.
				MobclickAgent.onEvent(getContext(), "ddz_share");
				engine.handler.sendEmptyMessage(104);
			}		
		}
		// Every event ends here or at the earlier super call, so the value returned is always
		// super's.
		return super.onTouchEvent(event);
	}
}

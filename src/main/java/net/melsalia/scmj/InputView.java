/*
 * Shows the pre-game setup screen on a SurfaceView: while showSplash is true it draws only the
 * application's splash bitmap and ignores touches, otherwise it draws a centred background, a
 * title, four seat portraits and six buttons. The constructor gives engine.seats four random roles
 * in 0..11 and starts InputInitTask on its own thread; surfaceCreated starts an InputDrawThread
 * and surfaceDestroyed stops and joins it. On touch release, the button index returned by
 * BitButtonArray picks the action: button 0 sends message 2 to engine.handler, buttons 1 and 2
 * cycle seat 0's role, and button 5 sends message 1.
 */
package net.melsalia.scmj;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Random;

public class InputView extends SurfaceView implements SurfaceHolder.Callback{
	private InputDrawThread drawThread; 
	Bitmap titleBitmap;
        Bitmap overlayBitmap;
	Bitmap gameBackground;
	/**
	 * Offset that centres gameBackground on the screen, set in initBitmap and used as its draw
	 * position; it is negative when the bitmap is larger than the screen.
	 */
	public int nLeft = 0;
	public int nTop = 0; 
	/**
	 * Portraits indexed by seat 0..3, each decoded from engine.seats[i] + 1 through InitRole;
	 * onDraw places seat 0 at the bottom, 1 on the right, 2 at the top and 3 on the left.
	 */
	Bitmap[] roleBitmaps;
	BitButtonArray buttons;
	/**
	 * While true, onDraw paints only the splash and onTouchEvent returns false, so neither reaches
	 * the bitmap fields before they exist.
	 */
	boolean showSplash = true;

	GameEngine engine;
	
	/**
	 * Started on a separate thread by the constructor, so loading can overlap with surface
	 * creation and the draw thread.
	 */
	private Runnable initTask = new InputInitTask(this);

	public InputView(Context context,GameEngine engine) {
		super(context);
		this.engine=engine;
		getHolder().addCallback(this);

		// pick four different roles, giving up after 1000 tries per seat
		Random rand = new Random();
		// The inner loop redraws seat i until it differs from every earlier seat; if all 1000
		// draws collide the last value is kept, so a duplicate is possible though very unlikely
		// with 12 roles and 4 seats.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 1000; j++) {
				// nextInt(12) yields 0..11, the same range that buttons 1 and 2 wrap within.
				engine.seats[i] = rand.nextInt(12);
				boolean isSame = false;
				for (int k = 0; k < i; k++) {
					if (engine.seats[i] == engine.seats[k]) {
						isSame = true;
						break;
					}
				}
				if (!isSame)
					break;
			}
			engine.seats[i] = engine.seats[i];

		}
		showSplash=true;
		new Thread(initTask).start();

	}
	
	/**
	 * Decodes without scaling only on an exact 1280x720 screen, as stored in MelsaliaApplication
	 * by MajiangActivity.onCreate; any other size, including the -1 default before that, goes
	 * through Utils.decode1280.
	 */
	public Bitmap From1280(Resources res, int rid) {
		if (MelsaliaApplication.getInstance().screenWidth == 1280
				&& MelsaliaApplication.getInstance().screenHeight == 720)
			return Utils.decodeUnscaled(res, rid);
		else
			return Utils.decode1280(res, rid);
	}

	/**
	 * Maps a role number 1..12 to its portrait; callers pass seat + 1, so seat 9 gives index 10
	 * and icon11. Any other index, including 0, falls back to the same image as index 11.
	 */
	public Bitmap InitRole(int index) {
		if (index == 1)
			return From1280(getResources(), R.drawable.icon10);
		else if (index == 2)
			return From1280(getResources(), R.drawable.icon16);
		else if (index == 3)
			return From1280(getResources(), R.drawable.icon17);
		else if (index == 4)
			return From1280(getResources(), R.drawable.icon18);
		else if (index == 5)
			return From1280(getResources(), R.drawable.icon19);
		else if (index == 6)
			return From1280(getResources(), R.drawable.icon20);
		else if (index == 7)
			return From1280(getResources(), R.drawable.icon21);
		else if (index == 8)
			return From1280(getResources(), R.drawable.icon22);
		else if (index == 9)
			return From1280(getResources(), R.drawable.icon23);
		else if (index == 10)
			return From1280(getResources(), R.drawable.icon11);
		else if (index == 11)
			return From1280(getResources(), R.drawable.icon12);
		else if (index == 12)
			return From1280(getResources(), R.drawable.icon13);
		else
			return From1280(getResources(), R.drawable.icon12);
	}

	/**
	 * Scales an x in the 800-wide design space to engine.screenWidth, multiplying before dividing
	 * so integer division loses less: on a 1280 screen, 573 gives 1280*573/800 = 916.
	 */
	public int changePix_X(int x) {
		return engine.screenWidth * x / 800;
	}

	public int changePix_X(int x, int screenWidth) {
		return screenWidth * x / 800;
	}

	/**
	 * Same scaling for y against a 480-high design space: on a 720 screen, 400 gives 600.
	 */
	public int changePix_Y(int y) {
		return engine.screenHeight * y / 480;
	}

	public int changePix_Y(int y, int screenHeight) {
		return screenHeight * y / 480;
	}

	/**
	 * Also runs when the view goes during the splash, before initBitmap has made buttons and
	 * roleBitmaps.
	 */
	public void destroyBitmap() {
		if (buttons != null)
			buttons.destroy();
		Utils.recycle(gameBackground);
		Utils.recycle(overlayBitmap);
		Utils.recycle(titleBitmap);
		// The null test sits in the loop condition so an array that was never created is skipped,
		// and null entries are passed over.
		for (int i = 0; roleBitmaps != null && i < roleBitmaps.length; i++)
			if (roleBitmaps[i] != null)
				roleBitmaps[i].recycle();
	}

	public void initBitmap() {
		
		roleBitmaps = new Bitmap[4];
		// The background goes through From1280Strech rather than From1280, and its decoded size
		// sets the centring offsets below.
		gameBackground = Utils.From1280Strech(getResources(),
				R.drawable.backgroud_cityjunior);
		overlayBitmap = From1280(getResources(), R.drawable.overlay);
		titleBitmap = From1280(getResources(), R.drawable.title_xlch);
		roleBitmaps[0] = InitRole(engine.seats[0] + 1);
		roleBitmaps[1] = InitRole(engine.seats[1] + 1);
		roleBitmaps[2] = InitRole(engine.seats[2] + 1);
		roleBitmaps[3] = InitRole(engine.seats[3] + 1);
		 
		// For example, a 1280x720 screen and a 1200x700 background give nLeft 40 and nTop 10.
		nLeft = (engine.screenWidth - gameBackground.getWidth()) / 2;
		nTop = (engine.screenHeight - gameBackground.getHeight()) / 2;
		
		TLog.v("123", "gameBgrnd.getWidth():" + gameBackground.getWidth() 
				+ ",gameBgrnd.getHeight():" + gameBackground.getHeight());
		TLog.v("123", "nLeft:" + nLeft + ",nTop:" + nTop);

		// Buttons are added in the order their trailing numbers give, and those indexes are the
		// values onTouchEvent receives from OnClick and OnMouseUp.
		buttons = new BitButtonArray();
		buttons.NewButton1280(getResources(), R.drawable.startgame, "");// 0
		buttons.NewButton1280(getResources(), R.drawable.deciusall, "");// 1
		buttons.NewButton1280(getResources(), R.drawable.deciussiumanand2,
				"");// 2
		buttons.NewButton1280(getResources(), R.drawable.check_normal,
				"");// 3
		buttons.NewButton1280(getResources(), R.drawable.check_normal,
				"");// 4
		buttons.NewButton1280(getResources(), R.drawable.close, "");// 5
		// Only buttons 0, 1, 2 and 5 get a pressed image; the two check buttons keep their normal
		// bitmap.
		buttons.GetButton(0).bitButtonDown = From1280(getResources(),
				R.drawable.startgame_click);
		buttons.GetButton(1).bitButtonDown = From1280(getResources(),
				R.drawable.deciusall_click);
		buttons.GetButton(2).bitButtonDown = From1280(getResources(),
				R.drawable.deciussiumanand2_click);
		buttons.GetButton(5).bitButtonDown = From1280(getResources(),
				R.drawable.close_click);
		buttons.SetButtonPos(0, changePix_X(573), changePix_Y(400));
		buttons.SetButtonPos(1, changePix_X(235), changePix_Y(320));
		buttons.SetButtonPos(2, changePix_X(455), changePix_Y(320));
		buttons.SetButtonPos(3, changePix_X(8), changePix_Y(420));
		buttons.SetButtonPos(4, changePix_X(250), changePix_Y(420));
		// changePix_X(800) equals the full screen width, so subtracting the button's width pins
		// the close button to the top-right corner.
		buttons.SetButtonPos(5, changePix_X(800)
				- buttons.GetButton(5).GetWidth() - 0, 0);
	}

	
	@Override
	protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		// Frees the bitmaps when the view leaves its window, before the superclass handles the
		// detach.
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null)
			return;
		
		if(this.showSplash){
			if( MelsaliaApplication.getInstance().splashBitmap != null)
			{
		         canvas.drawBitmap(MelsaliaApplication.getInstance().splashBitmap, 0, 0,null);   
			}
			return;
		}
		
		// The black fill comes first so the margins left by a centred background smaller than the
		// screen (positive nLeft or nTop) are cleared each frame.
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(gameBackground, nLeft, nTop, null);
		canvas.drawBitmap(titleBitmap, changePix_X(292), changePix_Y(0), null);
		// Portrait positions are in 800x480 design coordinates: seat 1 right, seat 2 top, seat 3
		// left, and seat 0 at the bottom.
		canvas.drawBitmap(roleBitmaps[1], changePix_X(535),
				changePix_Y(108), null);

		canvas.drawBitmap(roleBitmaps[2], changePix_X(340),
				changePix_Y(30), null);

		canvas.drawBitmap(roleBitmaps[3], changePix_X(150),
				changePix_Y(108), null);

		canvas.drawBitmap(roleBitmaps[0], changePix_X(340),
				changePix_Y(250), null);
		// Buttons are drawn last so they sit on top of the background and portraits.
		buttons.Draw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.showSplash)
			return false;
		 // On press, a non-negative index means a button was hit; the event is then consumed and a
		 // redraw is requested to show the pressed state.
		 if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int ret = buttons
					.OnClick((int) event.getX(), (int) event.getY());
			if (ret >= 0) {
				bneedredraw = true;
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves are forwarded without setting bneedredraw, and like presses that miss every
			// button they fall through to the superclass.
			buttons.OnMove((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			bneedredraw = true;
			// The release returns the index of the button let go over, or a negative value for
			// none; bneedredraw is set even when nothing was hit.
			int ret = buttons
					.OnMouseUp((int) event.getX(), (int) event.getY());
			boolean hitButton = false;
			if (ret >= 0)
				hitButton = true;
			// Start: clears bhuansanzhang, passes both engine flags to setrull as 1 or 0, then
			// sends message 2 to the engine's handler.
			if (ret == 0) {
				if (ret == 0) {
					engine.bhuansanzhang = false;
					engine.setrull(engine.bxlch ? 1 : 0,
							engine.bhuansanzhang ? 1 : 0);
					engine.handler.sendEmptyMessage(2);
				}
			} else if (ret == 1) {
				// Steps seat 0's role down, wrapping 0 to 11, and reloads its portrait so the next
				// frame shows it.
				engine.seats[0]--;
				if (engine.seats[0] < 0)
					engine.seats[0] = 11;
				roleBitmaps[0] = InitRole(engine.seats[0] + 1);
			} else if (ret == 2) {
				// Steps the role up, wrapping 11 to 0.
				engine.seats[0]++;
				if (engine.seats[0] > 11)
					engine.seats[0] = 0;
				roleBitmaps[0] = InitRole(engine.seats[0] + 1);
			} else if (ret == 3) {
				if (engine.bLoggedIn == true) {
				} else {
				}
			} else if (ret == 4) {
				if (engine.bLoggedIn == true) {
				} else {
				}
			} else if (ret == 5) {
				engine.handler.sendEmptyMessage(1);// exit game
			}
			if (hitButton)
				bneedredraw = true;
		}

		// Every path except a button press falls through to the superclass.
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Size or format changes only flag a redraw; positions stay as computed in initBitmap from
		// the engine's screen size.
		this.bneedredraw = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each created surface gets a fresh InputDrawThread, since a Java thread that has finished
		// cannot be started again.
		drawThread = new InputDrawThread(this,getHolder(),this); 
        drawThread.setFlag(true); 
        drawThread.start(); 
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the run flag, then joins until the thread has ended, retrying after an interrupt,
		// so this callback does not return while the thread may still be running.
		drawThread.setFlag(false); 
        boolean retry = true; 
        while (retry) { 
            try { 
                drawThread.join(); 
                retry = false; 
            } catch (InterruptedException e) { 
            } 
        } 
	}
	/**
	 * Set by touches and surface changes to ask for a repaint; public so other classes can read or
	 * clear it.
	 */
	public boolean bneedredraw = true;
}

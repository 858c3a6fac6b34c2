/*
 * A menu screen drawn on a SurfaceView. It shows the application's splash bitmap until bShowSplash
 * is cleared, then draws a panel, logo, frame, version text and five bitmap buttons. All of these
 * are placed on an 800x480 design grid scaled to the engine's screen size. The constructor
 * registers the view for surface callbacks and starts ChooseGameInitTask on its own thread.
 * surfaceCreated starts a ChooseRedrawThread, and surfaceDestroyed stops it and joins it.
 * Releasing button 3 or 4 sets the engine's bxlch, passes the rules to setrull, and continues in
 * danjiscmj.
 */
package net.melsalia.scmj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

public class ChooseGameView extends SurfaceView implements SurfaceHolder.Callback {
   Bitmap panelBitmap;
   Bitmap frameBitmap;
   Bitmap logoBitmap;
   BitButtonArray buttons;
   private ChooseRedrawThread drawThread;
   public int ndensity;
   boolean bDrawing;
   public int nLeft;
   public int nTop;
   boolean bShowSplash;
   private Runnable initTask;
   int nFrame;
   int nSpeed;
   public boolean bneedredraw;
   GameEngine engine;
   Context context;
   boolean[] flags;

   public ChooseGameView(Context context, GameEngine engine) {
      super(context);
      this.bDrawing = false;
      this.nLeft = 0;
      this.nTop = 0;
      this.bShowSplash = true;
      // The task gets this view as its argument and runs on the thread started at the end of the
      // constructor.
      this.initTask = new ChooseGameInitTask(this);
      this.nFrame = 0;
      this.nSpeed = 3;
      this.bneedredraw = true;
      this.engine = engine;
      // Without this registration, surfaceCreated and surfaceDestroyed never run, and the draw
      // thread is never started or stopped.
      this.getHolder().addCallback(this);
      this.context = context;
      this.flags = new boolean[5];
      this.flags[0] = true;
      this.flags[1] = false;
      this.flags[2] = true;
      this.flags[3] = false;
      this.flags[4] = false;
      // While this stays true, onDraw draws only the splash bitmap and onTouchEvent returns false
      // for every event.
      this.bShowSplash = true;
      (new Thread(this.initTask)).start();
   }

   /**
    * Only an exact 1280x720 screen uses decodeUnscaled; every other size, including 720x1280,
    * goes through decode1280.
    */
   public Bitmap From1280(Resources r, int id) {
      if(MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720) {
         return Utils.decodeUnscaled(r, id);
      }

      return Utils.decode1280(r, id);
   }

   /**
    * Scales an x coordinate from the 800-wide grid to the engine's width, multiplying before
    * dividing to keep integer precision; with a width of 1280, x=735 gives 1280*735/800 = 1176.
    */
   public int changePix_X(int x) {
      return this.engine.screenWidth * x / 800;
   }

   public int changePix_X(int x, int width) {
      return width * x / 800;
   }

   /**
    * Scales a y coordinate from the 480-high grid to the engine's height; with a height of 720,
    * y=160 gives 720*160/480 = 240.
    */
   public int changePix_Y(int y) {
      return this.engine.screenHeight * y / 480;
   }

   public int changePix_Y(int y, int height) {
      return height * y / 480;
   }

   /**
    * Always starts a local game by clearing bNetGame. If haverec() reports 1, a dialog asks
    * whether to continue, and its buttons are handled by ChooseGameConfirmListener and
    * ChooseGameCancelListener. Otherwise the game starts at once through message 3.
    */
   public void danjiscmj() {
      this.engine.bNetGame = false;
      if(this.engine.haverec() == 1) {
         (new AlertDialog.Builder(this.engine.context)).setIcon(2131099844).setTitle("正宗四川麻将").setMessage("是否继续之前的游戏进度？").setNegativeButton("重新开始", new ChooseGameCancelListener(this)).setPositiveButton("继续游戏", new ChooseGameConfirmListener(this)).show();
      } else {
         this.engine.bWaitingAction = false;
         this.engine.handler.sendEmptyMessage(3);
      }

   }

   /**
    * Also runs when the view goes during the splash, before initBitmap has made the buttons.
    */
   public void destroyBitmap() {
      if(this.buttons != null) {
         this.buttons.destroy();
      }
      Utils.recycle(this.panelBitmap);
      Utils.recycle(this.logoBitmap);
      Utils.recycle(this.frameBitmap);
   }

   /**
    * Must finish before onDraw runs with bShowSplash false, because onDraw and onTouchEvent
    * dereference these bitmaps and buttons without null checks.
    */
   public void initBitmap() {
      this.panelBitmap = Utils.From1280Strech(this.getResources(), 2131099848);
      this.frameBitmap = this.From1280(this.getResources(), 2131099856);
      this.logoBitmap = this.From1280(this.getResources(), 2131099923);
      // Centers the panel; a 1280-wide screen with a 1000-wide panel gives nLeft = 140, and a
      // panel wider than the screen gives a negative offset.
      this.nLeft = (this.engine.screenWidth - this.panelBitmap.getWidth()) / 2;
      this.nTop = (this.engine.screenHeight - this.panelBitmap.getHeight()) / 2;
      // Button indices follow creation order 0 to 4, and onTouchEvent relies on indices 3 and 4.
      this.buttons = new BitButtonArray();
      this.buttons.NewButton1280(this.getResources(), 2131099841, "");
      this.buttons.NewButton1280(this.getResources(), 2131099915, "");
      this.buttons.NewButton1280(this.getResources(), 2131099917, "");
      this.buttons.NewButton1280(this.getResources(), 2131099807, "");
      this.buttons.NewButton1280(this.getResources(), 2131099809, "");
      this.buttons.GetButton(0).bitButtonDown = this.From1280(this.getResources(), 2131099842);
      this.buttons.GetButton(1).bitButtonDown = this.From1280(this.getResources(), 2131099916);
      this.buttons.GetButton(2).bitButtonDown = this.From1280(this.getResources(), 2131099918);
      this.buttons.GetButton(3).bitButtonDown = this.From1280(this.getResources(), 2131099808);
      this.buttons.GetButton(4).bitButtonDown = this.From1280(this.getResources(), 2131099810);
      // changePix_X(800) equals the full screen width, so button 0 sits flush against the right
      // edge at the top.
      this.buttons.SetButtonPos(0, this.changePix_X(800) - this.buttons.GetButton(0).GetWidth() - 0, 0);
      this.buttons.SetButtonPos(1, this.changePix_X(10), this.changePix_Y(160));
      this.buttons.SetButtonPos(2, this.changePix_X(735), this.changePix_Y(160));
      this.buttons.SetButtonPos(3, this.changePix_X(170), this.changePix_Y(106));
      this.buttons.SetButtonPos(4, this.changePix_X(450), this.changePix_Y(106));
      // Buttons 0, 1 and 2 are switched off here; only 3 and 4 are left untouched.
      this.buttons.GetButton(1).Visibled = false;
      this.buttons.GetButton(2).Visibled = false;
      this.buttons.GetButton(0).Visibled = false;
   }

   @Override
   protected void onDetachedFromWindow() {
      TLog.e("choosegameview", "onDetachedFromWindow");
      // Releases the button and screen bitmaps once the view leaves its window.
      this.destroyBitmap();
      super.onDetachedFromWindow();
   }

   @Override
   public void onDraw(Canvas canvas) {
      if(canvas == null) {
         return;
      } else if(this.bShowSplash) {
         // With no splash bitmap, the canvas is left as it is.
         if(MelsaliaApplication.getInstance().splashBitmap != null) {
            canvas.drawBitmap(MelsaliaApplication.getInstance().splashBitmap, 0.0F, 0.0F, null);
         }

      } else {
         // The drawing order sets the layering: the frame is drawn at the origin over the panel
         // and logo, and the buttons are drawn last so they appear on top.
         canvas.drawColor(Color.BLACK);
         canvas.drawBitmap(this.panelBitmap, this.nLeft, this.nTop, null);
         canvas.drawBitmap(this.logoBitmap, this.changePix_X(292), this.changePix_Y(0), null);
         canvas.drawBitmap(this.frameBitmap, 0.0F, 0.0F, null);
         Paint paint = new Paint();
         paint.setColor(Color.GRAY);
         paint.setTextSize(Utils.changePix_Y(22));
         paint.setAntiAlias(true);
         canvas.drawText("v3.3", Utils.changePix_X(740), Utils.changePix_Y(470), paint);
         this.buttons.Draw(canvas);
         this.buttons.Draw(canvas);
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if(this.bShowSplash) {
         return false;
      } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
         // On a press, a hit (index >= 0) requests a redraw and consumes the event; a miss falls
         // through to the superclass.
         if(this.buttons.OnClick((int)event.getX(), (int)event.getY()) >= 0) {
            this.bneedredraw = true;
            return true;
         }
      } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
         this.buttons.OnMove((int)event.getX(), (int)event.getY());
      } else if(event.getAction() == MotionEvent.ACTION_UP) {
         // The released index selects the rule: 3 sets bxlch false and 4 sets it true. Both pass
         // it with the current bhuansanzhang to setrull as 1 or 0 before continuing in danjiscmj.
         int released = this.buttons.OnMouseUp((int)event.getX(), (int)event.getY());
         if(released == 3) {
            this.engine.bxlch = false;
            int xlch = this.engine.bxlch?1:0;
            int huansanzhang = this.engine.bhuansanzhang?1:0;
            this.engine.setrull(xlch, huansanzhang);
            this.danjiscmj();
         }

         if(released == 4) {
            this.engine.bxlch = true;
            int xlch = this.engine.bxlch?1:0;
            int huansanzhang = this.engine.bhuansanzhang?1:0;
            this.engine.setrull(xlch, huansanzhang);
            this.danjiscmj();
         }

         // Every release requests a redraw, whether or not a button fired.
         this.bneedredraw = true;
      }

      return super.onTouchEvent(event);
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      this.bneedredraw = true;
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      // A fresh thread is made on each creation because a finished Java Thread cannot be started
      // again.
      this.drawThread = new ChooseRedrawThread(this, this.getHolder(), this);
      this.drawThread.setFlag(true);
      this.drawThread.start();
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      this.drawThread.setFlag(false);
      boolean retry = true;

      // Joins until the thread has exited, retrying after any interrupt, so this callback does not
      // return while the thread may still draw to the surface.
      while(retry) {
         try {
            this.drawThread.join();
            retry = false;
         } catch (InterruptedException e) {
         }
      }

   }
}

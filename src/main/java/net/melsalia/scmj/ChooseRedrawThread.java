/*
 * Render loop for the choice screen. Running starts false, so setFlag(true) must be called before
 * start() or run() returns at once. Each pass sleeps 100 ms, and when chooseView asks for a redraw
 * it locks the surface canvas, draws under the holder's lock and posts the canvas.
 */
package net.melsalia.scmj;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class ChooseRedrawThread 
extends Thread {
	final ChooseGameView view;
	
	private ChooseGameView chooseView;
	private volatile boolean running = false;
	private int sleepInterval = 100;
	private SurfaceHolder surfaceHolder;
	
	public ChooseRedrawThread(ChooseGameView view, SurfaceHolder surfaceHolder, ChooseGameView chooseView) {
      this.view = view;
      this.surfaceHolder = surfaceHolder;
      this.chooseView = chooseView;
    }
    
	@SuppressLint("WrongCall")
	public void run() {
		Canvas c;
		
		while (this.running) {
			if (this.chooseView.bneedredraw) {
				// Cleared before drawing, so a request set during onDraw is picked up on the next
				// pass rather than lost.
				this.chooseView.bneedredraw = false;
				c = null;
				try {
					c = this.surfaceHolder.lockCanvas(null);
					synchronized (this.surfaceHolder) {
						this.chooseView.onDraw(c);
					}
				} catch (Exception e) {
					// do nothing
				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
			try {
				sleep(sleepInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    public void setFlag(boolean runningParam) {
      this.running = runningParam;
    }
}

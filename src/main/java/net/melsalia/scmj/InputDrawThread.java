/*
 * Paints InputView on demand from its own thread. Each 100 ms pass reads the view's bneedredraw
 * and, only when it is set, locks the canvas, draws under the holder's lock and posts it. running
 * starts false, so setFlag(true) must come before start() or the loop ends at once.
 */
package net.melsalia.scmj;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Redraw loop for the role screen. It checks bneedredraw every 100 ms.
 */
final class InputDrawThread 
extends Thread {
	final InputView view;
	
	private InputView inputView;
	private volatile boolean running = false;
	private int sleepInterval = 100;
	private SurfaceHolder surfaceHolder;
	
	public InputDrawThread(InputView view, SurfaceHolder surfaceHolder, InputView inputView) {
      this.view = view;
      this.surfaceHolder = surfaceHolder;
      this.inputView = inputView;
    }
    
	@SuppressLint("WrongCall")
	public void run() {
		Canvas c;
		
		while (this.running) {
			if (this.inputView.bneedredraw) {
				// The flag is cleared before drawing, so a request made during onDraw gets another
				// pass.
				this.inputView.bneedredraw = false;
				c = null;
				try {
					c = this.surfaceHolder.lockCanvas(null);
					synchronized (this.surfaceHolder) {
						this.inputView.onDraw(c);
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

/*
 * Paints MenuView on its own thread. Each pass locks the holder's canvas, draws under the holder's
 * lock, posts the canvas back, then sleeps. The loop runs only while running is true, which starts
 * false, so setFlag(true) must come before start(); setFlag(false) ends the loop after the current
 * pass.
 */
package net.melsalia.scmj;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Redraw loop for MenuView, which keeps no redraw flag: it draws every 100 ms until setFlag(false).
 */
final class DrawThread 
extends Thread {
	final MenuView view;
	
	private MenuView menuView;
	private volatile boolean running = false;
	private int sleepInterval = 100;
	private SurfaceHolder surfaceHolder;
	
	public DrawThread(MenuView view, SurfaceHolder surfaceHolder, MenuView menuView) {
      this.view = view;
      this.surfaceHolder = surfaceHolder;
      this.menuView = menuView;
    }
    
	@SuppressLint("WrongCall")
	public void run() {
		Canvas c;
		
		while (this.running) {
			c = null;
			try {
				c = this.surfaceHolder.lockCanvas(null);
				synchronized (this.surfaceHolder) {
					this.menuView.onDraw(c);
				}
			} catch (Exception e) {
				// do nothing
			} finally {
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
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

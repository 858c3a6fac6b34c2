package net.melsalia.scmj;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * Repaint loop for the game surface. It draws whenever the view sets bneedredraw, and on its own
 * at least every 3000 ms, until setFlag(false).
 */
final class GameRedrawThread extends Thread {
	private long lastRedrawTime = 0;
	private volatile boolean running = false;
	private SurfaceHolder surfaceHolder;
	private GameView gameView;
	private int sleepInterval = 50;

	public GameRedrawThread(SurfaceHolder surfaceHolder, GameView gameView) {
		this.surfaceHolder = surfaceHolder;
		this.gameView = gameView;
		lastRedrawTime = Calendar.getInstance().getTime().getTime();
	}

	public void setFlag(boolean running) {
		this.running = running;
	}

	@Override
	@SuppressLint("WrongCall")
	public void run() {
		Canvas c;

		while (running) {
			// During a net game, info received on the socket thread is pulled into the view here. The
			// pending flag is cleared first, so a later arrival sets it again.
			if (gameView.engine.bNetGame && gameView.engine.bInfoPending) {
				gameView.engine.bInfoPending = false;
				gameView.GetGameInfo();
				gameView.GetGameScore();
			}
			//每3秒绘制一次
			Calendar cal = Calendar.getInstance();

			// Times are in milliseconds, so a frame is forced every three seconds even if nothing
			// asked for one.
			if ((cal.getTime().getTime() - lastRedrawTime) >= 3000) {
				gameView.bneedredraw = true;
			}

			if (gameView.bneedredraw) {
				lastRedrawTime = cal.getTime().getTime();
				gameView.bneedredraw = false;
				c = null;
				try {
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						gameView.onDraw(c);
					}
				} catch (Exception e) {
					// do nothing
				} finally {
					// lockCanvas can return null when the surface is not ready, and only a locked
					// canvas may be posted.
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
}

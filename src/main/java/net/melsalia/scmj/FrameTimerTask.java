/*
 * Runs on the Timer's thread. Clearing the engine flag right after copying it stops one request
 * from causing a redraw on every later 20 ms tick.
 */
package net.melsalia.scmj;

import java.util.TimerTask;

/**
 * GameView's 20 ms tick: one OnTimer step, then a redraw request from the engine is handed on to
 * the view.
 */
final class FrameTimerTask extends TimerTask {
	final GameView view;

	FrameTimerTask(GameView view) {
		this.view = view;
	}

	public void run() {
		this.view.OnTimer();
		if (this.view.engine.bneedgameredraw) {
			this.view.bneedredraw = true;
			this.view.engine.bneedgameredraw = false;
		}
	}
}

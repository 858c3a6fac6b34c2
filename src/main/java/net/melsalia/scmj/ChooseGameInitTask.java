/*
 * Runnable that loads the choice screen's bitmaps, then ends the splash and requests a redraw.
 */
package net.melsalia.scmj;

final class ChooseGameInitTask implements Runnable {
	final ChooseGameView view;
	
	ChooseGameInitTask(ChooseGameView view) {
		this.view = view;
	}
	
	public void run() {
		this.view.initBitmap();
		this.view.bShowSplash = false;
		this.view.bneedredraw = true;
	}
}

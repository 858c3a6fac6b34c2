/*
 * showSplash goes false only after initBitmap returns, so anything that waits for it, as the tests
 * do, finds the bitmaps loaded.
 */
package net.melsalia.scmj;

/**
 * Loads bitmaps first, then hides the splash and flags a redraw so the next paint shows the role
 * screen.
 */
final class InputInitTask implements Runnable {
	final InputView view;
	
	InputInitTask(InputView view) {
		this.view = view;
	}
	
	public void run() {
		this.view.initBitmap();
		this.view.showSplash = false;
		this.view.bneedredraw = true;
	}
}

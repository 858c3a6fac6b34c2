/*
 * Dialog click listener that takes no action; the GameView passed in is only stored.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;

final class NoOpClickListener 
implements DialogInterface.OnClickListener {
	final GameView view;

	NoOpClickListener(GameView view) {
    	this.view = view;
    }
	
	public void onClick(DialogInterface dialog, int which) {}
}

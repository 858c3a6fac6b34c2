package net.melsalia.scmj;

import android.content.DialogInterface;

final class SaveAndExitListener 
implements DialogInterface.OnClickListener {
	final GameView view;

	SaveAndExitListener(GameView view) {
    	this.view = view;
    }

	/**
	 * Saves only outside a net game; message 1 is posted in both cases.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (!this.view.engine.bNetGame)
			this.view.engine.save(); 
		this.view.engine.handler.sendEmptyMessage(1);
	}
}

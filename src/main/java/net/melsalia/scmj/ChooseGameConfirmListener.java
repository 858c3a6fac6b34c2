/*
 * Confirm handler for the game-choice dialog: sets the engine's waiting-action flag, then posts
 * message 2 to the engine's handler.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;

final class ChooseGameConfirmListener 
implements DialogInterface.OnClickListener {
	final ChooseGameView view;

    ChooseGameConfirmListener(ChooseGameView view) {
    	this.view = view;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        this.view.engine.bWaitingAction = true;
        this.view.engine.handler.sendEmptyMessage(2);
      }
}

/*
 * Cancel handler for the game-choice dialog: clears the engine's waiting-action flag, then posts
 * message 3 to the engine's handler.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;

final class ChooseGameCancelListener 
implements DialogInterface.OnClickListener {
	final ChooseGameView view;

    ChooseGameCancelListener(ChooseGameView view) {
    	this.view = view;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        this.view.engine.bWaitingAction = false;
        this.view.engine.handler.sendEmptyMessage(3);
      }
}

/*
 * Dialog button that resumes a stored game, the counterpart of CancelListener. MajiangHandler maps
 * message 2 to initGameView, by which time bWaitingAction is already true.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;

final class ConfirmListener 
implements DialogInterface.OnClickListener {
	final MenuView view;

    ConfirmListener(MenuView view) {
    	this.view = view;
    }
    
    /**
     * Continues the stored game: bWaitingAction is set before message 2 (the table) is posted.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.view.engine.bWaitingAction = true;
        this.view.engine.handler.sendEmptyMessage(2);
      }
}

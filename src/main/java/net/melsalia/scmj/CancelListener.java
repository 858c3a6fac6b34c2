/*
 * Dialog button that drops the stored game. It clears the engine's bWaitingAction, and
 * MajiangHandler turns message 3 into initInputView on the main looper.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;

final class CancelListener 
implements DialogInterface.OnClickListener {
	final MenuView view;

    CancelListener(MenuView view) {
    	this.view = view;
    }
    
    /**
     * Restarts: clears bWaitingAction and posts message 3 (the role screen).
     */
    public void onClick(DialogInterface dialog, int which) {
        this.view.engine.bWaitingAction = false;
        this.view.engine.handler.sendEmptyMessage(3);
      }
}

/*
 * Forfeit confirmation: sends a 129-char message whose first char is 'f' and whose rest is zero,
 * marks the engine forfeited, and posts message 17 to its handler.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;

final class SendForfeitListener 
implements DialogInterface.OnClickListener {
	final GameView view;
	
    SendForfeitListener(GameView view) {
    	this.view = view;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        char[] msg = new char[129];
        for (int i = 0; i < 129; i++)
          msg[i] = '\000'; 
        msg[0] = 'f';
        this.view.engine.sendmsg(msg);
        this.view.engine.bForfeit = true;
        this.view.engine.handler.sendEmptyMessage(17);
      }
}

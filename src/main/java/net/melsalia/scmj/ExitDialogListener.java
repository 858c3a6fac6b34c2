package net.melsalia.scmj;

import android.content.DialogInterface;
import android.os.Handler;

final class ExitDialogListener 
implements DialogInterface.OnClickListener {
    final GameView view;
    
    ExitDialogListener(GameView view) {
    	this.view = view;
    }
    
    /**
     * In a net game, sends the same 'f' message as SendForfeitListener and posts 4; otherwise it saves
     * the game and posts 1.
     */
    public void onClick(DialogInterface dialog, int which) {
    	Handler handler;
    	int what = 1;
    	
        if (this.view.engine.bNetGame) {
          char[] msg = new char[129];
          for (int i = 0; i < 129; i++)
        	  msg[i] = '\000'; 
          msg[0] = 'f';
          this.view.engine.sendmsg(msg);
          this.view.engine.bForfeit = true;
          handler = this.view.engine.handler;
          what = 4;
        } else {
          this.view.engine.save();
          handler = this.view.engine.handler;
        } 
        handler.sendEmptyMessage(what);
      }
}

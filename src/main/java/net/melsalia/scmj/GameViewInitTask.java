/*
 * Prepares a GameView for play. Bitmaps and speed come first, then player names, scores and rules
 * from either the network engine or a new or saved local game, then avatars. Input is unlocked and
 * a redraw requested only after all of that is done.
 */
package net.melsalia.scmj;

import android.util.Log;

/**
 * Loads bitmaps and sets up players for a net game or a local game, then unlocks input and requests
 * a redraw.
 */
final class GameViewInitTask implements Runnable {
	final GameView view;
	
	GameViewInitTask(GameView view) {
		this.view = view;
	}
    
    public void run() {
      this.view.InitBitmap();
      this.view.engine.setspeed(2, 4, 4);
      this.view.buttons.GetButton(5).Visibled = false;
      // In a net game, names come from the engine and button 5 is shown.
      if (this.view.engine.bNetGame) {
        int k = 0;
        while (k < 4) {
          this.view.game.players[k].name = this.view.engine.playerNames[k];
          this.view.handFlags[k] = false;
            k++;
        } 
        this.view.buttons.GetButton(5).Visibled = true;
      } else {
        int k;
        Log.v("123", "danji");
        // bWaitingAction false starts a fresh local game with every score at 10000. True restores
        // the saved game only when haverec() returns 1; otherwise neither branch runs and the
        // current engine state is kept.
        if (!this.view.engine.bWaitingAction) {
          Log.v("123", "danji newgame");
          this.view.game.players[2].score = 10000;
          this.view.game.players[1].score = 10000;
          this.view.game.players[0].score = 10000;
          this.view.game.players[3].score = 10000;
          this.view.engine.newgame(this.view.getContext().getPackageName().toCharArray());
          this.view.GetGameInfo();
        } else if (this.view.engine.haverec() == 1) {
          Log.v("123", "danji loadgame");
          this.view.engine.loadgame();
          this.view.GetGameInfo();
          this.view.GetGameScore();
          // Saved player ids are read into textBuffer and copied into seats, which the loop below
          // uses as indexes into RoleName.
          this.view.engine.getplayerid(this.view.textBuffer);
          for (k = 0; k < 4; k++)
            this.view.engine.seats[k] = this.view.textBuffer[k]; 
        } 
        for (k = 0; k < 4; k++) {
          this.view.game.players[k].name = this.view.RoleName[this.view.engine.seats[k]];
        } 
        if (this.view.engine.m_bUseHsz) {
          this.view.engine.setrull(this.view.engine.bxlch ? 1 : 0, 1);
        } else {
          this.view.engine.setrull(this.view.engine.bxlch ? 1 : 0, 0);
        } 
      } 
      this.view.newavatar();
      this.view.inputLocked = false;
      Log.e("123", "loadbmp结束");
      this.view.bneedredraw = true;
      this.view.GetGameInfo();
    }
}

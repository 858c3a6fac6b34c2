/*
 * Positive button of the options dialog. It reads the three radio groups from the dialog's layout,
 * writes the matching engine fields, and saves the choices under the same "chinamj" preferences.
 */
package net.melsalia.scmj;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

final class SettingsDialogListener 
implements DialogInterface.OnClickListener {
	final MajiangActivity activity;
	final View optionsLayout;

    SettingsDialogListener(MajiangActivity activity, View optionsLayout) {
    	this.activity = activity;
    	this.optionsLayout = optionsLayout;
    }
    
    /**
     * Applies the three choices the way onCreate applies the stored ones, and stores them:
     * gamespeed 1, 2 or 3 (radio1, radio0, radio2), bsound 1 or 0, theme 1 or 0.
     */
    public void onClick(DialogInterface dialog, int which) {
    	GameEngine engine = this.activity.gameEngine;
    	int speed = ((RadioGroup) this.optionsLayout.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId();
    	// Any other id, including -1 when nothing is checked, falls to the middle speed 2 with
    	// nSpeed 10.
    	int nGameSpeed = 2;
    	if (speed == R.id.radio1) {
    		nGameSpeed = 1;
    		// nLevel is copied from another engine field that depends on the speed (nMode, nRounds
    		// or nMaxPlayers), so it follows whatever those hold at the time.
    		engine.nLevel = engine.nMode;
    		engine.nSpeed = 6;
    	} else if (speed == R.id.radio2) {
    		nGameSpeed = 3;
    		engine.nLevel = engine.nMaxPlayers;
    		engine.nSpeed = 15;
    	} else {
    		engine.nLevel = engine.nRounds;
    		engine.nSpeed = 10;
    	}
    	engine.bSoundOn = ((RadioGroup) this.optionsLayout.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId() == R.id.radio4;
    	// The "theme" key stores bTapTwice: 1 when radioButton1 is checked.
    	engine.bTapTwice = ((RadioGroup) this.optionsLayout.findViewById(R.id.radioGroup3)).getCheckedRadioButtonId() == R.id.radioButton1;
    	SharedPreferences.Editor editor = this.activity.getSharedPreferences("chinamj", Context.MODE_PRIVATE).edit();
    	editor.putInt("gamespeed", nGameSpeed);
    	editor.putInt("bsound", engine.bSoundOn ? 1 : 0);
    	editor.putInt("theme", engine.bTapTwice ? 1 : 0);
    	// commit writes synchronously, so the values are stored before the dialog closes.
    	editor.commit();
      }
}

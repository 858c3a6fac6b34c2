/*
 * Button handler whose click only cancels its dialog, so the engine settings and stored
 * preferences stay as they were.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;

/**
 * Closes the options dialog without applying anything.
 */
final class ClosePromptListener 
implements DialogInterface.OnClickListener {
	final MajiangActivity activity;

    ClosePromptListener(MajiangActivity activity) {
    	this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
}

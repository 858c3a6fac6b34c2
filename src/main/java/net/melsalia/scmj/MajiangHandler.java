/*
 * Runs on the main looper, so every screen switch and dialog happens on the UI thread, whatever
 * thread posts the message. Screen messages rebuild a view through the activity. The ad messages
 * pair a check with an action: 22 loads an interstitial, 21 shows and uses it up, and 62 hides the
 * score banner and may reload it. Codes the switch does not list are ignored.
 */
package net.melsalia.scmj;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The activity's message handler (GameEngine.handler): screen changes, dialogs, quitting and ads.
 * 61, 63 and 64 arrive every frame (60 too, on a local score screen), so they change only what is
 * not yet in the wanted state.
 */
final class MajiangHandler 
extends Handler {
	final MajiangActivity activity;

    MajiangHandler(MajiangActivity activity) {
    	// Binding to the main looper explicitly lets engine threads post here without a looper of
    	// their own.
    	super(Looper.getMainLooper());
    	this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
    	MajiangActivity a = this.activity;
    	switch (msg.what) {
    	case 1: // main menu
    		a.initMenuView();
    		break;
    	case 2: // the table
    		a.initGameView();
    		break;
    	case 3: // role screen
    		a.initInputView();
    		break;
    	case 4: // left an online table
    	case 17:
    		a.initNetRoomView();
    		break;
    	case 70:
    		a.ShowOption();
    		break;
    	case 103:
    	case 111:
    		a.ShowMessage((String) msg.obj);
    		break;
    	case 1000:
    		a.finish();
    		break;
    	case 21: // score screen drawn, once a round: an interstitial when one is loaded and due
    		if (a.MayShowAd() && a.interstitialAd != null) {
    			a.interstitialAd.show(a);
    			// Nulling the shown ad means it is shown at most once, and the next message 22
    			// loads a fresh one.
    			a.interstitialAd = null;
    		}
    		break;
    	case 22: // dice of a new round: load the interstitial for its end if none is loaded
    		if (a.interstitialAd == null)
    			a.newgg();
    		break;
    	case 62: // next round chosen on the score screen: hide the score banner, refresh it when due
    		a.setAdViewVisibility(false);
    		if (a.mayShowScoreBanner())
    			a.reloadBanner();
    		break;
    	case 64: // score screen: the score banner shows once it has an ad
    		if (!a.bannerVisible && a.bannerReady)
    			a.setAdViewVisibility(true);
    		break;
    	case 61: // table without the score screen: no score banner
    		if (a.bannerVisible)
    			a.setAdViewVisibility(false);
    		break;
    	case 63: // play: the small game banner shows
    		// gameBannerState remembers the last choice (1 shown, 2 hidden), so repeated 63 or 60
    		// messages call setBannerVisibility only when the state changes.
    		if (a.gameBannerState != 1) {
    			a.gameBannerState = 1;
    			a.setBannerVisibility(true);
    		}
    		break;
    	case 60: // local score screen: the small game banner hides
    		if (a.gameBannerState != 2) {
    			a.gameBannerState = 2;
    			a.setBannerVisibility(false);
    		}
    		break;
    	}
      }
}

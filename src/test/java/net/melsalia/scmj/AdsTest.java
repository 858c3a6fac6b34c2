/*
 * Plays seeded rounds with ad fill switched off or on. playRound drives seat 0 to the score screen
 * and draws it, so the round-end ad messages reach the handler. The tests then check three cases:
 * with no fill the app keeps running and offers no video; a reward turns 换三张 on for the next deal
 * and stores today's date; a cancel, or a stored date from another day, unlocks nothing.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ads through their stand-in, and the rewarded video that unlocks 换三张. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class AdsTest {
	@Before
	public void seed() {
		System.setProperty("scmj.seed", "11"); // repeatable rounds
	}

	@After
	public void noFill() {
		// Fill and the seed are global, so they are reset after each test to keep them from
		// leaking into the next one.
		MobileAds.setTestFill(false);
		System.clearProperty("scmj.seed");
	}

	/** Seat 0 plays (胡 when it can) until the score screen, which the host then draws. */
	static void playRound(GameView gv) throws Exception {
		BitButton next = gv.buttons.GetButton(5);
		while (true) {
			SoundTest.playTo(gv, true, () -> next.Visibled);
			// Button 5 (next round) becomes visible only on the score screen, which ends the loop.
			if (next.Visibled) break;
			SoundTest.discard(gv);
		}
		// Drawing the score screen is what posts message 21, so the interstitial path runs.
		// Waiting 0 ms idles the looper once to deliver that message.
		AppHost.draw(gv);
		AppHost.waitFor(() -> true, 0);
	}

	static String stored(MajiangActivity a) {
		return a.getSharedPreferences("chinamj", 0).getString("hszday", "none");
	}

	@Test
	public void noFillAnywhereDoesNoHarmAndOffersNoVideo() throws Exception {
		MajiangActivity a = AppHost.start();
		GameView gv = OptionsTest.table(a);
		playRound(gv);
		assertFalse(a.isFinishing());
		assertFalse(a.gameEngine.m_bLoadVideoSuc);
		assertNull(a.interstitialAd);
		assertFalse(a.bannerReady);
		// Every failed load is counted, so both counters show at least one attempt.
		assertTrue(a.bannerRetryCount > 0 && a.interstitialRetryCount > 0);
		assertEquals(View.GONE, a.topBanner.getVisibility());
		assertFalse(gv.buttons.GetButton(17).Visibled);
		// Without ads, tapping button 5 still moves the round on.
		AppHost.tapButton(gv, gv.buttons, 5);
		assertTrue(AppHost.waitFor(() -> gv.game.nPhase == 3, 1000));
	}

	@Test
	public void rewardedVideoUnlocksHuansanzhangForTodayFromTheNextDeal() throws Exception {
		MobileAds.setTestFill(true);
		MajiangActivity a = AppHost.start();
		GameView gv = OptionsTest.table(a);
		assertTrue(a.gameEngine.m_bLoadVideoSuc);
		playRound(gv);
		assertTrue(gv.buttons.GetButton(17).Visibled);
		AppHost.tapButton(gv, gv.buttons, 17);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.gameEngine.m_bUseHsz);
		assertEquals(a.getnowtime(), stored(a));
		AppHost.draw(gv);
		// Once the video has been used, the next draw no longer offers button 17.
		assertFalse(gv.buttons.GetButton(17).Visibled);

		AppHost.tapButton(gv, gv.buttons, 5);
		SoundTest.tick(gv, () -> gv.buttons.GetButton(16).Visibled || gv.buttons.GetButton(9).Visibled);
		// Index 1 is 换三张, now on for the deal that follows.
		assertEquals(1, MenuScreensTest.rules(a.gameEngine)[1]);
		assertTrue(gv.buttons.GetButton(16).Visibled);
		// A fresh activity reads hszday, finds today's date and keeps 换三张 unlocked.
		assertTrue(Robolectric.buildActivity(MajiangActivity.class).setup().get().gameEngine.m_bUseHsz);
	}

	@Test
	public void cancelOrAnotherDaysRewardUnlocksNothing() throws Exception {
		MobileAds.setTestFill(true);
		MajiangActivity a = AppHost.start();
		GameView gv = OptionsTest.table(a);
		playRound(gv);
		AppHost.tapButton(gv, gv.buttons, 17);
		AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.gameEngine.m_bUseHsz);
		assertEquals("none", stored(a));

		String[] day = a.getnowtime().split("-");
		// Swaps the day field between "1" and "2", so the stored date never matches today: a day
		// field of 1 becomes 2, and any other becomes 1.
		day[2] = day[2].equals("1") ? "2" : "1";
		a.getSharedPreferences("chinamj", 0).edit().putString("hszday", String.join("-", day)).commit();
		assertFalse(Robolectric.buildActivity(MajiangActivity.class).setup().get().gameEngine.m_bUseHsz);
	}
}

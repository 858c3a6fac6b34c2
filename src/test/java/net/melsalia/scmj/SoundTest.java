/*
 * Checks SichuanMjSoundPool against Robolectric's ShadowSoundPool, reached through the pool's
 * private soundPool field, and the voices the table plays. tick calls OnTimer directly, and playTo
 * answers seat 0's prompts until it may discard. discard taps the first enabled tile, so voice can
 * look up the played tile's sound. all merges the three key-to-resource maps, and anyPlayed asks
 * whether any of their resources played.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.SoundPool;
import android.widget.RadioGroup;

import com.melsalia.sounds.SichuanMjSound;
import com.melsalia.sounds.SichuanMjSoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The sound pool and the table's voices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class SoundTest {
	static ShadowSoundPool played() throws Exception {
		Field f = SichuanMjSoundPool.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		// Reflection reaches the SoundPool inside the application's pool, so its shadow records
		// each played resource.
		return shadowOf((SoundPool) f.get(MelsaliaApplication.getInstance().soundPool));
	}

	/** Runs the table's timer steps (as FrameTimerTask does) until the condition holds. */
	static void tick(GameView gv, BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// The 100000-step bound turns a stuck table into a failure; every 50 steps the main
			// looper runs its queued messages.
			assertTrue("the table got stuck", i < 100000);
			gv.OnTimer();
			if (i % 50 == 0) AppHost.waitFor(() -> true, 0);
		}
	}

	static boolean mayDiscard(GameView gv) {
		return gv.game.nPhase == 1 && gv.game.bStarted && gv.game.nCurrentSeat == 0 && gv.game.players[0].bHand;
	}

	/** Seat 0 answers what the table asks (定缺 万, 胡 when win is set, else 过) until it may discard or the condition holds. */
	static void playTo(GameView gv, boolean win, BooleanSupplier done) {
		tick(gv, () -> {
			BitButtonArray b = gv.buttons;
			if (b.GetButton(9).Visibled) AppHost.tapButton(gv, b, 9);
			else if (win && b.GetButton(2).Visibled) AppHost.tapButton(gv, b, 2);
			else if (b.GetButton(3).Visibled) AppHost.tapButton(gv, b, 3);
			return mayDiscard(gv) || done.getAsBoolean();
		});
	}

	/** Seat 0 drops its first playable tile with one touch (the drag play style) and returns it. */
	static MahjongTile discard(GameView gv) {
		PlayerState p = gv.game.players[0];
		// The hand's left edge uses w from changePix_X_1280(89) while the slots are mjwidth apart;
		// the drawn tile lies after n slots plus a gap of changePix_X_1280(34).
		int w = gv.changePix_X_1280(89, gv.nWidth), n = p.CardNum, i = 0;
		while (!p.m_bEnabled[i]) i++;
		int x = (gv.nWidth - gv.changePix_X_1280(34, gv.nWidth) - 14 * w) / 2 + w * (13 - n);
		x += i < n ? i * gv.mjwidth : n * w + gv.changePix_X_1280(34, gv.nWidth);
		int count = p.GivedMjNum;
		// Taps the tile's middle, whose top lies changePix_Y_1280(123) above the bottom.
		AppHost.tap(gv, x + gv.mjwidth / 2, gv.nHeight - gv.changePix_Y_1280(123, gv.nHeight) + gv.mjheight / 2);
		assertEquals(count + 1, p.GivedMjNum);
		// PlayedMj holds the tile just discarded.
		return p.PlayedMj;
	}

	/** The voice of a tile: women's map for roles 0..5, men's for 6..11. */
	static int voice(MahjongTile t, boolean male) {
		// The key is 60 more for men, plus 50, 30 or 40 for suits 0, 1 and 2, plus the value; a
		// man's suit 1, value 4 is 60+30+4 = 94.
		int key = (male ? 60 : 0) + new int[] { 50, 30, 40 }[t.suit] + t.value;
		return (Integer) (male ? SichuanMjSound.manSoundMap : SichuanMjSound.womanSoundMap).get(key);
	}

	static GameView tableAs(MajiangActivity a, int role) {
		InputView v = MenuScreensTest.roles(a);
		while (a.gameEngine.seats[0] != role) AppHost.tapButton(v, v.buttons, 2);
		AppHost.tapButton(v, v.buttons, 0);
		GameView gv = (GameView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !gv.inputLocked, 10000));
		return gv;
	}

	@org.junit.After
	public void clearSeed() {
		System.clearProperty("scmj.seed");
	}

	@Test
	public void poolLoadsTheDiceAndBothVoicesAndSkipsUnknownKeys() throws Exception {
		AppHost.start();
		SichuanMjSoundPool pool = MelsaliaApplication.getInstance().soundPool;
		ShadowSoundPool sp = played();
		// 999 is in none of the maps, so no mapped resource may play.
		pool.play(999);
		assertFalse(anyPlayed(sp));
		// Every key in the three maps must play its own mapped resource.
		for (Map.Entry<Object, Object> e : all().entrySet()) {
			pool.play((Integer) e.getKey());
			assertTrue("key " + e.getKey(), sp.wasResourcePlayed((Integer) e.getValue()));
		}
	}

	@Test
	public void discardVoiceFollowsTheRoleAndSoundOffSilencesTheTable() throws Exception {
		System.setProperty("scmj.seed", "11");
		MajiangActivity a = AppHost.start();
		ChooseGameView menu = MenuScreensTest.menu(a);
		AppHost.tapButton(menu, menu.buttons, 3);
		int[] seats = a.gameEngine.seats;
		GameView gv = tableAs(a, seats[1] < 6 ? 6 : 5); // seat 0 speaks with the other voice than seat 1
		ShadowSoundPool sp = played();
		// Drawing the table once plays the dice sound.
		AppHost.draw(gv);
		assertTrue(sp.wasResourcePlayed((Integer) SichuanMjSound.soundMap.get(SichuanMjSound.SEZI)));
		playTo(gv, false, () -> false);
		// Cleared, so only sounds from the discard onward are checked.
		sp.clearPlayed();
		MahjongTile t = discard(gv);
		// Seat 0's voice comes only from its own role's map, never from the other.
		assertTrue(sp.wasResourcePlayed(voice(t, seats[0] >= 6)));
		assertFalse(sp.wasResourcePlayed(voice(t, seats[0] < 6)));
		PlayerState p1 = gv.game.players[1];
		// Seat 1's first discard plays in its own role's voice.
		playTo(gv, false, () -> p1.GivedMjNum > 0);
		assertTrue(sp.wasResourcePlayed(voice(p1.PlayedMj, seats[1] >= 6)));

		// radio5 in group 2 sets bSoundOn false, as OptionsTest checks.
		AppHost.tapButton(gv, gv.buttons, 7);
		((RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioGroup2)).check(R.id.radio5);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		sp.clearPlayed();
		// Playing on until the play phase ends, no mapped resource may play.
		playTo(gv, false, () -> gv.game.nPhase != 1);
		assertFalse(anyPlayed(sp));
	}

	static Map<Object, Object> all() {
		// Later maps overwrite equal keys, so each key keeps the last map's resource.
		Map<Object, Object> all = new HashMap<>(SichuanMjSound.soundMap);
		all.putAll(SichuanMjSound.womanSoundMap);
		all.putAll(SichuanMjSound.manSoundMap);
		return all;
	}

	static boolean anyPlayed(ShadowSoundPool sp) {
		for (Object res : all().values()) if (sp.wasResourcePlayed((Integer) res)) return true;
		return false;
	}
}

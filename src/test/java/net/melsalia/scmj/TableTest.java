package net.melsalia.scmj;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TableTest {
	MajiangActivity a;
	GameView v;
	int shots;

	/** Menu button 3 (血战到底) or 4 (血流成河), then the role screen's start button: the table. */
	GameView start(int mode) {
		a = AppHost.start();
		ChooseGameView menu = (ChooseGameView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !menu.bShowSplash, 10000));
		AppHost.tapButton(menu, menu.buttons, mode);
		AppHost.showSurfaces(a);
		InputView roles = (InputView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !roles.showSplash, 10000));
		AppHost.tapButton(roles, roles.buttons, 0);
		v = (GameView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !v.inputLocked, 10000));
		AppHost.showSurfaces(a);
		// the test steps the 20 ms tick itself (FrameTimerTask's OnTimer), so it stops the view's timer
		v.timer.cancel();
		SystemClock.sleep(50);
		return v;
	}

	/** Ticks until the condition holds (at most n ticks). */
	boolean tick(BooleanSupplier c, int n) {
		for (int i = 0; i < n && !c.getAsBoolean(); i++) v.OnTimer();
		return c.getAsBoolean();
	}

	PlayerState p0() {
		return v.game.players[0];
	}

	/** Screen point of seat 0's tile i (CardNum: the drawn tile). */
	int[] at(int i) {
		int w = v.changePix_X_1280(89, v.nWidth), gap = v.changePix_X_1280(34, v.nWidth);
		int x = (v.nWidth - gap - 14 * w) / 2 + w * (13 - p0().CardNum) + i * w + w / 2;
		if (i == p0().CardNum) x += gap;
		return new int[] { x, v.nHeight - v.changePix_Y_1280(123, v.nHeight) + 20 };
	}

	void shot(String name) throws Exception {
		AppHost.save(AppHost.draw(v), new File("target/table-" + (shots++) + "-" + name + ".png"));
	}

	boolean myTurn() {
		return v.game.nPhase == 1 && v.game.bStarted && v.game.nCurrentSeat == 0 && p0().bHand;
	}

	int tile(int i) {
		MahjongTile t = i == p0().CardNum ? p0().HandMj : p0().Mj[i];
		return t.suit * 9 + t.value - 1;
	}

	/** Seat 0's discard: the enabled tile with the fewest neighbours. */
	int pick() {
		int[] c = new int[27];
		for (int i = 0; i <= p0().CardNum; i++) if (i < p0().CardNum || p0().bHand) c[tile(i)]++;
		int best = -1, bu = 99;
		for (int i = 0; i <= p0().CardNum; i++) {
			if (i == p0().CardNum && !p0().bHand || !p0().m_bEnabled[i]) continue;
			int t = tile(i), v = t % 9, u = 3 * (c[t] - 1);
			for (int d = -2; d <= 2; d++) if (d != 0 && v + d >= 0 && v + d < 9) u += c[t + d] * (3 - Math.abs(d));
			if (u < bu) { bu = u; best = i; }
		}
		return best;
	}

	/** Discards seat 0's tile i by touch: two taps, or a drag from tile j onto it (engine.bSound off). */
	void discard(int i, int j) {
		int[] xy = at(i), from = at(j);
		if (v.engine.bSound) {
			touch(xy, xy);
			touch(xy, xy);
		} else touch(from, xy);
	}

	/** A finger down at a, moved to b and lifted there; as on a device, a view that does not take
	 * the DOWN gets no more of the gesture. */
	boolean touch(int[] a, int[] b) {
		if (!send(MotionEvent.ACTION_DOWN, a)) return false;
		if (a != b) send(MotionEvent.ACTION_MOVE, b);
		send(MotionEvent.ACTION_UP, b);
		return true;
	}

	boolean send(int action, int[] xy) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, xy[0], xy[1], 0);
		boolean r = v.onTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	boolean shown(int b) {
		return v.buttons.GetButton(b).Visibled;
	}

	/** Seat 0 plays (定缺 of its shortest suit, offers answered by answer, discards by touch) until the
	 * condition holds (true) or the round ends (false). */
	boolean play(BooleanSupplier until, java.util.function.IntSupplier answer) {
		for (int n = 0; n < 400; n++) {
			assertTrue(tick(() -> until.getAsBoolean() || v.game.nPhase == 2 || shown(9) || shown(3) || myTurn(), 100000));
			if (until.getAsBoolean()) return true;
			if (v.game.nPhase == 2) return false;
			if (shown(9)) {
				int[] c = new int[3];
				for (int i = 0; i <= p0().CardNum; i++) if (i < p0().CardNum || p0().bHand) c[tile(i) / 9]++;
				AppHost.tapButton(v, v.buttons, 9 + (c[0] <= c[1] && c[0] <= c[2] ? 0 : c[1] <= c[2] ? 1 : 2));
			} else if (shown(3)) AppHost.tapButton(v, v.buttons, answer.getAsInt());
			else discard(pick(), 0);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= p0().CardNum; i++) sb.append(tile(i) + (p0().m_bEnabled[i] ? "+ " : "- "));
		for (int b = 0; b < 17; b++) if (shown(b)) sb.append(" b" + b);
		throw new AssertionError("no end " + sb + " pick " + pick() + " hand " + p0().bHand + " n " + p0().CardNum + " started " + v.game.bStarted + " cur " + v.game.nCurrentSeat + " disc " + p0().bDiscarded + " melds " + p0().gMjNum);
	}

	int take() {
		return shown(2) ? 2 : shown(0) ? 0 : 3;
	}

	void next() {
		assertTrue(tick(() -> shown(5), 1000));
		AppHost.tapButton(v, v.buttons, 5);
	}

	@Test
	public void stats() throws Exception {
		System.setProperty("scmj.seed", "11");
		start(3);
		long t0 = System.currentTimeMillis();
		for (int r = 0; r < 40; r++) {
			int[] ev = new int[4];
			boolean got = play(() -> false, () -> { ev[0] |= (shown(0) ? 1 : 0) | (shown(1) ? 2 : 0) | (shown(2) ? 4 : 0); return take(); });
			assertTrue(tick(() -> v.game.nPhase == 2, 1000));
			StringBuilder sb = new StringBuilder("round " + r + " offers " + ev[0] + " wall " + v.GetAllgMjCount() + " |");
			for (int p = 0; p < 4; p++) {
				PlayerState s = v.game.players[p];
				sb.append(" s" + p + " hu" + (s.bhu ? 1 : 0) + " z" + (s.bzimo ? 1 : 0) + " ch" + s.currscore + " t" + s.score + " hz" + (s.bhuazhu ? 1 : 0) + " ting" + (s.bting ? 1 : 0) + " gen" + s.gen + " fl");
				for (int j = 0; j < 12; j++) if (s.gethutype[j]) sb.append(j + ",");
			}
			System.out.println(sb);
			boolean over = false;
			for (int p = 0; p < 4; p++) over |= v.game.players[p].score <= 0;
			if (over) { System.out.println("over at " + r); break; }
			next();
		}
		System.out.println("ms " + (System.currentTimeMillis() - t0));
	}

	public void explore() throws Exception {
		System.setProperty("scmj.seed", "7");
		start(3);
		shot("start");
		assertTrue(tick(() -> v.game.nPhase == 3, 100));
		v.OnTimer(); v.OnTimer();
		shot("dice");
		assertTrue(tick(() -> v.game.m_bFapaiAni, 2000));
		tick(() -> v.game.m_nFapaiAni >= 10, 2000);
		shot("deal");
		assertTrue(tick(() -> v.buttons.GetButton(9).Visibled, 2000));
		shot("dingque");
		AppHost.tapButton(v, v.buttons, 9);
		shot("afterdq");
		int turns = 0;
		while (v.game.nPhase == 1 && turns < 200) {
			if (!tick(() -> myTurn() || v.buttons.GetButton(3).Visibled || v.game.nPhase != 1, 20000)) break;
			if (v.buttons.GetButton(3).Visibled) {
				shot("offer" + turns);
				AppHost.tapButton(v, v.buttons, v.buttons.GetButton(2).Visibled ? 2 : v.buttons.GetButton(0).Visibled ? 0 : 3);
				shot("took" + turns);
				turns++;
				continue;
			}
			if (v.game.nPhase != 1) break;
			int i = p0().CardNum;
			while (!p0().m_bEnabled[i]) i--;
			if (turns < 3) shot("turn" + turns);
			int[] xy = at(i);
			AppHost.tap(v, xy[0], xy[1]);
			AppHost.tap(v, xy[0], xy[1]);
			if (turns < 3) shot("played" + turns);
			turns++;
		}
		System.out.println("turns " + turns + " phase " + v.game.nPhase);
		tick(() -> false, 50);
		shot("end");
	}
}

/*
 * Plays seeded games at the 血战到底 table through the app's real input paths, then checks the
 * engine's rules and scoring. start launches the app with a seed, and tests advance time only by
 * calling OnTimer through tick. play loops: it ticks until something needs seat 0, then answers 定缺
 * with buttons 9 to 11, an offer with the test's answer supplier, or its turn by discarding
 * pick()'s tile with touch events. rounds chains play over several rounds via nextRound. The
 * static helpers sets, pairAndSets and sevenPairs recount winning hands apart from the engine.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/**
 * The table as the app joins it. The app is started from the menu (button 3, 血战到底) and the role
 * screen; the engine takes its seed from the system property scmj.seed. The table's surface is not shown, so
 * its 20 ms timer does not run; the test calls OnTimer itself (what FrameTimerTask does), so the play is
 * deterministic and fast; seat 0 acts by touches on the view (tiles) and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TableTest {
	/**
	 * Set by start: the activity and its table view; v.game holds the state every check reads.
	 */
	MajiangActivity a;
	GameView v;
	/** seat 0's policy: 定缺 of its longest suit (else shortest), keep pairs (seven pairs) */
	boolean longest, pairs;

	@After
	public void clearSeed() {
		// Runs after each test, so no later test started in the same JVM inherits a fixed seed.
		System.clearProperty("scmj.seed");
	}

	/** The app from its launcher to the table of a new game with the given seed. */
	void start(int seed) {
		// Set before AppHost.start so the engine finds it when it creates the game.
		System.setProperty("scmj.seed", "" + seed);
		a = AppHost.start();
		v = OptionsTest.table(a);
		// Phase 3 is the same phase nextRound expects after button 5; start fails if 100 ticks do
		// not reach it.
		assertTrue(tick(() -> v.game.nPhase == 3, 100));
	}

	/** Ticks (OnTimer) until the condition holds, at most n ticks. */
	boolean tick(BooleanSupplier c, int n) {
		// Stops ticking as soon as the condition holds. The return re-checks it, so false means
		// all n ticks ran without it; with n of 0 it is a plain check.
		for (int i = 0; i < n && !c.getAsBoolean(); i++) v.OnTimer();
		return c.getAsBoolean();
	}

	PlayerState seat(int p) {
		return v.game.players[p];
	}

	PlayerState p0() {
		return seat(0);
	}

	boolean shown(int b) {
		return v.buttons.GetButton(b).Visibled;
	}

	void press(int b) {
		AppHost.tapButton(v, v.buttons, b);
	}

	/**
	 * Button 3 (过) must be hidden, so a pending offer on a discard is never mistaken for seat 0's
	 * own turn to discard.
	 */
	boolean myTurn() {
		return v.game.nPhase == 1 && v.game.bStarted && v.game.nCurrentSeat == 0 && p0().bHand && !shown(3);
	}

	int wall() {
		int n = 0;
		// Sums the deck's counts over its 54 entries; 0 is read as an empty wall by the empty-wall
		// test.
		for (int i = 0; i < 54; i++) n += v.game.deck[i];
		return n;
	}

	static int code(MahjongTile t) {
		// Maps a tile to 0..26, the index of the 27-long count arrays; for example suit 1, value 5
		// gives 9 + 4 = 13.
		return t.suit * 9 + t.value - 1;
	}

	/** seat 0's tile i (CardNum: the drawn tile) */
	int tile(int i) {
		// Index CardNum stands for the drawn tile (HandMj); lower indices read Mj.
		return code(i == p0().CardNum ? p0().HandMj : p0().Mj[i]);
	}

	/** Screen point of seat 0's tile i. */
	int[] at(int i) {
		return new int[] { SaveAndTableRulesTest.x(v, i), SaveAndTableRulesTest.y(v) };
	}

	/** Finger down at a, moved to b, up there; as on a device, a view that does not take the DOWN gets no
	 * more of the gesture. */
	boolean touch(int[] a, int[] b) {
		if (!send(MotionEvent.ACTION_DOWN, a)) return false;
		// Compares the arrays, not the points: at() builds a new array each call, so touch(at(i),
		// at(i)) still sends a MOVE, while passing one array twice, as the edge check does, sends
		// none.
		if (a != b) send(MotionEvent.ACTION_MOVE, b);
		send(MotionEvent.ACTION_UP, b);
		return true;
	}

	boolean send(int action, int[] xy) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, xy[0], xy[1], 0);
		boolean r = v.onTouchEvent(e);
		e.recycle();
		// Runs whatever the view posted to the main looper before the next event is sent.
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	/** Discards tile i: two taps (engine.bTapTwice), or a drag from the first enabled tile onto it. */
	void discard(int i) {
		// j is the first enabled tile, where a drag starts; the loop assumes one exists and would
		// run off the array otherwise.
		int j = 0;
		while (!p0().m_bEnabled[j]) j++;
		if (v.engine.bTapTwice) {
			touch(at(i), at(i));
			touch(at(i), at(i));
		} else touch(at(j), at(i));
	}

	/** The enabled tile to discard: the least connected one (pairs: a single before breaking a pair). */
	int pick() {
		// c counts each tile code in the hand, including the drawn tile while bHand is set.
		int[] c = new int[27];
		for (int i = 0; i < p0().CardNum + (p0().bHand ? 1 : 0); i++) c[tile(i)]++;
		int best = -1, bu = 99;
		for (int i = 0; i < p0().CardNum + (p0().bHand ? 1 : 0); i++) {
			if (!p0().m_bEnabled[i]) continue;
			// Base cost: 3 per extra copy of the same tile, so pairs and triples are kept.
			int t = tile(i), u = 3 * (c[t] - 1);
			// When keeping pairs, odd counts cost their count (a single 1, a triple 3) and even
			// counts cost 10, so singles go first.
			if (pairs) u = c[t] % 2 == 1 ? c[t] : 10;
			else for (int d = -2; d <= 2; d++) if (d != 0 && t % 9 + d >= 0 && t % 9 + d < 9) u += c[t + d] * (3 - Math.abs(d));
			// Lowest cost wins; a tie keeps the earlier index. The result is -1 when no tile is
			// enabled.
			if (u < bu) { bu = u; best = i; }
		}
		return best;
	}

	/** 胡, else 碰 (not when keeping pairs), else 过 */
	int take() {
		return shown(2) ? 2 : shown(0) && !pairs ? 0 : 3;
	}

	/** Seat 0 plays (定缺 by button, offers answered by answer (-1: it pressed one), discards by touch) until the condition
	 * holds (true) or the round is over (false). */
	boolean play(BooleanSupplier until, IntSupplier answer) {
		for (int n = 0; n < 300; n++) {
			// Each step ticks until seat 0 must act, the round ends or the condition holds. The
			// 300 steps bound the loop, so a stuck seat fails with the error below.
			assertTrue(tick(() -> until.getAsBoolean() || v.game.nPhase == 2 || shown(9) || shown(3) || myTurn(), 100000));
			if (until.getAsBoolean()) return true;
			if (v.game.nPhase == 2) return false;
			if (shown(9)) {
				int[] c = new int[3];
				// Button 9 + k chooses suit k (press(10) sets DingZhangColor 1). Counts are
				// negated under longest so the minimum picks the largest suit. Holding 5, 4, 4
				// picks suit 1 (shortest) or suit 0 (longest), and ties go to the lower suit.
				for (int k = 0; k < 3; k++) c[k] = longest ? -held(k) : held(k);
				press(9 + (c[0] <= c[1] && c[0] <= c[2] ? 0 : c[1] <= c[2] ? 1 : 2));
			} else if (shown(3)) {
				int b = answer.getAsInt();
				// A negative answer means the supplier pressed a button itself.
				if (b >= 0) press(b);
			}
			else discard(pick());
		}
		throw new AssertionError("seat 0 made no progress");
	}

	/** Rounds (button 5 between them) until the condition holds, at most n rounds. */
	boolean rounds(int n, BooleanSupplier until, IntSupplier answer, Runnable atEnd) throws Exception {
		for (int r = 0; r < n; r++) {
			// Every round after the first is first moved on from the score screen.
			if (r > 0) nextRound();
			if (play(until, answer)) return true;
			// Runs only for a round that ended without the condition, so checks there see its
			// final state.
			atEnd.run();
		}
		return false;
	}

	void nextRound() throws Exception {
		// The view is drawn before button 5 is checked; tests read the score screen only after a
		// draw.
		AppHost.draw(v);
		assertTrue(shown(5));
		press(5);
		assertEquals(3, v.game.nPhase);
	}

	void shot(String name) {
		try {
			AppHost.save(AppHost.draw(v), new File("target/table-" + name + ".png"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void dingQueByButtonThenOnlyTheMissingSuitMayGoUntilItIsGone() throws Exception {
		start(5);
		assertTrue(tick(() -> shown(9), 5000));
		assertTrue(shown(10) && shown(11) && !shown(3) && !shown(5));
		shot("dingque");
		press(10);
		assertFalse(shown(9) || shown(10) || shown(11));
		// The second 定缺 button chose suit 1.
		assertEquals(1, p0().DingZhangColor);
		assertTrue(play(this::myTurn, () -> 3));
		int n = p0().CardNum;
		boolean que = false;
		// The hand is ordered with the missing suit last: once a suit-1 tile is seen, every tile
		// after it must be suit 1 too.
		for (int i = 0; i < n; i++) {
			if (tile(i) / 9 == 1) que = true;
			else assertFalse("missing suit last", que);
		}
		assertTrue(held(1) > 0);
		// While the missing suit is held, only its tiles, the drawn one included (i <= n), may be
		// discarded.
		for (int i = 0; i <= n; i++) assertEquals(tile(i) / 9 == 1, p0().m_bEnabled[i]);
		shot("greyed");
		int grey = 0;
		while (p0().m_bEnabled[grey]) grey++;
		// A greyed tile refuses the DOWN, so the whole gesture is dropped and nothing is
		// discarded.
		assertFalse(touch(at(grey), at(grey)));
		assertEquals(0, p0().GivedMjNum);
		discard(pick());
		assertEquals(1, p0().GivedMjNum);
		assertEquals(1, p0().GivedMj[0].suit);
		assertTrue(tick(() -> v.game.nCurrentSeat != 0, 500));
		// Two taps while another seat is current must not discard.
		touch(at(0), at(0));
		touch(at(0), at(0));
		assertEquals("no discard out of turn", 1, p0().GivedMjNum);
		assertTrue(play(() -> myTurn() && held(1) == 0, () -> 3));
		for (int i = 0; i <= p0().CardNum; i++) assertTrue(p0().m_bEnabled[i]);
		int[] edge = at(0);
		// edge is a single array, so touch sends DOWN and UP with no MOVE.
		edge[0] += p0().CardNum * v.mjwidth - v.mjwidth / 2;
		assertFalse("the hand's right edge is no tile", touch(edge, edge));
	}

	int held(int suit) {
		int n = 0;
		for (int i = 0; i < p0().CardNum + (p0().bHand ? 1 : 0); i++) n += tile(i) / 9 == suit ? 1 : 0;
		return n;
	}

	@Test
	public void roundsToTheScoreScreenByTapAndByDragAndTheNextRound() throws Exception {
		start(11);
		for (boolean tap : new boolean[] { true, false }) {
			v.engine.bTapTwice = tap;
			assertTrue(play(this::myTurn, this::take));
			int i = pick(), t = tile(i), n = p0().GivedMjNum, j = 0;
			while (j == i && j < p0().CardNum || !p0().m_bEnabled[j]) j++;
			if (tap) {
				touch(at(i), at(i));
				assertEquals("one tap lifts the tile", i, p0().SelectIndex);
				assertEquals(n, p0().GivedMjNum);
				touch(at(i), at(i));
			} else assertTrue(touch(at(j), at(i)));
			assertEquals(n + 1, p0().GivedMjNum);
			assertEquals(t, code(p0().GivedMj[n]));
			// Plays the rest of the round; play returns false when phase 2 ends it.
			assertFalse(play(() -> false, this::take));
			AppHost.draw(v);
			assertTrue(v.bScoreDrawn && shown(5));
			int sum = 0;
			for (int p = 0; p < 4; p++) sum += seat(p).currscore;
			// The round's currscore changes always sum to zero.
			assertEquals(0, sum);
			shot("score-" + tap);
			int[] totals = new int[4];
			for (int p = 0; p < 4; p++) totals[p] = seat(p).score;
			nextRound();
			// Re-reading the game score after the next round must not count the last round again.
			v.GetGameScore();
			for (int p = 0; p < 4; p++) assertEquals(totals[p], seat(p).score);
		}
	}

	@Test
	@Config(qualifiers = "w800dp-h360dp-land-xhdpi")
	public void onAWiderScreenATapPlaysTheTileDrawnThere() throws Exception {
		start(11);
		v.engine.bTapTwice = true;
		assertTrue(play(this::myTurn, this::take));
		int i = pick(), t = tile(i), n = p0().GivedMjNum;
		touch(at(i), at(i));
		touch(at(i), at(i));
		assertEquals(n + 1, p0().GivedMjNum);
		assertEquals(t, code(p0().GivedMj[n]));
	}

	/** the floating changes of the last event sum to zero */
	void assertZeroSum() {
		int sum = 0;
		for (int p = 0; p < 4; p++) sum += seat(p).defen;
		assertEquals(0, sum);
	}

	@Test
	public void pengGangAndHuOfferedToSeat0AreTakenAndGangIsPaidAtOnce() throws Exception {
		start(14);
		int[] got = new int[5]; // 碰, 明杠, 暗杠, 补杠, 胡
		assertTrue(rounds(6, () -> got[0] * got[1] * got[2] * got[3] * got[4] > 0, () -> {
			// 胡 is preferred over 杠 over take(). Meld count, four-tile melds and the current seat
			// are read before the press changes them.
			int b = shown(2) ? 2 : shown(1) ? 1 : take(), melds = p0().gMjNum, from = v.game.nCurrentSeat, fours = 0;
			for (int i = 0; i < melds; i++) fours += p0().gMj[i].count == 4 ? 1 : 0;
			MahjongTile t = new MahjongTile();
			// Copies the discarded tile before the press moves it on, for the 碰 check.
			v.CopyMj(t, seat(from).PlayedMj);
			press(b);
			if (b == 0) {
				assertEquals(melds + 1, p0().gMjNum);
				assertEquals(code(t), code(p0().gMj[melds].tile));
				assertEquals(1, p0().action);
				assertTrue(myTurn());
				got[0]++;
			} else if (b == 1) {
				// fours ends as before minus after, so -1 means exactly one more four-tile meld.
				for (int i = 0; i < p0().gMjNum; i++) fours -= p0().gMj[i].count == 4 ? 1 : 0;
				assertEquals(-1, fours);
				assertEquals(2, p0().action);
				assertTrue(p0().defen > 0);
				assertZeroSum();
				assertTrue("a tile from the wall's back", tick(() -> p0().bHand, 500));
				// A 杠 on another seat's tile counts as 明杠. On seat 0's own tile, a new meld counts
				// as 暗杠, and a meld that grew to four counts as 补杠.
				got[from != 0 ? 1 : p0().gMjNum > melds ? 2 : 3]++;
			} else if (b == 2) {
				assertTrue(p0().bhu);
				assertEquals(3, p0().action);
				got[4]++;
			}
			// -1 tells play the button is already pressed.
			return -1;
		}, () -> { }));
	}

	@Test
	public void passDeclinesTheOffer() throws Exception {
		start(11);
		assertTrue(rounds(3, () -> shown(3) && shown(0), () -> 3, () -> { }));
		int melds = p0().gMjNum, gived = p0().GivedMjNum, from = v.game.nCurrentSeat;
		// A discard attempt while 过 shows must be ignored.
		discard(0);
		assertEquals("no discard while 过 shows", gived, p0().GivedMjNum);
		press(3);
		assertFalse(shown(0) || shown(1) || shown(2) || shown(3));
		assertEquals(melds, p0().gMjNum);
		assertFalse(p0().bhu);
		// After 过, play must move on: another seat, seat 0's turn or the round's end.
		assertTrue("play goes on", tick(() -> v.game.nCurrentSeat != from || myTurn() || v.game.nPhase == 2, 500));
	}

	@Test
	public void aComputerSeatWinsOnSeat0sDiscard() throws Exception {
		start(11);
		int[] last = { -1 };
		assertTrue(rounds(10, () -> {
			if (p0().action == 4) return true;
			// Keeps seat 0's latest discard on every check, so it holds the tile that was won on
			// when the condition becomes true.
			if (p0().GivedMjNum > 0) last[0] = code(p0().GivedMj[p0().GivedMjNum - 1]);
			return false;
		}, this::take, () -> { }));
		int winner = 0;
		for (int p = 1; p < 4; p++) if (seat(p).action == 3) winner = p;
		assertTrue(winner > 0 && seat(winner).bhu && !seat(winner).bzimo);
		assertEquals(last[0], code(seat(winner).humj));
		assertTrue(p0().defen < 0);
		assertEquals(10, v.defenFloatSteps);
		for (int p = 0; p < 4; p++)
			assertEquals("the seat after " + p + " still playing", (p + 1) % 4 == winner ? (p + 2) % 4 : (p + 1) % 4, v.getnextplayer(p));
		shot("dianpao");
	}

	@Test
	public void aComputerSeatsSelfDrawnWinIsPaidByEachUnfinishedSeat() throws Exception {
		start(11);
		int[] winner = { 0 };
		assertTrue(rounds(5, () -> {
			for (int p = 1; p < 4; p++) if (seat(p).action == 3 && seat(p).bzimo) winner[0] = p;
			return winner[0] > 0;
		}, this::take, () -> { }));
		assertTrue(seat(winner[0]).defen > 0);
		// Every seat still playing pays; a seat that has already won pays nothing, so defen is 0
		// exactly for the seats with bhu.
		for (int p = 0; p < 4; p++) if (p != winner[0]) assertEquals(seat(p).bhu, seat(p).defen == 0);
		assertZeroSum();
	}

	@Test
	public void anEmptyWallEndsTheRoundWithChaHuaZhuAndChaDaJiao() throws Exception {
		longest = true;
		start(1542);
		boolean[] seen = new boolean[3];
		assertTrue(rounds(6, () -> seen[0] && seen[1] && seen[2], () -> 3, () -> {
			// Checks only rounds that ended with the wall empty.
			if (wall() > 0) return;
			int ready = 0, pigs = 0;
			for (int p = 0; p < 4; p++) {
				PlayerState s = seat(p);
				assertFalse("a 花猪 is never ready", s.bhuazhu && s.bting);
				ready += !s.bhu && s.bting ? 1 : 0;
				pigs += s.bhuazhu ? 1 : 0;
			}
			for (int p = 0; p < 4; p++) {
				PlayerState s = seat(p);
				if (s.bhu) continue;
				// seen marks 0 for not ready, 1 for ready and 2 for 花猪, among seats that have not
				// won.
				seen[s.bhuazhu ? 2 : s.bting ? 1 : 0] = true;
				// Each 花猪 must lose at least 1600 per unfinished seat that is not a pig: with 3
				// unfinished and 1 pig, currscore must be at most -3200.
				if (s.bhuazhu) assertTrue("花猪 pays each other seat", s.currscore <= -1600 * (countUnfinished() - pigs));
				else if (!s.bting && ready > 0) assertTrue("无叫 pays", s.defen < 0);
			}
			if (pigs > 0) shot("chahuazhu");
		}));
	}

	int countUnfinished() {
		int n = 0;
		for (int p = 0; p < 4; p++) n += seat(p).bhu ? 0 : 1;
		return n;
	}

	@Test
	public void aTotalAtZeroEndsTheGameWithTheDialogThenTheMenu() throws Exception {
		longest = true;
		start(11);
		boolean over = false;
		// Plays out up to 40 whole rounds until some seat's total is at or below zero.
		for (int r = 0; r < 40 && !over; r++) {
			if (r > 0) nextRound();
			assertFalse(play(() -> false, () -> 3));
			for (int p = 0; p < 4; p++) over |= seat(p).score <= 0;
		}
		assertTrue(over);
		AppHost.draw(v);
		press(5);
		String m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(m, m.endsWith("的资金已经输完，游戏结束。"));
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		// Accepting the dialog returns to the game menu, with no saved game left (haverec 0).
		assertTrue(AppHost.screen(a) instanceof ChooseGameView);
		assertEquals(0, a.gameEngine.haverec());
	}

	/** counts of the winner's concealed tiles with its winning tile */
	int[] won(PlayerState s) {
		// Concealed tiles plus the winning tile; melds are left out, so sets and pairs are checked
		// only on these.
		int[] c = new int[27];
		for (int i = 0; i < s.CardNum; i++) c[code(s.Mj[i])]++;
		c[code(s.humj)]++;
		return c;
	}

	/**
	 * Resolves the lowest tile left. It must open a pung, or, unless pungs is set, a chow within
	 * its suit (i % 9 < 7). Counts are restored after each try, so c is unchanged on return. For
	 * example, 1-2-3 plus 5-5-5 of one suit succeed.
	 */
	static boolean sets(int[] c, int i, boolean pungs) {
		while (i < 27 && c[i] == 0) i++;
		if (i == 27) return true;
		boolean ok = false;
		if (c[i] >= 3) { c[i] -= 3; ok = sets(c, i, pungs); c[i] += 3; }
		if (!ok && !pungs && i % 9 < 7 && c[i + 1] > 0 && c[i + 2] > 0) {
			c[i]--; c[i + 1]--; c[i + 2]--;
			ok = sets(c, i, false);
			c[i]++; c[i + 1]++; c[i + 2]++;
		}
		return ok;
	}

	static boolean pairAndSets(int[] c, boolean pungs) {
		// Tries each possible pair before the sets and restores the counts whichever way it goes.
		for (int i = 0; i < 27; i++)
			if (c[i] >= 2) {
				c[i] -= 2;
				boolean ok = sets(c, 0, pungs);
				c[i] += 2;
				if (ok) return true;
			}
		return false;
	}

	static boolean sevenPairs(int[] c, int melds) {
		int n = 0;
		// Every count must be even, so a four counts as two pairs; a hand with any meld is never
		// seven pairs.
		for (int x : c) { if (x % 2 == 1) return false; n += x; }
		return melds == 0 && n == 14;
	}

	@Test
	public void winsAreFourSetsAndAPairOrSevenPairsWithoutTheMissingSuit() throws Exception {
		pairs = true;
		start(11);
		boolean[] seen = new boolean[2];
		assertTrue(rounds(15, () -> seen[0] && seen[1], () -> {
			assertTrue("胡 offered with the missing suit held", !shown(2) || held(p0().DingZhangColor) == 0);
			return take();
		}, () -> {
			for (int p = 0; p < 4; p++) {
				PlayerState s = seat(p);
				if (!s.bhu) continue;
				int[] c = won(s);
				// A winning hand holds none of its own missing suit, with the winning tile
				// counted.
				for (int i = 0; i < 9; i++) assertEquals(0, c[s.DingZhangColor * 9 + i]);
				boolean seven = sevenPairs(c, s.gMjNum);
				assertTrue(seven || pairAndSets(c, false));
				seen[seven ? 1 : 0] = true;
			}
		}));
	}

	@Test
	public void aHandHoldingTheMissingSuitCannotWin() throws Exception {
		longest = true;
		start(14); // seat 0, keeping its longest suit as the missing one, comes to four sets and a pair that hold it
		assertTrue(play(() -> {
			if (v.game.nCurrentSeat != 0 || !p0().bHand || held(p0().DingZhangColor) == 0) return false;
			int[] c = new int[27];
			for (int i = 0; i <= p0().CardNum; i++) c[tile(i)]++;
			return pairAndSets(c, false);
		}, this::take));
		assertFalse(shown(2));
	}

	@Test
	public void theFanFlagsTheScoreScreenPrintsFitTheWinningHands() throws Exception {
		start(11);
		int[] seen = new int[12];
		assertTrue(rounds(40, () -> seen[3] + seen[7] + seen[8] + seen[11] == 4, this::take, () -> {
			for (int p = 0; p < 4; p++) {
				PlayerState s = seat(p);
				if (!s.bhu) continue;
				int[] c = won(s), all = c.clone();
				// all adds each meld's tiles to the concealed counts for the suit, terminal and
				// four checks.
				for (int i = 0; i < s.gMjNum; i++) all[code(s.gMj[i].tile)] += s.gMj[i].count;
				boolean seven = sevenPairs(c, s.gMjNum), t19 = false, four = false;
				int suits = 0, gen = 0;
				for (int i = 0; i < 27; i++) {
					if (all[i] == 0) continue;
					suits |= 1 << i / 9;
					t19 |= i % 9 == 0 || i % 9 == 8;
					four |= c[i] == 4;
					// gen counts tile kinds with all four copies across concealed tiles and melds.
					gen += all[i] == 4 ? 1 : 0;
				}
				boolean[] f = s.gethutype;
				// Flags 0 and 1 split seven pairs by whether a concealed four is held; flag 2
				// means one suit only.
				assertEquals(seven && !four, f[0]);
				assertEquals(seven && four, f[1]);
				assertEquals(Integer.bitCount(suits) == 1, f[2]);
				// Flag 3 or 4 must hold exactly when the hand splits into pungs and a pair without
				// chows.
				assertEquals(!seven && pairAndSets(c, true), f[3] || f[4]);
				assertEquals(!t19 && !f[4], f[7]);
				// Flag 8 holds only when none of flags 0 to 7 does; flag 10 needs a self-drawn
				// win.
				assertEquals(!(f[0] || f[1] || f[2] || f[3] || f[4] || f[5] || f[6] || f[7]), f[8]);
				assertTrue(!f[10] || s.bzimo);
				// The engine's gen must equal the four-copy kinds, less one when flag 1 is set.
				assertEquals(gen - (f[1] ? 1 : 0), s.gen);
				for (int j = 0; j < 12; j++) seen[j] |= f[j] ? 1 : 0;
				seen[11] |= s.gen > 0 ? 1 : 0;
			}
		}));
	}
}

/*
 * Plays whole rounds from the menu through GameView with deals fixed by scmj.seed. It checks the
 * three-tile exchange, the ready-hand marks and panel, the mode where winners keep playing, and
 * storing and continuing a game. tick runs FrameTimerTask on the test thread until a condition
 * holds, and answer taps seat 0's prompts inside that loop. discard taps the tile that pick
 * chooses, at the position that x and y compute. snapshot, built from getgameinfo and the seat
 * totals, is the yardstick that a stored game returns unchanged.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * 换三张, the ting hints, 血流成河 and saving/continuing, through the menu and GameView as the
 * app joins them. The table is driven by running its frame task (FrameTimerTask, what the view's
 * 20 ms timer runs) on the test thread, so frames and touches never race; the surface (and with it
 * the real-time timer) is shown only where its going away is the job. The deals come from the
 * engine's seed (scmj.seed); seat 0 plays by a plain rule, and a test that waits for a kind of hand
 * plays on for some rounds, so it does not hang on one deal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class SaveAndTableRulesTest {
	@Before
	public void seed() {
		// Every test deals from seed 8 unless it sets its own; clock removes the property
		// afterwards so it does not carry into other tests.
		System.setProperty("scmj.seed", "8");
	}

	@After
	public void clock() {
		System.clearProperty("scmj.seed");
	}

	/** The menu's mode button (3 血战, 4 血流), the role arrow tapped `steps` times, then start. */
	static GameView table(MajiangActivity a, int mode, int steps) {
		menu(a, mode);
		return start(a, steps);
	}

	static void menu(MajiangActivity a, int mode) {
		ChooseGameView menu = (ChooseGameView) AppHost.screen(a);
		// The splash must be over before the mode button is tapped.
		assertTrue(AppHost.waitFor(() -> !menu.bShowSplash, 10000));
		AppHost.tapButton(menu, menu.buttons, mode);
	}

	static GameView start(MajiangActivity a, int steps) {
		InputView roles = (InputView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !roles.showSplash, 10000));
		// Each tap on button 2 steps the role choice once; button 0 then starts the table.
		for (int i = 0; i < steps; i++) AppHost.tapButton(roles, roles.buttons, 2);
		AppHost.tapButton(roles, roles.buttons, 0);
		GameView gv = (GameView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !gv.inputLocked, 10000));
		return gv;
	}

	static void tick(GameView gv, BooleanSupplier done) {
		// One FrameTimerTask is reused; every 50 frames the main looper gets a turn for posted
		// messages and dialogs, and the 200000-frame bound turns a hang into a failure.
		FrameTimerTask frame = new FrameTimerTask(gv);
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("the table got stuck", i < 200000);
			frame.run();
			if (i % 50 == 0) AppHost.waitFor(() -> true, 0);
		}
	}

	/** Seat 0 answers (定缺 万; 胡 if win, else 过) until it may discard or the round is over. */
	static void answer(GameView gv, boolean win) {
		answer(gv, win, () -> { });
	}

	static void answer(GameView gv, boolean win, Runnable check) {
		BitButtonArray b = gv.buttons;
		tick(gv, () -> {
			check.run();
			// One prompt is answered per frame in this order (button 9, then 2 when winning is
			// allowed, then 3), and the result is checked before the next frame runs.
			if (b.GetButton(9).Visibled) AppHost.tapButton(gv, b, 9);
			else if (win && b.GetButton(2).Visibled) AppHost.tapButton(gv, b, 2);
			else if (b.GetButton(3).Visibled) AppHost.tapButton(gv, b, 3);
			// Stop when the round is over (phase 2), or in play (phase 1) once it is seat 0's turn
			// and it holds a drawn tile.
			return gv.game.nPhase == 2 || gv.game.nPhase == 1 && gv.game.bStarted && gv.game.nCurrentSeat == 0 && gv.game.players[0].bHand;
		});
	}

	/** Screen x of the middle of seat 0's tile i (CardNum: the drawn tile), as DrawFlatPS lays the hand out. */
	static int x(GameView gv, int i) {
		// With nWidth 1280, w 80, gap 34 and n 13, the margin is (1280-34-1120)/2 = 63, tile 0 is
		// centred at 103 and the drawn tile at 63+1040+34+40 = 1177; with n 10 the hand shifts
		// right by 3w and the drawn tile stays at 1177.
		int w = gv.mjwidth, gap = gv.changePix_X_1280(34, gv.nWidth), n = gv.game.players[0].CardNum;
		return (gv.nWidth - gap - 14 * w) / 2 + w * (13 - n) + i * w + (i < n ? 0 : gap) + w / 2;
	}

	static int y(GameView gv) {
		// The middle of the bottom row, where seat 0's hand lies.
		return gv.nHeight - gv.mjheight / 2;
	}

	static MahjongTile tile(PlayerState p, int i) {
		return i < p.CardNum ? p.Mj[i] : p.HandMj;
	}

	static int code(MahjongTile t) {
		// Maps suits 0..2 and values 1..9 onto 0..26; suit 1, value 3 gives 11.
		return t.suit * 9 + t.value - 1;
	}

	/** A seat's concealed tiles (the drawn one too) as counts of the 27 kinds. */
	static int[] counts(PlayerState p) {
		int[] c = new int[27];
		// The drawn tile sits after the CardNum slots and is counted only while bHand is set.
		for (int i = 0; i < p.CardNum + (p.bHand ? 1 : 0); i++) c[code(tile(p, i))]++;
		return c;
	}

	/** Seat 0's playable tile with the fewest neighbours of its suit (a plain player's choice). */
	static int pick(PlayerState p) {
		// A tile scores 3 for each same-suit copy, 2 for each neighbour one step away and 1 for
		// two steps (a 5 beside a 4 and a 7 scores 3); the lowest-scoring enabled slot wins, the
		// earliest on ties, and -1 means none is enabled.
		int best = -1, bs = 99;
		for (int i = 0; i < p.CardNum + (p.bHand ? 1 : 0); i++) {
			int sc = 0;
			for (int j = 0; j < p.CardNum + (p.bHand ? 1 : 0); j++) {
				int d = Math.abs(tile(p, j).value - tile(p, i).value);
				if (j != i && tile(p, j).suit == tile(p, i).suit && d <= 2) sc += 3 - d;
			}
			if (p.m_bEnabled[i] && sc < bs) { bs = sc; best = i; }
		}
		return best;
	}

	static void discard(GameView gv) {
		int n = gv.game.players[0].GivedMjNum;
		AppHost.tap(gv, x(gv, pick(gv.game.players[0])), y(gv));
		// The tap must produce exactly one discard.
		assertEquals(n + 1, gv.game.players[0].GivedMjNum);
	}

	/** How many pixels one drawing step of the view paints on a clear screen. */
	static int painted(GameView gv, Consumer<Canvas> step) {
		// Counts non-transparent pixels on a fresh transparent bitmap, so 0 means the step drew
		// nothing.
		Bitmap b = Bitmap.createBitmap(gv.nWidth, gv.nHeight, Bitmap.Config.ARGB_8888);
		step.accept(new Canvas(b));
		int[] px = new int[gv.nWidth * gv.nHeight];
		b.getPixels(px, 0, gv.nWidth, 0, 0, gv.nWidth, gv.nHeight);
		int n = 0;
		for (int c : px) if (c != 0) n++;
		return n;
	}

	static Object field(GameView gv, String name) throws Exception {
		// Reads a private GameView field by name, for state the view does not expose.
		Field f = GameView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(gv);
	}

	/** The whole table as the engine gives it (hands, melds, discards, rules) and the four totals. */
	static String snapshot(GameEngine e) {
		char[] b = new char[2000];
		int[] s = new int[200];
		// getgameinfo fills b and returns how many chars it used; the totals are taken from
		// indices 1, 21, 41 and 61 of the score array, one per seat.
		int n = e.getgameinfo(b);
		e.getgamepalyerscore(s);
		return new String(b, 0, n) + Arrays.toString(new int[] { s[1], s[21], s[41], s[61] });
	}

	/** The totals the view shows. */
	static String shown(GameView gv) {
		PlayerState[] p = gv.game.players;
		return Arrays.toString(new int[] { p[0].score, p[1].score, p[2].score, p[3].score });
	}

	static void hszToday() {
		// Writes today's value from getnowtime under hszday before the app starts; the exchange
		// test calls this first.
		String today = Robolectric.buildActivity(MajiangActivity.class).get().getnowtime();
		RuntimeEnvironment.getApplication().getSharedPreferences("chinamj", 0).edit().putString("hszday", today).commit();
	}

	@Test
	public void huanSanZhangPreselectsLetsSeat0ChooseAndSwapsInTheDiceDirection() {
		System.setProperty("scmj.seed", "2"); // dice 5+2: 下家, so the walk below visits all four seats
		hszToday();
		MajiangActivity a = AppHost.start();
		GameView gv = table(a, 3, 0);
		PlayerState me = gv.game.players[0];
		// Button 16 appears once seat 0 must choose tiles to exchange.
		tick(gv, () -> gv.buttons.GetButton(16).Visibled);
		int n = me.CardNum + (me.bHand ? 1 : 0);
		char[] sel = new char[50];
		// getselect returns the engine's suggested three as value/suit pairs from index 1, and the
		// preselected slots must hold exactly those kinds.
		assertEquals(3, a.gameEngine.getselect(sel));
		int[] want = new int[27], got = new int[27];
		for (int j = 0; j < 3; j++) want[sel[2 + 2 * j] * 9 + sel[1 + 2 * j] - 1]++;
		int[] chosen = new int[3];
		for (int i = 0, k = 0; i < n; i++) if (me.m_bSelected[i]) { got[code(tile(me, i))]++; chosen[k++] = i; }
		assertArrayEquals(want, got);
		int suit = sel[2];
		assertTrue(sel[4] == suit && sel[6] == suit);

		// Finds a slot that is neither selected nor of the chosen suit; the loop relies on this
		// seed's hand having one.
		int other = 0;
		while (me.m_bSelected[other] || tile(me, other).suit == suit) other++;
		// With three tiles already chosen, a tap on a fourth is ignored.
		AppHost.tap(gv, x(gv, other), y(gv));
		assertFalse("a fourth tile", me.m_bSelected[other]);
		// Deselecting one chosen tile frees a place, so the other-suit tile is taken and the
		// selection becomes mixed.
		AppHost.tap(gv, x(gv, chosen[0]), y(gv));
		AppHost.tap(gv, x(gv, other), y(gv));
		assertFalse(me.m_bSelected[chosen[0]]);
		assertTrue(me.m_bSelected[other]);
		String before = snapshot(a.gameEngine);
		// Confirming a mixed selection leaves the whole table unchanged and keeps button 16 up.
		AppHost.tapButton(gv, gv.buttons, 16);
		assertEquals("mixed suits are refused", before, snapshot(a.gameEngine));
		assertTrue(gv.buttons.GetButton(16).Visibled);

		// Each seat's counts before the swap, from which the walk below infers what each seat
		// gave.
		int[][] had = new int[4][];
		for (int p = 0; p < 4; p++) had[p] = counts(gv.game.players[p]);
		for (int i : chosen) AppHost.tap(gv, x(gv, i), y(gv));
		AppHost.tapButton(gv, gv.buttons, 16);
		assertFalse(gv.buttons.GetButton(16).Visibled);
		assertTrue(gv.buttons.GetButton(9).Visibled);
		// seat p gives its three to seat p + dir: dice sum % 3 == 1 下家, 2 上家, 0 对家
		int dir = new int[] { 2, 1, 3 }[(gv.game.sezipoint[0] + gv.game.sezipoint[1]) % 3];
		int[] gift = want;
		// Starting at seat dir, each seat received the previous seat's gift, so what it gave is
		// had + received - now; the walk ends at seat 0, whose gift must be the preselected three
		// (with dir 2 it visits only seats 2 and 0).
		for (int p = dir; ; p = (p + dir) % 4) {
			int[] now = counts(gv.game.players[p]), next = new int[27];
			int count = 0, suits = 0;
			for (int t = 0; t < 27; t++) {
				next[t] = had[p][t] + gift[t] - now[t];
				assertTrue("seat " + p + " gave what it had", next[t] >= 0 && next[t] <= had[p][t]);
				count += next[t];
				if (next[t] > 0) suits |= 1 << t / 9;
			}
			assertEquals(3, count);
			// suits & (suits - 1) is 0 only when at most one suit bit is set.
			assertEquals("three of one suit", 0, suits & suits - 1);
			if (p == 0) {
				assertArrayEquals(want, next);
				break;
			}
			gift = next;
		}
	}

	@Test
	public void tingMarksTheDiscardsThatLeaveAReadyHandAndListsTheirWins() throws Exception {
		System.setProperty("scmj.seed", "984"); // seat 0 deals itself a hand one tile from ready
		MajiangActivity a = AppHost.start();
		GameView gv = table(a, 3, 0);
		PlayerState me = gv.game.players[0];
		// The reference is kept and read on later turns, so the view must update this same array.
		boolean[] mark = (boolean[]) field(gv, "canHuFlags");
		int marked = -1, plain = -1;
		// Plays turns until seat 0 holds both an enabled marked tile and an enabled plain one,
		// restarting finished rounds with button 5, for at most 8 rounds.
		for (int rounds = 0, turn = 0; marked < 0 || plain < 0; turn++) {
			answer(gv, false);
			if (gv.game.nPhase == 2) {
				assertTrue("no ready hand in 8 rounds", ++rounds < 8);
				AppHost.tapButton(gv, gv.buttons, 5);
				continue;
			}
			// The marks show exactly when gettingmj returns a positive count.
			assertEquals("turn " + turn, a.gameEngine.gettingmj(new char[40]) > 0, field(gv, "bShowSelectMark"));
			marked = plain = -1;
			// Every slot, the drawn tile included (i up to CardNum), is marked exactly when
			// gettingfannum for its value and suit is positive.
			for (int i = 0; i <= me.CardNum && (boolean) field(gv, "bShowSelectMark"); i++) {
				char[] b = { tile(me, i).value, tile(me, i).suit };
				assertEquals("slot " + i, mark[i], a.gameEngine.gettingfannum(b) > 0);
				if (me.m_bEnabled[i] && mark[i]) marked = i;
				else if (me.m_bEnabled[i]) plain = i;
			}
			// Without both kinds of tile, a discard moves play on to the next turn.
			if (marked < 0 || plain < 0) discard(gv);
		}
		int played = me.GivedMjNum;
		// Pressing a marked tile fills the list of winning tiles.
		AppHost.touch(gv, MotionEvent.ACTION_DOWN, x(gv, marked), y(gv));
		int count = (int) field(gv, "mayHuCount");
		assertTrue(count > 0);
		gv.ProcessTingList(); // as OnTimer runs it on any change: the list stays while nothing moved
		assertEquals(count, (int) field(gv, "mayHuCount"));
		MahjongTile[] wins = (MahjongTile[]) field(gv, "mayHuTiles");
		int[] fan = (int[]) field(gv, "mayHuFan"), left = (int[]) field(gv, "mayHuRemain");
		for (int k = 0; k < count; k++) {
			// The remaining count is four copies less those in seat 0's hand, in every discard
			// pile, in melds and among won tiles, clamped at 0.
			int w = code(wins[k]), seen = counts(me)[w];
			for (PlayerState p : gv.game.players) {
				for (int j = 0; j < p.GivedMjNum; j++) if (code(p.GivedMj[j]) == w) seen++;
				for (int j = 0; j < p.gMjNum; j++) if (code(p.gMj[j].tile) == w) seen += p.gMj[j].count;
				if (p.bhu && code(p.humj) == w) seen++;
			}
			assertEquals("unseen " + w, Math.max(0, 4 - seen), left[k]);
			assertTrue(fan[k] >= 0 && fan[k] < 20);
		}
		assertTrue(painted(gv, gv::drawMayHu) > 0);
		Bitmap panel = Bitmap.createBitmap(gv.nWidth, gv.nHeight, Bitmap.Config.ARGB_8888);
		gv.drawMayHu(new Canvas(panel));
		// Scans down the middle column for the panel's first row, then in from each side along it;
		// the two margins may differ by at most one pixel.
		int top = 0, from = 0, to = gv.nWidth - 1;
		while (panel.getPixel(gv.nWidth / 2, top) == 0) top++;
		while (panel.getPixel(from, top) == 0) from++;
		while (panel.getPixel(to, top) == 0) to--;
		assertTrue("the panel is centred: " + from + ".." + to, Math.abs(from - (gv.nWidth - 1 - to)) <= 1);
		// Sliding onto a plain tile empties the list, and the panel then draws nothing.
		AppHost.touch(gv, MotionEvent.ACTION_MOVE, x(gv, plain), y(gv));
		assertEquals(0, (int) field(gv, "mayHuCount"));
		assertEquals(0, painted(gv, gv::drawMayHu));
		// Moving up to y 10 and releasing there must not discard.
		AppHost.touch(gv, MotionEvent.ACTION_MOVE, x(gv, plain), 10);
		AppHost.touch(gv, MotionEvent.ACTION_UP, x(gv, plain), 10);
		assertEquals(played, me.GivedMjNum);
		// Then plays the round to its end with plain discards.
		for (answer(gv, false); gv.game.nPhase != 2; answer(gv, false)) discard(gv);
		Bitmap score = AppHost.draw(gv); // after the 听 panel, the score screen keeps its own background
		// The score screen's pixel (1,1) must be the handbg background's pixel (1,1).
		assertEquals(gv.From1280(gv.getResources(), R.drawable.handbg).getPixel(1, 1), score.getPixel(1, 1));
	}

	@Test
	public void xueLiuWinnersPlayOnAndKeepEachWinUntilTheWallIsEmpty() throws Exception {
		MajiangActivity a = AppHost.start();
		GameView gv = table(a, 4, 0);
		// drawn is a one-element array so the lambda can write it; -1 flags that a new win was
		// seen in this frame.
		int[] wins = new int[4], played = new int[4], drawn = new int[1];
		boolean again = false;
		// Rounds repeat until some seat wins twice or discards after its first win, either of
		// which proves it played on.
		for (int rounds = 0; !again; rounds++) {
			assertTrue("no winner played on in 6 rounds", rounds < 6);
			Arrays.fill(wins, 0);
			drawn[0] = 0;
			while (gv.game.nPhase != 2) {
				answer(gv, true, () -> {
					int was = drawn[0];
					for (int p = 0; p < 4; p++) {
						PlayerState s = gv.game.players[p];
						// A seat whose win count grew must have grown by exactly one, have bhu set
						// and have humj as its newest winMj entry; played notes its discard count
						// at its first win.
						if (s.m_nWinMj == wins[p]) continue;
						if (wins[p] == 0) played[p] = s.GivedMjNum;
						assertEquals(wins[p] + 1, s.m_nWinMj);
						assertTrue(s.bhu);
						assertEquals(code(s.humj), code(s.winMj[wins[p]++]));
						drawn[0] = -1;
					}
					// After a new win, DrawWinMj must paint more pixels than it did after the
					// previous one.
					if (drawn[0] < 0) assertTrue("each win is drawn", (drawn[0] = painted(gv, gv::DrawWinMj)) > was);
					// A round may only end once GetCCCount has reached 0.
					assertTrue("ended before the wall", gv.game.nPhase != 2 || gv.GetCCCount() == 0);
				});
				if (gv.game.nPhase == 1) discard(gv);
			}
			// again is set by a second win or by a discard after a first win.
			for (int p = 0; p < 4; p++) again |= wins[p] > 1 || wins[p] > 0 && gv.game.players[p].GivedMjNum > played[p];
			if (!again) AppHost.tapButton(gv, gv.buttons, 5);
		}
		// After this mode 4 game the first entry of MenuScreensTest.rules is 1; after a restart in
		// mode 3, the next test expects 0.
		assertEquals(1, MenuScreensTest.rules(a.gameEngine)[0]);
	}

	@Test
	public void leavingByButton6StoresTheGameThatContinueBringsBackAndRestartReplaces() {
		MajiangActivity a = AppHost.start();
		GameView gv = table(a, 4, 1);
		// A copy, to compare with the seats the restored game reports.
		int[] roles = a.gameEngine.seats.clone();
		// Plays until the totals differ from 10000 each, so the stored game is not a fresh one,
		// restarting finished rounds with button 5.
		do {
			answer(gv, true);
			if (gv.game.nPhase == 2) AppHost.tapButton(gv, gv.buttons, 5);
			else if (snapshot(a.gameEngine).endsWith("[10000, 10000, 10000, 10000]")) discard(gv);
			else break;
		} while (true);
		String saved = snapshot(a.gameEngine);
		// Button 6 confirmed with positive stores the game.
		AppHost.tapButton(gv, gv.buttons, 6);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, a.gameEngine.haverec());

		// With a record stored, menu button 3 asks first, and positive continues the stored game.
		menu(a, 3);
		assertEquals("继续游戏", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("重新开始", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		GameView back = (GameView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !back.inputLocked, 10000));
		// The restored table equals the snapshot and the view's totals match its end; bxlch is
		// true although mode 3 was tapped, and roles and names follow the stored seats.
		assertEquals(saved, snapshot(a.gameEngine));
		assertTrue(saved.endsWith(shown(back)));
		assertTrue(a.gameEngine.bxlch);
		assertArrayEquals(roles, a.gameEngine.seats);
		for (int p = 0; p < 4; p++) assertEquals(back.RoleName[roles[p]], back.game.players[p].name);

		AppHost.tapButton(back, back.buttons, 6);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		menu(a, 3);
		// Negative restarts: the role screen starts a new table in phase 3 with even totals, and
		// mode 3's first rule entry, 0, is in force.
		AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
		GameView fresh = start(a, 0);
		assertEquals(3, fresh.game.nPhase);
		assertTrue(snapshot(a.gameEngine).endsWith("[10000, 10000, 10000, 10000]"));
		assertEquals(0, MenuScreensTest.rules(a.gameEngine)[0]);
	}

	@Test
	public void aGameStoredWhenTheSurfaceGoesAwaySurvivesARestartOfTheApp() {
		MajiangActivity a = AppHost.start();
		GameView gv = table(a, 3, 1);
		int[] roles = a.gameEngine.seats.clone();
		// A little play, so the stored game differs from a fresh deal.
		answer(gv, false);
		discard(gv);
		answer(gv, false);
		// Showing and then hiding the surface makes the view store the game, which haverec then
		// reports.
		AppHost.showSurfaces(a);
		AppHost.hideSurfaces(gv);
		String saved = snapshot(a.gameEngine);
		assertEquals(1, a.gameEngine.haverec());
		a.gameEngine.newgame(a.getPackageName().toCharArray()); // the game in memory is gone: only the file has it

		MajiangActivity again = AppHost.start();
		assertEquals(1, again.gameEngine.haverec());
		menu(again, 3);
		synchronized (MelsaliaApplication.class) { // the table's loading thread waits here, at its first picture
			// Answering, showing and hiding all happen while this thread holds the lock, so the
			// app is left before the table's load can finish.
			AppHost.answer(DialogInterface.BUTTON_POSITIVE);
			AppHost.showSurfaces(again);
			AppHost.hideSurfaces(AppHost.screen(again)); // the app is left again while the table still loads
		}
		GameView back = (GameView) AppHost.screen(again);
		assertTrue(AppHost.waitFor(() -> !back.inputLocked, 10000));
		// The game now comes from the file alone and must still match the snapshot, totals and
		// seats.
		assertEquals(saved, snapshot(again.gameEngine));
		assertTrue(saved.endsWith(shown(back)));
		assertArrayEquals(roles, again.gameEngine.seats);
	}
}

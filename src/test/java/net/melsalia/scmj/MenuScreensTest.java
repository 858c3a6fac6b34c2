/*
 * Tests the screens around the table through AppHost: the menu's two mode buttons and the rule
 * each sets, role stepping and starting on the role screen, leaving screens while their bitmaps
 * still load, the back and volume keys, and the notice dialog. menu and roles wait until a
 * screen's splash ends. rules reads two flags from the engine's game info.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Message;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The menu, the role screen, the keys and the message dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MenuScreensTest {
	static ChooseGameView menu(MajiangActivity a) {
		ChooseGameView menu = (ChooseGameView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !menu.bShowSplash, 10000));
		return menu;
	}

	static InputView roles(MajiangActivity a) {
		AppHost.showSurfaces(a);
		InputView v = (InputView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !v.showSplash, 10000));
		return v;
	}

	/** The rules the engine holds now: [0] 血流成河, [1] 换三张. */
	static int[] rules(GameEngine e) {
		char[] b = new char[2000];
		e.getgameinfo(b);
		return new int[] { b[57], b[58] };
	}

	/** Whether the screen shows the picture at (x, y) (its opaque pixels). */
	static boolean shows(Bitmap screen, Bitmap pic, int x, int y) {
		// Samples every third pixel each way, and only fully opaque pixels (alpha 255) must match.
		// Example: a 30x30 picture checks 10x10 = 100 points.
		for (int i = 0; i < pic.getWidth(); i += 3)
			for (int j = 0; j < pic.getHeight(); j += 3)
				if (pic.getPixel(i, j) >>> 24 == 255 && screen.getPixel(x + i, y + j) != pic.getPixel(i, j)) return false;
		return true;
	}

	@Test
	public void menuModesSetTheRuleAndOpenTheRoleScreen() throws Exception {
		MajiangActivity a = AppHost.start();
		ChooseGameView menu = menu(a);
		BitButton b3 = menu.buttons.GetButton(3);
		assertTrue(shows(AppHost.draw(menu), b3.bitButton, b3.posX, b3.posY));
		int[] before = rules(a.gameEngine);
		// A tap near the bottom-left corner, away from the buttons, must change nothing: same
		// screen, no dialog, same rules.
		AppHost.tap(menu, 2, a.gameEngine.screenHeight - 2);
		assertTrue(AppHost.screen(a) == menu);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(Arrays.equals(before, rules(a.gameEngine)));

		// Button 4 is 血流成河: bxlch and rule 0 go to 1, and button 3 below sets both back to 0.
		AppHost.tapButton(menu, menu.buttons, 4);
		assertTrue(a.gameEngine.bxlch);
		assertEquals(1, rules(a.gameEngine)[0]);
		InputView roles = roles(a);
		// Button 5 on the role screen goes back to the menu.
		AppHost.tapButton(roles, roles.buttons, 5);
		menu = menu(a);
		AppHost.tapButton(menu, menu.buttons, 3);
		assertFalse(a.gameEngine.bxlch);
		assertEquals(0, rules(a.gameEngine)[0]);
		assertTrue(AppHost.screen(a) instanceof InputView);
	}

	@Test
	public void roleScreenDrawsFourRolesStepsThePlayersAndStartsTheTable() throws Exception {
		MajiangActivity a = AppHost.start();
		ChooseGameView menu = menu(a);
		// Set before the mode is chosen, so the mode carries 换三张 into the rules. Starting the
		// table later clears it.
		a.gameEngine.bhuansanzhang = true;
		AppHost.tapButton(menu, menu.buttons, 4);
		assertEquals(1, rules(a.gameEngine)[1]);
		InputView v = roles(a);
		int[] seats = a.gameEngine.seats;
		// The four seats hold four different roles.
		assertEquals(4, Arrays.stream(seats).distinct().count());
		Bitmap screen = AppHost.draw(v);
		// Positions for seats 0 to 3, converted by changePix_X and changePix_Y before comparing;
		// InitRole takes the role number plus 1.
		int[][] at = { { 340, 250 }, { 535, 108 }, { 340, 30 }, { 150, 108 } };
		for (int i = 0; i < 4; i++)
			assertTrue(shows(screen, v.InitRole(seats[i] + 1), v.changePix_X(at[i][0]), v.changePix_Y(at[i][1])));

		// Button 2 steps seat 0's role up by one and wraps from 11 to 0. Button 1 steps down and
		// wraps from 0 to 11, so roles run 0..11.
		while (seats[0] != 11) {
			int was = seats[0];
			AppHost.tapButton(v, v.buttons, 2);
			assertEquals(was + 1, seats[0]);
		}
		AppHost.tapButton(v, v.buttons, 2);
		assertEquals(0, seats[0]);
		assertTrue(shows(AppHost.draw(v), v.InitRole(1), v.changePix_X(340), v.changePix_Y(250)));
		AppHost.tapButton(v, v.buttons, 1);
		assertEquals(11, seats[0]);
		AppHost.tapButton(v, v.buttons, 1);
		assertEquals(10, seats[0]);
		assertTrue(shows(AppHost.draw(v), v.InitRole(11), v.changePix_X(340), v.changePix_Y(250)));

		// Button 0 starts the table: bhuansanzhang is cleared, and the rules become [1, 0] with
		// 血流成河 kept.
		AppHost.tapButton(v, v.buttons, 0);
		assertFalse(a.gameEngine.bhuansanzhang);
		assertTrue(AppHost.screen(a) instanceof GameView);
		GameView table = (GameView) AppHost.screen(a);
		assertTrue(table.getParent() == a.mainContainer);
		// Waits up to 10 s for inputLocked to clear on the new table.
		assertTrue(AppHost.waitFor(() -> !table.inputLocked, 10000));
		assertEquals(Arrays.asList(1, 0), Arrays.asList(rules(a.gameEngine)[0], rules(a.gameEngine)[1]));
	}

	@Test
	public void screensLeftWhileTheirPicturesStillLoadGoQuietly() {
		MajiangActivity a = AppHost.start();
		ChooseGameView menu = menu(a);
		// each screen's loading thread waits here, at its first picture
		synchronized (MelsaliaApplication.class) {
			AppHost.tapButton(menu, menu.buttons, 3);
			assertTrue(((InputView) AppHost.screen(a)).showSplash);
			a.initMenuView(); // what the role screen's button 5 does
			assertTrue(((ChooseGameView) AppHost.screen(a)).bShowSplash);
			a.initInputView();
		}
		roles(a);
	}

	@Test
	public void backAsksBeforeQuittingVolumeKeysStepWithinRangeAndTheAppOpensAgainAfterQuitting() {
		MajiangActivity a = AppHost.start();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// Each volume key is expected to move the volume by max / 7. For example, with max 14 the
		// step is 2, so 7 goes to 9 or 5.
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), step = max / 7;
		int[][] cases = { // start volume, key, volume after
				{ 7, KeyEvent.KEYCODE_VOLUME_UP, 7 + step }, { 7, KeyEvent.KEYCODE_VOLUME_DOWN, 7 - step } };
		for (int[] c : cases) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, c[0], 0);
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, c[1]));
			assertEquals(c[2], am.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
		// Ends the activity as the system would. The next start runs in the same process, so the
		// shared splash bitmap must not have been recycled.
		AppHost.last.pause().stop().destroy();
		AppHost.start(); // opened again while the process lives on
		assertFalse(MelsaliaApplication.getInstance().splashBitmap.isRecycled());
	}

	@Test
	public void messages103And111ShowTheirTextInTheNoticeDialog() {
		MajiangActivity a = AppHost.start();
		for (int what : new int[] { 103, 111 }) {
			a.gameEngine.handler.sendMessage(Message.obtain(a.gameEngine.handler, what, "text " + what));
			// Waiting 0 ms idles the looper once, delivering the message to MajiangHandler, which
			// opens the dialog.
			AppHost.waitFor(() -> true, 0);
			ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("提示", d.getTitle().toString());
			assertEquals("text " + what, d.getMessage().toString());
			// Closing it here means getLatestAlertDialog returns the new dialog on the next pass.
			AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		}
	}
}

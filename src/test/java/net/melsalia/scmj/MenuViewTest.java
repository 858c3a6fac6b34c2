/*
 * Builds MenuView on a started activity and checks three things: its drawing, its single button,
 * and the name and password files it writes. A tap on that button clears the engine's pending
 * flags and opens the role screen. When the engine holds a stored game, the tap first asks whether
 * to continue or restart. Each test starts the app through AppHost, so a record stored earlier in
 * a test is still seen by later steps of that test.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** MenuView, a menu screen nothing routes to, as a caller creates it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MenuViewTest {
	@Test
	public void drawsItsOneButtonAndATapClearsThePendingFlagsAndOpensTheRoleScreen() throws Exception {
		MajiangActivity a = AppHost.start();
		MenuView v = new MenuView(a, a.gameEngine);
		Bitmap screen = AppHost.draw(v);
		// The background's pixel (5,5) must appear shifted by nLeft/nTop, so the background is
		// drawn at the view's origin rather than at the screen's corner.
		assertEquals(v.background.getPixel(5, 5), screen.getPixel(v.nLeft + 5, v.nTop + 5));
		BitButton b = v.buttons.GetButton(0);
		assertTrue(MenuScreensTest.shows(screen, b.bitButton, b.posX, b.posY));
		// Buttons 1 to 4 exist in the array but stay hidden, so only button 0 reaches the screen.
		for (int i = 1; i < 5; i++) assertFalse(v.buttons.GetButton(i).Visibled);

		a.gameEngine.loginPending = a.gameEngine.resetPending = true;
		// With no stored game the tap opens the role screen directly; the null latest dialog shows
		// no question was asked.
		AppHost.tapButton(v, v.buttons, 0);
		assertFalse(a.gameEngine.loginPending || a.gameEngine.resetPending);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(AppHost.screen(a) instanceof InputView);
	}

	@Test
	public void withAStoredGameItsDialogRestartsOrContinues() {
		MajiangActivity a = AppHost.start();
		GameView gv = OptionsTest.table(a);
		// Table button 6, confirmed with positive, stores the game, so haverec reports a record
		// before the menu is built.
		AppHost.tapButton(gv, gv.buttons, 6);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, a.gameEngine.haverec());
		MenuView v = new MenuView(a, a.gameEngine);
		AppHost.tapButton(v, v.buttons, 0);
		// Negative restarts: bWaitingAction is cleared and the role screen opens, yet the record
		// stays, so the second tap asks again and positive returns to the table.
		AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.gameEngine.bWaitingAction);
		assertTrue(AppHost.screen(a) instanceof InputView);
		AppHost.tapButton(v, v.buttons, 0);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.gameEngine.bWaitingAction);
		assertTrue(AppHost.screen(a) instanceof GameView);
	}

	@Test
	public void nameAndPasswordRoundTripThroughTheAppsFiles() {
		MajiangActivity a = AppHost.start();
		MenuView v = new MenuView(a, a.gameEngine);
		EditText name = new EditText(a), pwd = new EditText(a);
		name.setText("kept");
		// Nothing has been saved yet, so load leaves the field's existing text in place.
		v.load(name);
		assertEquals("kept", name.getText().toString());
		v.save("玩家01");
		v.savepwd("pw1234");
		// save writes the name into the app's private files directory under this file name; load
		// and loadpwd then read both values back.
		assertTrue(new File(a.getFilesDir(), "ddzuser.txt").exists());
		v.load(name);
		v.loadpwd(pwd);
		assertEquals("玩家01", name.getText().toString());
		assertEquals("pw1234", pwd.getText().toString());
	}
}

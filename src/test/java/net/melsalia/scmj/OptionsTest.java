/*
 * Opens the options dialog in two ways: from the table's button 7, and by sending message 70 to
 * the engine's handler. It compares the three radio groups' preselection with the engine fields
 * and with the keys in the chinamj preferences. The positive button must change engine and
 * preferences together, and a freshly built activity must read back the same engine state and
 * preselect the same buttons. The neutral button must leave all of these as they were.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options dialog (button 7 on the table, message 70). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class OptionsTest {
	/** The app from its start to the table (menu 血战到底, role screen start), input unlocked. */
	static GameView table(MajiangActivity a) {
		// Menu button 3 picks the mode and role button 0 starts the table; waiting for inputLocked
		// to clear ensures the table reacts to the taps that follow.
		ChooseGameView menu = MenuScreensTest.menu(a);
		AppHost.tapButton(menu, menu.buttons, 3);
		InputView roles = MenuScreensTest.roles(a);
		AppHost.tapButton(roles, roles.buttons, 0);
		GameView gv = (GameView) AppHost.screen(a);
		assertTrue(AppHost.waitFor(() -> !gv.inputLocked, 10000));
		return gv;
	}

	/**
	 * Returns the id of the checked button in the dialog's radio group with the given id.
	 */
	static int checked(AlertDialog d, int group) {
		return ((RadioGroup) d.findViewById(group)).getCheckedRadioButtonId();
	}

	/** The three groups' choices and the engine's speed, sound and play style. */
	static String state(GameEngine e) {
		// Joined into one string so a single assertEquals compares all four engine values at once.
		return e.nSpeed + " " + e.nLevel + " " + e.bSoundOn + " " + e.bTapTwice;
	}

	static String stored(MajiangActivity a) {
		SharedPreferences p = a.getSharedPreferences("chinamj", 0);
		// -1 is the default, so a key that was never written is told apart from a stored 0.
		return p.getInt("gamespeed", -1) + " " + p.getInt("bsound", -1) + " " + p.getInt("theme", -1);
	}

	@Test
	public void optionsPreselectApplyAndStoreForTheNextStart() {
		MajiangActivity a = AppHost.start();
		GameView gv = table(a);
		AppHost.tapButton(gv, gv.buttons, 7);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.id.radio0, checked(d, R.id.radioGroup1));
		assertEquals(R.id.radio4, checked(d, R.id.radioGroup2));
		assertEquals(R.id.radioButton0, checked(d, R.id.radioGroup3));
		((RadioGroup) d.findViewById(R.id.radioGroup1)).check(R.id.radio2);
		((RadioGroup) d.findViewById(R.id.radioGroup2)).check(R.id.radio5);
		((RadioGroup) d.findViewById(R.id.radioGroup3)).check(R.id.radioButton1);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		GameEngine e = a.gameEngine;
		// radio2, radio5 and radioButton1 give speed 15, sound off and tap-twice play; nLevel is
		// compared with e.nMaxPlayers rather than with a fixed number.
		assertEquals("15 " + e.nMaxPlayers + " false true", state(e));
		// The same choice as stored keys: gamespeed 3, bsound 0, theme 1.
		assertEquals("3 0 1", stored(a));

		// A second activity reads the preferences during setup, so its engine must match the one
		// just changed.
		MajiangActivity next = Robolectric.buildActivity(MajiangActivity.class).setup().get();
		assertEquals(state(e), state(next.gameEngine));
		next.gameEngine.handler.sendEmptyMessage(70);
		// The zero-length wait with a true condition gives the queued message 70 its turn before
		// the latest dialog is read.
		AppHost.waitFor(() -> true, 0);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.id.radio2, checked(d, R.id.radioGroup1));
		assertEquals(R.id.radio5, checked(d, R.id.radioGroup2));
		assertEquals(R.id.radioButton1, checked(d, R.id.radioGroup3));
	}

	@Test
	public void fastSpeedRoundTripsAndCancelChangesNothing() {
		MajiangActivity a = AppHost.start();
		a.gameEngine.handler.sendEmptyMessage(70);
		AppHost.waitFor(() -> true, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) d.findViewById(R.id.radioGroup1)).check(R.id.radio1);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		// radio1 alone gives speed 6 and keeps sound on with tap-once play; stored as gamespeed 1,
		// bsound 1, theme 0.
		assertEquals("6 " + a.gameEngine.nMode + " true false", state(a.gameEngine));
		assertEquals("1 1 0", stored(a));

		a.gameEngine.handler.sendEmptyMessage(70);
		AppHost.waitFor(() -> true, 0);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.id.radio1, checked(d, R.id.radioGroup1));
		((RadioGroup) d.findViewById(R.id.radioGroup1)).check(R.id.radio0);
		((RadioGroup) d.findViewById(R.id.radioGroup2)).check(R.id.radio5);
		((RadioGroup) d.findViewById(R.id.radioGroup3)).check(R.id.radioButton1);
		// Neutral closes without applying, so the engine, the preferences and a newly built
		// activity all keep the state of the first apply.
		AppHost.answer(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("6 " + a.gameEngine.nMode + " true false", state(a.gameEngine));
		assertEquals("1 1 0", stored(a));
		assertEquals(state(a.gameEngine), state(Robolectric.buildActivity(MajiangActivity.class).setup().get().gameEngine));
	}
}

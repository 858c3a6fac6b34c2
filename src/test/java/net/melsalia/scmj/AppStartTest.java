/*
 * Checks that the launcher reaches the menu. After AppHost.start the screen is ChooseGameView, and
 * once its splash ends buttons 3 and 4, the two game modes, are visible.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class AppStartTest {
	@Test
	public void startsFromSplashToTheMenuWithTheTwoModes() {
		MajiangActivity activity = AppHost.start();
		ChooseGameView menu = (ChooseGameView) AppHost.screen(activity);
		assertTrue(AppHost.waitFor(() -> !menu.bShowSplash, 10000));
		assertTrue(menu.buttons.GetButton(3).Visibled);
		assertTrue(menu.buttons.GetButton(4).Visibled);
	}
}

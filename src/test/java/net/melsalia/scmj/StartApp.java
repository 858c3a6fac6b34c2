/*
 * Drives the app under Robolectric through a whitespace-separated list of steps read from the
 * steps system property, and saves a screenshot after each step. The run always starts from
 * AppHost.start. Each step acts on the view shown when that step begins. When a step leaves a
 * different view on screen, showSurfaces is called and the game gets an extra second before the
 * shot.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Starts the app as a device would and goes on with the steps given in -Dsteps (README):
 * "x,y" taps the screen shown, "ok"/"cancel" answers the dialog shown, "wait:MS" lets the game run,
 * "back" presses the back key. After each step the screen is written to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartApp {
	@Test
	public void run() throws Exception {
		MajiangActivity activity = AppHost.start();
		// The condition never holds, so this waits the full 1000 ms and lets the first screen
		// settle before shot 0.
		AppHost.waitFor(() -> false, 1000);
		String steps = System.getProperty("steps", "").trim();
		int n = 0;
		shot(activity, n++);
		// An empty property must give no steps: "".split would yield one empty string, and that
		// would reach the tap branch and fail to parse.
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			// Kept so the tap goes to the view shown when the step starts, and so a change of
			// screen can be detected by reference afterwards.
			SurfaceView before = AppHost.screen(activity);
			if (step.equals("ok")) AppHost.answer(DialogInterface.BUTTON_POSITIVE);
			else if (step.equals("cancel")) AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
			else if (step.equals("back")) activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			else if (step.startsWith("wait:")) AppHost.waitFor(() -> false, Long.parseLong(step.substring(5)));
			else {
				// Anything that is not a keyword is read as "x,y"; a malformed step throws from
				// parseInt or the index and fails the test.
				String[] xy = step.split(",");
				AppHost.tap(before, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			}
			AppHost.waitFor(() -> false, 500);
			// Compared by reference: only a new view object counts as a new screen, and only then
			// are surfaces shown and 1000 ms more given.
			if (AppHost.screen(activity) != before) {
				AppHost.showSurfaces(activity);
				AppHost.waitFor(() -> false, 1000);
			}
			shot(activity, n++);
		}
	}

	/**
	 * Shot n is written to target/screen-n.png: screen-0 is the start, screen-k follows step k,
	 * and a later run overwrites the same files.
	 */
	private static void shot(MajiangActivity activity, int n) throws Exception {
		File file = new File("target/screen-" + n + ".png");
		AppHost.save(AppHost.draw(AppHost.screen(activity)), file);
		System.out.println("screen: " + file + " (" + AppHost.screen(activity).getClass().getSimpleName() + ")");
	}
}

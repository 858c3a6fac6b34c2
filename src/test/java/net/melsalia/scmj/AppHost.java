/*
 * Drives the app under Robolectric the way a device would. start runs the splash, picks up the
 * intent it launched and builds MajiangActivity from it. The surface helpers call the
 * SurfaceHolder callbacks that a real surface would trigger, tap, tapButton and answer feed in
 * input, and draw renders a screen to a bitmap. Each helper idles the main looper, so callers see
 * the handler's work done on return.
 */
package net.melsalia.scmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, as a device would do it: the manifest's
 * provider, the launcher activity, the hand-over to the next activity, the surface callbacks of
 * the view shown, touches, dialogs and screenshots.
 */
final class AppHost {
	private AppHost() {
	}

	/** Idles the main looper until the condition holds or the time (ms) runs out. */
	static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling comes first, so a condition made true by pending messages returns at once.
			// With millis 0 this is one idle and one check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			// A real sleep lets other threads make progress between idles.
			SystemClock.sleep(20);
		}
	}

	/** The MajiangActivity started last, to end it as the system does. */
	static ActivityController<MajiangActivity> last;

	/** Starts the app from its launcher up to MajiangActivity showing its first screen. */
	static MajiangActivity start() {
		// The manifest's lifecycle provider must exist before any activity is built, as it does on
		// a device.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// The splash starts MajiangActivity only after StartupTask finishes InitBmp, so this polls
		// for up to 10 s.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		if (next[0] == null) throw new AssertionError("SplashActivity started nothing");
		last = Robolectric.buildActivity(MajiangActivity.class, next[0]).setup();
		MajiangActivity activity = last.get();
		// StartupTask finished the splash on the UI thread, and idling has run that, so the splash
		// must already be finishing here.
		if (!splash.isFinishing()) throw new AssertionError("the splash did not end");
		showSurfaces(activity);
		return activity;
	}

	/** The view the activity shows now (the first SurfaceView of its content). */
	static SurfaceView screen(Activity activity) {
		return find(activity.getWindow().getDecorView());
	}

	private static SurfaceView find(View v) {
		// Depth-first in child order, so the first SurfaceView found is returned; null if there is
		// none.
		if (v instanceof SurfaceView) return (SurfaceView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SurfaceView s = find(((ViewGroup) v).getChildAt(i));
				if (s != null) return s;
			}
		}
		return null;
	}

	/** What the device does when a surface appears: surfaceCreated for each callback. */
	static void showSurfaces(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		SurfaceView view = screen(activity);
		// A screen without a SurfaceView gets no callbacks.
		if (view == null) return;
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(view.getHolder());
		}
	}

	/** What the device does when the surface goes away. */
	static void hideSurfaces(SurfaceView view) {
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceDestroyed(view.getHolder());
		}
	}

	/** A finger down and up at (x, y) on the view; as on a device, the up comes only if the view took the down. */
	static void tap(View view, int x, int y) {
		// onTouchEvent returns whether the view took the down.
		if (touch(view, MotionEvent.ACTION_DOWN, x, y)) touch(view, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean touch(View view, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		boolean taken = view.onTouchEvent(e);
		e.recycle();
		return taken;
	}

	/** A tap on the middle of button i of the view's buttons. */
	static void tapButton(View view, BitButtonArray buttons, int i) {
		BitButton b = buttons.GetButton(i);
		// Example: a button at posX 100 and 60 wide is tapped at x 130.
		tap(view, b.posX + b.GetWidth() / 2, b.posY + b.GetHeight() / 2);
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
	static void answer(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// performClick runs the button's listener, and idling then delivers any message it posted,
		// such as 2 or 3 from the menu dialogs.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view drawn by its own onDraw onto a bitmap of the screen's size. */
	static Bitmap draw(View view) throws Exception {
		MelsaliaApplication app = MelsaliaApplication.getInstance();
		// The bitmap takes MelsaliaApplication's screen size, so shows() can compare pixels at
		// screen coordinates.
		Bitmap bitmap = Bitmap.createBitmap(app.screenWidth, app.screenHeight, Bitmap.Config.ARGB_8888);
		// each screen of the app declares its onDraw public
		view.getClass().getMethod("onDraw", Canvas.class).invoke(view, new Canvas(bitmap));
		return bitmap;
	}

	static void save(Bitmap bitmap, File file) throws Exception {
		// Missing parent folders are created. PNG is lossless, so the quality value 100 has no
		// effect.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

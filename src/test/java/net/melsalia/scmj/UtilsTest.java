/*
 * Checks the Utils helpers under Robolectric: MD5 of text and files, the download intent, the
 * network type for the active network, and the data path. Each test builds its input through the
 * app context or Robolectric shadows, calls one Utils method and compares the result.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melsalia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void checksumsAreMd5OfTextAndFile() throws Exception {
		// The well-known MD5 digest of "abc", expected in upper-case hex.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Utils.md5("abc"));
		File file = new File(context.getFilesDir(), "abc.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("abc".getBytes());
		}
		// A file holding the same bytes must hash like the string.
		assertEquals(Utils.md5("abc"), Utils.getLocalFileMd5(file));
		// A missing file gives null instead of throwing.
		assertNull(Utils.getLocalFileMd5(new File(context.getFilesDir(), "none")));
	}

	@Test
	public void downloadOpensTheUrlThroughAChooserWithoutTheStockBrowser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.donwloadAction("http://localhost/scmj.apk", activity);
		// The first activity started is the chooser; the VIEW intent for the URL sits in its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/scmj.apk", view.getDataString());
	}

	@Test
	public void netTypeFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(Utils.NETWORKTYPE_WIFI, Utils.getNetType(context));
		// With no active network the type is NONE.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(Utils.NETWORKTYPE_NONE, Utils.getNetType(context));
		// A connected LTE mobile network with extra info "internet", and telephony also set to
		// LTE, must still come out as OTHER.
		NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		shadowOf(lte).setExtraInfo("internet");
		shadowOf(cm).setActiveNetworkInfo(lte);
		shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(Utils.NETWORKTYPE_OTHER, Utils.getNetType(context));
	}

	@Test
	public void dataPathIsTheFilesDirectoryWithoutTrailingSlash() {
		assertEquals(context.getFilesDir().getAbsolutePath(), Utils.getDataPath(context));
		// A null context gives an empty string, not an exception.
		assertEquals("", Utils.getDataPath(null));
	}
}

// A plain stand-in for lifecycle-process's ProcessLifecycleOwnerInitializer, not the real library
// (served only as an AAR): the provider the manifest declares; its onCreate hooks
// ProcessLifecycleOwner to the application's activities. Under Robolectric, which starts no
// declared provider, a test starts it: Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class).
package androidx.lifecycle;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ProcessLifecycleOwnerInitializer extends ContentProvider {
	@Override
	public boolean onCreate() {
		// Unlike the real initializer, this does not also call LifecycleDispatcher.init.
		ProcessLifecycleOwner.init(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

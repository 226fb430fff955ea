/*
 * Tests the activity that opens a level file from an ACTION_VIEW intent and starts the game with
 * the file's text as the "leveldata" extra. A missing file gives a toast and the activity closes.
 * A content provider that refuses reads without storage permission imitates a device, so the flow
 * that asks for permission can be checked for both denial and grant.
 */
package de.melribex.computer.braker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class leveldatafileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * 320 digits, the size of a level of 20 rows by 16 columns.
	 */
	private static final String LEVEL = "1234567890123456".repeat(20);
	private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};

	// ein Speicher, der ohne Leseberechtigung verweigert, wie auf einem Gerät
	public static class storage extends ContentProvider {
		/**
		 * Set by the test before the provider is used, because the provider is created by
		 * Robolectric and holds no other reference.
		 */
		static File file;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			if (getContext().checkCallingOrSelfPermission(READ[0]) != PackageManager.PERMISSION_GRANTED) {
				throw new FileNotFoundException(uri + ": open failed: EACCES (Permission denied)");
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private leveldatafile open(Uri uri) {
		return Robolectric.buildActivity(leveldatafile.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
	}

	private void assertGameOpened(leveldatafile a) {
		// The game must get the file's content unchanged, and the file activity must close.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(game.class.getName(), next.getComponent().getClassName());
		assertEquals(LEVEL, next.getStringExtra("leveldata"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void levelFileOpensGameWithItsContent() throws Exception {
		File file = folder.newFile("mein.leveldata");
		Files.writeString(file.toPath(), LEVEL);
		assertGameOpened(open(Uri.fromFile(file)));
	}

	@Test
	public void missingFileToasts() {
		leveldatafile a = open(Uri.fromFile(new File(folder.getRoot(), "fehlt.leveldata")));
		// Only the start of the toast is fixed; the rest of the message can vary.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.leveldatafile_fehlerhinweiskopf_nichtgefunden)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void deniedReadAsksForPermissionThenOpensOrToasts() throws Exception {
		storage.file = folder.newFile("geschuetzt.leveldata");
		Files.writeString(storage.file.toPath(), LEVEL);
		// Registers the provider under the authority used in the content URI below.
		Robolectric.setupContentProvider(storage.class, "braker.test");
		Uri uri = Uri.parse("content://braker.test/geschuetzt.leveldata");

		leveldatafile refused = open(uri);
		// Without the permission, the activity asks for it and stays open while it waits for the
		// answer.
		assertEquals(READ[0], shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(refused.isFinishing());
		// Request code 401 is the one the activity uses, as the second run asserts.
		refused.onRequestPermissionsResult(401, READ, new int[] {PackageManager.PERMISSION_DENIED});
		// A denied request gives the denial toast and closes the activity.
		assertEquals(refused.getString(R.string.leveldatafile_fehlerhinweis_berechtigungverweigert), ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());

		leveldatafile granted = open(uri);
		assertEquals(401, shadowOf(granted).getLastRequestedPermission().requestCode);
		// The permission is really granted before the result arrives, so reading the file now
		// succeeds and the game opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
		granted.onRequestPermissionsResult(401, READ, new int[] {PackageManager.PERMISSION_GRANTED});
		assertGameOpened(granted);
	}
}

/*
 * Checks GlobalApplication as Robolectric creates it. It expects the image loader to be
 * initialised and the search-log database to exist with an empty table. It checks that
 * dropDatabase clears rows but keeps the table, and that showToast reuses one Toast and shows
 * nothing while the device is not interactive.
 */
package com.zalravo.sstube;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

	/**
	 * The cast holds only while the manifest names GlobalApplication as the application class.
	 */
	private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

	@Test
	public void onCreateSetsUpImagesAndTheSearchLog() {
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals(0, searchLogRows());
	}

	@Test
	public void dropDatabaseEmptiesTheSearchLogAndKeepsItsTable() {
		SQLiteDatabase db = searchLog();
		ContentValues row = new ContentValues();
		row.put("query", "game");
		row.put("searchDate", 1L);
		// insertOrThrow makes a missing table or column fail here, instead of returning -1
		// unnoticed.
		db.insertOrThrow("logquicksearch", null, row);
		db.close();
		assertEquals(1, searchLogRows());

		// The count of 0 that follows is read with the same SELECT, so it also proves the table
		// still exists.
		app.dropDatabase();
		assertEquals(0, searchLogRows());
	}

	@Test
	public void showToastReusesOneToastAndStaysQuietWithTheScreenOff() {
		app.showToast("first", Toast.LENGTH_SHORT);
		Toast toast = ShadowToast.getLatestToast();
		app.showToast("second", Toast.LENGTH_LONG);
		// The same Toast object, now holding the second text and duration, shows that showToast
		// updates one instance rather than creating a new one.
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("second", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		// Each show counts, so two calls give 2 even though only one Toast exists.
		assertEquals(2, ShadowToast.shownToastCount());

		// With the PowerManager reporting the screen as not interactive, the third call must leave
		// the count at 2.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		app.showToast("third", Toast.LENGTH_SHORT);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	private SQLiteDatabase searchLog() {
		// Opens the file by its exact name; a renamed database would make this open fail.
		return SQLiteDatabase.openDatabase(app.getDatabasePath("sstube_serach.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** Throws when the table is missing. */
	private int searchLogRows() {
		SQLiteDatabase db = searchLog();
		// Naming both columns makes a schema change break the helper, not just a missing table.
		Cursor cursor = db.rawQuery("SELECT query, searchDate FROM logquicksearch", null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
}

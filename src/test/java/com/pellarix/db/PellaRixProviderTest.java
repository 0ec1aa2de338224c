/*
 * Exercises PellaRixProvider through the ContentResolver. It inserts rows under FORMS_URI, reads
 * them all or by id, sorted, and deletes one or all. It then runs the helper's upgrade step and
 * inserts again. Last, it checks that unknown paths and a row without a device id are refused with
 * IllegalArgumentException.
 */
package com.pellarix.db;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PellaRixProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * A complete row, with every column set; all values are text except the timestamp, a long.
	 */
	private static ContentValues row(String lat) {
		ContentValues values = new ContentValues();
		values.put(PellaRixProvider.KEY_INFORMATIO_BDEVICES, "AABBCCDDEEFF");
		values.put(PellaRixProvider.KEY_INFORMATIO_LAT, lat);
		values.put(PellaRixProvider.KEY_INFORMATIO_LNG, "13.25");
		values.put(PellaRixProvider.KEY_INFORMATIO_DEVICEID, "356938035643809");
		values.put(PellaRixProvider.KEY_INFORMATIO_TEMPERATURE, "31");
		values.put(PellaRixProvider.KEY_INFORMATIO_SIGNALSTRENGTH, "3");
		values.put(PellaRixProvider.KEY_INFORMATIO_CHARGESTATE, "2");
		values.put(PellaRixProvider.KEY_INFORMATIO_AZIMUTH, "123.5");
		values.put(PellaRixProvider.KEY_INFORMATIO_AX, "1.5");
		values.put(PellaRixProvider.KEY_INFORMATIO_AY, "2.25");
		values.put(PellaRixProvider.KEY_INFORMATIO_AZ, "9.75");
		values.put(PellaRixProvider.KEY_INFORMATIO_TIMESTAMP, 1766100000000L);
		values.put(PellaRixProvider.KEY_INFORMATIO_SELFBT, "001122AABBCC");
		return values;
	}

	private int count(Uri uri) {
		// try-with-resources closes the cursor after its count is read.
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void rowsAreInsertedQueriedAndDeleted() {
		Uri first = resolver.insert(PellaRixMetaData.FORMS_URI, row("52.5"));
		Uri second = resolver.insert(PellaRixMetaData.FORMS_URI, row("48.125"));
		// insert returns FORMS_URI with the new row id appended.
		assertEquals(PellaRixMetaData.FORMS_URI + "/" + ContentUris.parseId(first), first.toString());
		// Ids grow with each insert, so the second row has the larger id.
		assertTrue(ContentUris.parseId(second) > ContentUris.parseId(first));
		assertEquals(2, count(PellaRixMetaData.FORMS_URI));
		// Sorting DESC on the id puts the second insert, lat 48.125, first.
		try (Cursor newestFirst = resolver.query(PellaRixMetaData.FORMS_URI, null, null, null,
				PellaRixProvider.KEY_INFORMATIO_ID + " DESC")) {
			assertEquals("48.125", newestFirst.getString(newestFirst.getColumnIndexOrThrow(PellaRixProvider.KEY_INFORMATIO_LAT)));
		}

		// A URI ending in an id selects only that row.
		try (Cursor one = resolver.query(second, null, null, null, null)) {
			assertEquals(1, one.getCount());
			assertEquals("48.125", one.getString(one.getColumnIndexOrThrow(PellaRixProvider.KEY_INFORMATIO_LAT)));
		}

		// Deleting by id removes one row. Deleting the collection URI then removes all that
		// remain, here the single row left.
		assertEquals(1, resolver.delete(first, null, null));
		assertEquals(1, count(PellaRixMetaData.FORMS_URI));
		assertEquals(1, resolver.delete(PellaRixMetaData.FORMS_URI, null, null));
		assertEquals(0, count(PellaRixMetaData.FORMS_URI));
	}

	@Test
	public void anUpgradedDatabaseTakesNewRows() throws Exception {
		// setupContentProvider returns the provider instance itself, which is needed to reach its
		// helper.
		PellaRixProvider provider = Robolectric.setupContentProvider(PellaRixProvider.class, PellaRixMetaData.AUTHORITY);
		// DBHelper is private, so it is read by reflection.
		Field helperField = PellaRixProvider.class.getDeclaredField("DBHelper");
		helperField.setAccessible(true);
		SQLiteOpenHelper helper = (SQLiteOpenHelper) helperField.get(provider);
		// Runs the upgrade step from version 1 to 2 on the live database. The insert after it
		// shows that the resulting table takes full rows.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertNotNull(resolver.insert(PellaRixMetaData.FORMS_URI, row("52.5")));
		assertEquals(1, count(PellaRixMetaData.FORMS_URI));
	}

	@Test
	public void unknownUrisAndIncompleteRowsAreRefused() {
		// Same authority, but the path "other" matches no pattern.
		Uri unknown = Uri.withAppendedPath(Uri.parse("content://" + PellaRixMetaData.AUTHORITY), "other");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, row("52.5")));

		ContentValues incomplete = row("52.5");
		// Without the device id the insert throws, and nothing is stored.
		incomplete.remove(PellaRixProvider.KEY_INFORMATIO_DEVICEID);
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(PellaRixMetaData.FORMS_URI, incomplete));
		assertEquals(0, count(PellaRixMetaData.FORMS_URI));
	}
}

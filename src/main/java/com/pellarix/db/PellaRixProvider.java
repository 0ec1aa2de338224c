/*
 * Serves one SQLite table of location and sensor records through content URIs under
 * PellaRixMetaData.AUTHORITY. formsuri addresses all rows, and formsuri/<id> addresses one row.
 * onCreate only builds the GeoreporterDBHelper. query, insert and delete then open the database
 * through it, which creates the table on first use. insert and delete notify the content resolver,
 * and query registers its cursor on the request URI so observers can react. Each insert also
 * leaves its resulting id in the static mLocationID.
 */
package com.pellarix.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class PellaRixProvider extends ContentProvider
{
	// used for the UriMacher
	private static final int FORMS_LIST = 1;
	private static final int FORMS_ONE = 2;

	
	/**
	 * Raising DATABASE_VERSION makes the helper's onUpgrade drop the table, losing every stored
	 * row.
	 */
	private static final String DATABASE_NAME = "IDINGTRACKERINFO";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE_FORM_INFO = "formstabel";
	// publicly available keys
	public static final String KEY_INFORMATIO_ID ="information_id";
	/**
	 * Each key is a column name and must match both the create statement and the projection map
	 * below.
	 */
	public static final String KEY_INFORMATIO_BDEVICES ="information_bdevices";
	public static final String KEY_INFORMATIO_LAT ="information_lat";
	public static final String KEY_INFORMATIO_LNG ="information_lng";
	public static final String KEY_INFORMATIO_DEVICEID ="information_deviceid";
	public static final String KEY_INFORMATIO_TEMPERATURE ="information_temperature";
	public static final String KEY_INFORMATIO_TIMESTAMP ="information_timestamp";
	public static final String KEY_INFORMATIO_SIGNALSTRENGTH ="information_singalStrength";
	public static final String KEY_INFORMATIO_CHARGESTATE ="information_chargeState";
	public static final String KEY_INFORMATIO_AZIMUTH ="information_azimuth";
	public static final String KEY_INFORMATIO_AX ="information_ax";
	public static final String KEY_INFORMATIO_AY ="information_ay";	
	public static final String KEY_INFORMATIO_AZ ="information_az";
	public static final String KEY_INFORMATIO_SELFBT ="information_selfbt";

	

	/**
	 * Reset to -1 at the start of every insert, then set to the db.insert result: the new id, or
	 * -1 on failure. An unmatched URI leaves it at -1. Being static, it is shared by every
	 * instance in the process.
	 */
	static public long mLocationID = -1;
	
	private static final UriMatcher uriMatcher;
	// projection map used to select columns from the database
	private static final HashMap<String, String> sFormsProjectionMap;
	// used to access the database
	private GeoreporterDBHelper DBHelper;
	// prepare the UriMatcher
	static
	{
		// Unregistered URIs match as NO_MATCH and reach the throwing default branches. The #
		// wildcard accepts only digits, so formsuri/abc does not match.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PellaRixMetaData.AUTHORITY, "formsuri", FORMS_LIST);
		uriMatcher.addURI(PellaRixMetaData.AUTHORITY, "formsuri/#", FORMS_ONE);
		
		
		
		// Create and initialize projection map for all columns
		sFormsProjectionMap = new HashMap<String, String>();
		
		// Each column maps to itself. With a map set, SQLiteQueryBuilder expands a null projection
		// to all these columns and rejects requested columns that are absent from it.
		sFormsProjectionMap.put(KEY_INFORMATIO_ID, KEY_INFORMATIO_ID);
		sFormsProjectionMap.put(KEY_INFORMATIO_BDEVICES, KEY_INFORMATIO_BDEVICES);
		sFormsProjectionMap.put(KEY_INFORMATIO_LAT, KEY_INFORMATIO_LAT);
		sFormsProjectionMap.put(KEY_INFORMATIO_LNG, KEY_INFORMATIO_LNG);
		sFormsProjectionMap.put(KEY_INFORMATIO_DEVICEID, KEY_INFORMATIO_DEVICEID);
		sFormsProjectionMap.put(KEY_INFORMATIO_TEMPERATURE, KEY_INFORMATIO_TEMPERATURE);
		sFormsProjectionMap.put(KEY_INFORMATIO_SIGNALSTRENGTH, KEY_INFORMATIO_SIGNALSTRENGTH);

		sFormsProjectionMap.put(KEY_INFORMATIO_CHARGESTATE, KEY_INFORMATIO_CHARGESTATE);
		sFormsProjectionMap.put(KEY_INFORMATIO_AZIMUTH, KEY_INFORMATIO_AZIMUTH);
		sFormsProjectionMap.put(KEY_INFORMATIO_AX, KEY_INFORMATIO_AX);
		sFormsProjectionMap.put(KEY_INFORMATIO_AY, KEY_INFORMATIO_AY);
		sFormsProjectionMap.put(KEY_INFORMATIO_AZ, KEY_INFORMATIO_AZ);
		sFormsProjectionMap.put(KEY_INFORMATIO_TIMESTAMP, KEY_INFORMATIO_TIMESTAMP);
		sFormsProjectionMap.put(KEY_INFORMATIO_SELFBT, KEY_INFORMATIO_SELFBT);

	
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs)
	{
		// Holds the number of deleted rows, as returned by db.delete.
		int count;
		// Open a read / write database to support the transaction.
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		
		switch (uriMatcher.match(uri))
		{
		case FORMS_LIST:
			// Delete all records that match the selection criteria.
			count = db.delete(DATABASE_TABLE_FORM_INFO, where, whereArgs);
			break;
		case FORMS_ONE:
			// Delete a specific record.
			String rowId = uri.getPathSegments().get(1);
			count = db.delete(DATABASE_TABLE_FORM_INFO, KEY_INFORMATIO_ID
					+ " = " + rowId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// Sent on the request URI even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		// Gives no MIME type for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues)
	{
		
		
		// Insert the values into the table
		mLocationID = -1;
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		int match = uriMatcher.match(uri);
		switch (match)
		{
		case FORMS_LIST:
			// Every column except the id is NOT NULL, so contentValues must supply them all.
			// db.insert returns -1 when it cannot insert the row.
			long rowId = db.insert(DATABASE_TABLE_FORM_INFO, null,
					contentValues);
			mLocationID = rowId;
			if (rowId > 0)
			{
				// create uri and return
				Uri insertUri = ContentUris.withAppendedId(
						PellaRixMetaData.FORMS_URI, rowId);
				getContext().getContentResolver()
						.notifyChange(insertUri, null);
				return insertUri;

			}
			break;

		}

		throw new IllegalArgumentException("[Insert](02)Unknown URI: " + uri);

	}

	// Provides access to a database.
	private static class GeoreporterDBHelper extends SQLiteOpenHelper
	{
		/**
		 * The id autoincrements. All other columns are NOT NULL and stored as text, except
		 * timestamp, which is declared long.
		 */
		private static final String DATABASE_CREATE_TABLEINFO = "create table "
				+ DATABASE_TABLE_FORM_INFO
				+ " ("
				+ KEY_INFORMATIO_ID			+ " integer primary key autoincrement,"
				+ KEY_INFORMATIO_BDEVICES
				+ " text not null, "
				+ KEY_INFORMATIO_LAT
				+ " text not null ,"
				+ KEY_INFORMATIO_LNG
				+ " text not null ,"
				+ KEY_INFORMATIO_DEVICEID
				+ " text not null ,"
				+ KEY_INFORMATIO_TEMPERATURE
				+ " text not null ,"
				+ KEY_INFORMATIO_SIGNALSTRENGTH
				+ " text not null ,"
				+ KEY_INFORMATIO_CHARGESTATE
				+ " text not null ,"
				+ KEY_INFORMATIO_AZIMUTH
				+ " text not null ,"
				+ KEY_INFORMATIO_AX
				+ " text not null ,"
				+ KEY_INFORMATIO_AY
				+ " text not null ,"
				+ KEY_INFORMATIO_AZ
				+ " text not null ,"
				+ KEY_INFORMATIO_TIMESTAMP
				+ " long not null ,"
				+ KEY_INFORMATIO_SELFBT
				+ " text not null"
				+ ");";

		
		public GeoreporterDBHelper(Context context)
		{
			// Passing null uses the default cursor factory. The database is not opened until first
			// requested.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE_TABLEINFO);
		}

		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Drops the table and its rows, then creates it anew.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FORM_INFO);
			// Reuses the create statement, so the rebuilt table is always the current schema.
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate()
	{
		// Only constructs the helper. The table is created by GeoreporterDBHelper.onCreate on the
		// first getWritableDatabase or getReadableDatabase call.
		DBHelper = new GeoreporterDBHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		// Construct a query builder object
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		
		// Validate the requested uri
		int match = uriMatcher.match(uri);
		switch (match)
		{
		case FORMS_LIST:
			sqlBuilder.setTables(DATABASE_TABLE_FORM_INFO);
			sqlBuilder.setProjectionMap(sFormsProjectionMap);
			break;
		case FORMS_ONE:
			sqlBuilder.setTables(DATABASE_TABLE_FORM_INFO);
			sqlBuilder.setProjectionMap(sFormsProjectionMap);
			// to return one object
			String rowId = uri.getPathSegments().get(1);
			// appendWhere restricts the result to the id from the path. The builder ANDs it with
			// any caller selection.
			sqlBuilder.appendWhere(KEY_INFORMATIO_ID + " = " + rowId);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// get a database and run the query
		SQLiteDatabase readableDB = DBHelper.getReadableDatabase();

		// No grouping or having clause is applied.
		Cursor rCursor = sqlBuilder.query(
				readableDB, projection, selection, selectionArgs, null, null, sortOrder);		
		
		// attach the current content resolver and return the cursor
		rCursor.setNotificationUri(getContext().getContentResolver(), uri);
		if((rCursor!=null) && (rCursor.getColumnCount()>0))
		{
			// The cursor is returned already on its first row. A caller that loops with moveToNext
			// from here skips that row.
			rCursor.moveToFirst();
		}
		return rCursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String where,
			String[] whereArgs)
	{
		// Changes no rows and always reports zero updated.
		return 0;  
	}
}

package com.pellarix.db;

import android.net.Uri;

public class PellaRixMetaData
{
	/**
	 * Has to match the authority the provider is registered under, or the URIs built from it will
	 * not resolve.
	 */
	public static final String AUTHORITY = "com.pellarix.db.idingtrackerprovider"; 
	// uri referencing all rows in the forms table.
	public static final Uri FORMS_URI = Uri.parse("content://" + AUTHORITY
			+ "/formsuri");
	
	

}

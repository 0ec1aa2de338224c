package com.pellarix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and saved ids, kept in the SharedPreferences file of the given name.
 */
public class Preferences {
	private SharedPreferences mSharedPreferences;

	public Preferences(Context context, String name)
	{
		mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getValueFromPreference(String key, boolean defValue)
	{
		return mSharedPreferences.getBoolean(key, defValue);
	}

	public String getValueFromPreference(String key, String defValue)
	{
		return mSharedPreferences.getString(key, defValue);
	}

	public void saveValueIntoPreference(String key, String value)
	{
		mSharedPreferences.edit().putString(key, value).commit();
	}
}

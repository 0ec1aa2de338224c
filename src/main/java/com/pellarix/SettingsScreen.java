package com.pellarix;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * One check box for each preference that the app reads, stored in the file that
 * Preferences(this, getPackageName()) reads.
 */
public class SettingsScreen extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(getPackageName());
		addPreferencesFromResource(R.xml.settings);
	}
}

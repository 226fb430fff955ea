package de.melribex.computer.braker;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class preferences extends PreferenceActivity {
	//Zeigt die Einstellungen (layout, sounds, isacceleration, highscore_enabled, highscore_name)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

/*
 * Shows the preference screen from R.xml.settings and, whenever the "reset" preference changes,
 * restores the bundled gesture templates for the hand chosen by the "grip" preference. Grip true
 * maps to "right" and false to "left". The listener is registered in onCreate and removed in
 * onDestroy, so it reacts only while this screen exists.
 */
package in.co.drarotro.cricketacademy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import in.co.drarotro.t2gesturecricket.dtw.GestureLibrary;

public class SettingsActivity extends PreferenceActivity
{

	private boolean grip;
	private String handed;
	private SharedPreferences.OnSharedPreferenceChangeListener mListener = new SharedPreferences.OnSharedPreferenceChangeListener()
			{
		// Runs for any change to "reset", whatever its new value; if copyAll returns false, reset
		// keeps its value and no toast appears.
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
		{
			if(key.equals("reset"))
			{
				// Read again here, because grip may have changed since the screen opened.
				handed = sharedPreferences.getBoolean("grip", true) ? "right" : "left";
				if(GestureLibrary.copyAll(SettingsActivity.this, handed))
				{
					// The listener is detached while reset is written back to false, because that
					// write would otherwise call this method again and repeat the copy.
					sharedPrefs.unregisterOnSharedPreferenceChangeListener(mListener);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean("reset", false);
					editor.commit();
					sharedPrefs.registerOnSharedPreferenceChangeListener(mListener);
					Toast.makeText(SettingsActivity.this, "Done restoring ...", Toast.LENGTH_LONG).show();
				}
			}
		}		
			};
	private SharedPreferences sharedPrefs;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefs.registerOnSharedPreferenceChangeListener(mListener);
		// The grip preference must already exist when this screen opens; without it onCreate
		// throws.
		if(sharedPrefs.contains("grip"))
		{
			grip = sharedPrefs.getBoolean("grip", true);
			handed = (grip == true) ? "right" : "left";
		}
		else
			throw new RuntimeException("Shared Preferences Missing ...");
	}
    
	public void onDestroy()
	{
		super.onDestroy();
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(mListener);
	}
}

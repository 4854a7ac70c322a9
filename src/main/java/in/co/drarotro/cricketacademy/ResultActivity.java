/*
 * Shows the results of a round. It decodes a Task from the "RESULT" intent extra, lists the Task's
 * elements through a ResultAdapter, and offers home and quit buttons. Two banner ads and an
 * interstitial start loading in onCreate. The banners are resumed, paused and destroyed along with
 * the activity, and the interstitial is shown on quit or back once it has loaded. initSettings
 * must run before the toast check at the end of onCreate, because it sets that flag.
 */
package in.co.drarotro.cricketacademy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import in.co.drarotro.t2gesturecricket.util.ResultAdapter;
import in.co.drarotro.t2gesturecricket.util.Task;

public class ResultActivity extends Activity {
	
	private InterstitialAd interstitial;
	private AdView adViewTop, adViewBottom;
	private Handler handler = new Handler();
	/**
	 * Set by initSettings from the "toast" preference; when true, onCreate ends by showing a long
	 * summary toast.
	 */
	private boolean toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		// Look up the AdView as a resource and load a request.
		adViewTop = (AdView) this.findViewById(R.id.adViewTop);
		AdRequest adRequestTop = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("3EAE58F654D32D47")
		.build();    		
		adViewTop.loadAd(adRequestTop);
		
		adViewBottom = (AdView) this.findViewById(R.id.adViewBottom);
		AdRequest adRequestBottom = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("3EAE58F654D32D47")
		.build();    		
		adViewBottom.loadAd(adRequestBottom);
        
        // Create the interstitial.
    	interstitial = new InterstitialAd(this);
    	interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

    	// Create ad request.
    	AdRequest iRequest = new AdRequest.Builder().build();

    	// Begin loading your interstitial.
    	interstitial.loadAd(iRequest);   
	        
        // Throws a RuntimeException if the "toast" or "grip" key is absent, which aborts onCreate
        // before the list and buttons are set up.
        initSettings();
        
        // The extra is parsed as JSON into a Task, and each of its elements becomes one list row
        // using the entry_result layout.
        Task task = Task.fromJson(getIntent().getStringExtra("RESULT"));
        ResultAdapter adapter = new ResultAdapter(this, R.layout.entry_result, task.getElements());
		ListView list = (ListView) findViewById(R.id.resultSet);
		list.setAdapter(adapter);
		
		Button home = (Button) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ResultActivity.this, EntryActivity.class);
				// CLEAR_TOP reuses an EntryActivity already in the back stack and drops the
				// activities above it, so going home does not stack a new copy; finish then closes
				// this screen.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ResultActivity.this.startActivity(i);
				ResultActivity.this.finish();				
			}
		});
		
		Button quit = (Button) findViewById(R.id.quit);
		quit.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// When the ad is ready, show it and exit the app 4000 ms after posting, while the
				// interstitial covers the screen. If no ad has loaded, exit at once.
				boolean ad = interstitial.isLoaded();
				// isLoaded is read once so the delay and the show call agree: loaded gives 4000
				// ms, not loaded gives 0, which still runs on a later handler turn.
				handler.postDelayed(new Runnable() {

			        public void run() {
			        	ResultActivity.this.finish();
			        	moveTaskToBack (true);
			        	System.exit(0);
			        }
			    }, ad ? 4000 : 0);

				if (ad)
					interstitial.show();
			}
		});
		
		if (toast == true) {
			Toast.makeText(this, "Round Summary: shot requested, shot played, accuracy and power with which the shot was played", Toast.LENGTH_LONG).show();
		}
	}
	
    @Override
	public void onBackPressed() {
    	// The interstitial is shown first, then the default back handling finishes this activity
    	// beneath it.
    	if (interstitial.isLoaded()) {
    		interstitial.show();
    	}
    	super.onBackPressed();
    }	
	
    @Override
	public void onResume() {
		super.onResume();
		if (adViewTop != null) {
			adViewTop.resume();
		}
		if (adViewBottom != null) {
			adViewBottom.resume();
		}
	}
	
	@Override
	public void onPause() {
		if (adViewTop != null) {
			adViewTop.pause();
		}
		if (adViewBottom != null) {
			adViewBottom.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if (adViewTop != null) {
			adViewTop.destroy();
		}
		if (adViewBottom != null) {
			adViewBottom.destroy();
		}
		super.onDestroy();
	}
	
	private void initSettings() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Because both keys must exist, the default of true passed to getBoolean below is never
        // used.
        if (!sharedPrefs.contains("toast") ||
        	!sharedPrefs.contains("grip")) {
        	throw new RuntimeException("Shared Preferences Missing ...");
        }
        toast = sharedPrefs.getBoolean("toast", true);
	}	
    
}

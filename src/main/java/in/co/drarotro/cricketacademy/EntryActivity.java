/*
 * Home screen that loads two banner ads and an interstitial, writes default preferences on first
 * launch, and loops animations on five icons. Taps route to evaluation (GestureActivity in eval
 * mode, started for a result), training (CopyBookActivity), an external rating link, settings and
 * help. Any "RESULT" string that comes back is toasted when toasts are enabled. Preferences are
 * reread on every resume. The interstitial is shown on back press only if it has finished loading.
 */
package in.co.drarotro.cricketacademy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import in.co.drarotro.t2gesturecricket.dtw.GestureLibrary;

public class EntryActivity extends Activity {

	private AdView adViewTop, adViewBottom;

	private boolean toast;

	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry);

		// Look up the AdView as a resource and load a request.
		adViewTop = (AdView) this.findViewById(R.id.adViewTop);
		AdRequest adRequestTop = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adViewTop.loadAd(adRequestTop);

		// Look up the AdView as a resource and load a request.
		adViewBottom = (AdView) this.findViewById(R.id.adViewBottom);
		AdRequest adRequestBottom = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adViewBottom.loadAd(adRequestBottom);

		// Loaded here so it has time to be ready by the time the user presses back; onBackPressed
		// checks isLoaded before showing it.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest iRequest = new AdRequest.Builder().build();
		interstitial.loadAd(iRequest);

		// oneTimeSetUp must come first. On a first launch the keys that initSettings requires do
		// not exist yet, and initSettings would throw.
		oneTimeSetUp();
		initSettings();
		if (toast)
			Toast.makeText(this, R.string.entryMessage, Toast.LENGTH_LONG)
					.show();
		ImageView evalV = (ImageView) findViewById(R.id.evalAnim);
		AnimationDrawable evalAnim = (AnimationDrawable) evalV.getBackground();
		// setOneShot(false) makes each icon animation loop continuously rather than stop after its
		// last frame.
		evalAnim.setOneShot(false);
		evalAnim.start();

		ImageView helpV = (ImageView) findViewById(R.id.help);
		AnimationDrawable helpAnim = (AnimationDrawable) helpV.getBackground();
		helpAnim.setOneShot(false);
		helpAnim.start();

		ImageView ratingV = (ImageView) findViewById(R.id.rating);
		AnimationDrawable ratingAnim = (AnimationDrawable) ratingV
				.getBackground();
		ratingAnim.setOneShot(false);
		ratingAnim.start();

		ImageView settingsV = (ImageView) findViewById(R.id.settings);
		AnimationDrawable settingsAnim = (AnimationDrawable) settingsV
				.getBackground();
		settingsAnim.setOneShot(false);
		settingsAnim.start();

		ImageView trainV = (ImageView) findViewById(R.id.trainAnim);
		AnimationDrawable trainAnim = (AnimationDrawable) trainV.getBackground();
		trainAnim.setOneShot(false);
		trainAnim.start();

		LinearLayout eval = (LinearLayout) findViewById(R.id.eval);
		LinearLayout train = (LinearLayout) findViewById(R.id.train);

		eval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EntryActivity.this, GestureActivity.class);
				i.putExtra(EntryActivity.this.getString(R.string.mode),
						EntryActivity.this.getString(R.string.eval));
				// Request code 0. onActivityResult ignores the request code and only looks at the
				// returned data.
				startActivityForResult(i, 0);
			}

		});

		train.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EntryActivity.this,
						CopyBookActivity.class);
				startActivity(i);
			}

		});

		ratingV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link)));
				startActivity(i);
			}

		});

		settingsV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EntryActivity.this, SettingsActivity.class);
				startActivity(i);
			}

		});
		
		helpV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EntryActivity.this, HelpActivity.class);
				startActivity(i);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the child activity finishes without setResult. Eval mode ends that
		// way, because GestureActivity hands its result to ResultActivity instead.
		if ((data != null) && (toast))
			Toast.makeText(this, data.getStringExtra("RESULT"),
					Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.entry, menu);
		return true;
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		// Rereading the preference here picks up a toast setting that was changed while this
		// screen was in the background.
		initSettings();
		if (adViewTop != null) {
			adViewTop.resume();
		}
		if (adViewBottom != null) {
			adViewBottom.resume();
		}
	}

	/** Called when leaving the activity */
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

	/** Called before the activity is destroyed */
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
	
	/** Fire interstitial on back press */
	@Override
	public void onBackPressed() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		// If the interstitial has not loaded yet, back simply leaves without an ad; otherwise the
		// ad is shown just before this activity finishes.
		super.onBackPressed();
	}

	private void oneTimeSetUp() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The && short-circuits, so copyAll is attempted only while "init" is absent. Defaults are
		// written only if copyAll returns true; when it returns false nothing is stored and the
		// next launch tries again.
		if ((!sharedPrefs.contains("init")) && (GestureLibrary.copyAll(this))) {
			// initialize preference
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("init", true);
			editor.putBoolean("toast", true);
			editor.putBoolean("grip", true);
			// Numeric settings are stored as strings. GestureActivity parses them with
			// Integer.parseInt and uses the two durations as millisecond delays.
			editor.putString("bowls", "5");
			editor.putString("stanceDuration", "3000");
			editor.putString("shotDuration", "1000");
			// commit writes to disk before returning, so the initSettings call that follows in
			// onCreate finds the keys.
			editor.commit();
		}
	}

	private void initSettings() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Instead of falling back to defaults, a missing key is treated as a fatal setup error.
		if (!sharedPrefs.contains("toast") || !sharedPrefs.contains("grip")) {
			throw new RuntimeException("Shared Preferences Missing ...");
		}
		toast = sharedPrefs.getBoolean("toast", true);
	}
}

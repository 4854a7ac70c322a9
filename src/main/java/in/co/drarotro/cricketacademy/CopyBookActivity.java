/*
 * Shows a grid of shots built by ShotAdapter. Tapping a cell replays that cell's frame animation
 * once. Long-pressing a cell opens GestureActivity in record mode for the shot at the same index
 * in Constants.rawFiles. The text that activity returns is toasted when the toast preference is
 * on.
 */
package in.co.drarotro.cricketacademy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import in.co.drarotro.t2gesturecricket.util.Constants;
import in.co.drarotro.t2gesturecricket.util.ShotAdapter;

public class CopyBookActivity extends Activity {

	private ShotAdapter adapter;
	private boolean toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copy_book);
		GridView gridView = (GridView) findViewById(R.id.shots);
		adapter = new ShotAdapter(this);
		gridView.setAdapter(adapter);
		// initSettings must run before the toast check below, because it is what loads the toast
		// flag. It throws if the "toast" or "grip" key is absent; EntryActivity.oneTimeSetUp
		// writes both keys.
		initSettings();

		if (toast)
			Toast.makeText(this, R.string.longPress, Toast.LENGTH_LONG).show();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView imageView = (ImageView) view.findViewById(R.id.shot);
				AnimationDrawable animation = (AnimationDrawable) imageView
						.getBackground();
				// Stopping before starting restarts the animation from its first frame, even when
				// an earlier tap left it running or finished.
				animation.setOneShot(true);
				animation.stop();
				animation.start();
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(CopyBookActivity.this,
						GestureActivity.class);
				i.putExtra(CopyBookActivity.this.getString(R.string.mode),
						CopyBookActivity.this.getString(R.string.record));
				// The tapped grid position is used directly as the index into Constants.rawFiles,
				// so the shot recorded is the name at that same index.
				i.putExtra(
						CopyBookActivity.this.getString(R.string.shot),
						Constants.rawFiles[position]);
				startActivityForResult(i,1);
				return true;
			}

		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Request code 1 is the one the long-press handler passes. In record mode the "RESULT" extra
	  // is filled by GestureActivity.onExit.
	  if (requestCode == 1) {
	     if(resultCode == RESULT_OK){      
	         String result = data.getStringExtra("RESULT");       
	         if(toast) Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	     }
	     if (resultCode == RESULT_CANCELED) {    
	         if(toast) Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
	     }
	  }
	}

	private void initSettings() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (!sharedPrefs.contains("toast") || !sharedPrefs.contains("grip")) {
			throw new RuntimeException("Shared Preferences Missing ...");
		}
		toast = sharedPrefs.getBoolean("toast", true);
	}
}

/*
 * Captures a batting gesture from the accelerometer and either stores it or scores it. Touching
 * the bat button sends GRAB and DROP events to an FSM, and delayed runnables send RUNUP_DELAY and
 * STROKEPLAY_DELAY. The public on* methods start and stop the sensor, time the run-up and the
 * stroke, record samples into a Gesture, and trigger EVAL_DELAY, then GRAB, DROP or DONE. In
 * record mode one gesture is saved under the given shot name in a per-grip library, and "SAVED" is
 * returned to the caller. In eval mode each ball is matched against that library and rated for
 * power and accuracy into a Task; after the configured number of balls, the Task's JSON goes to
 * ResultActivity.
 */
package in.co.drarotro.cricketacademy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.co.drarotro.t2gesturecricket.dtw.Gesture;
import in.co.drarotro.t2gesturecricket.dtw.GestureLibrary;
import in.co.drarotro.t2gesturecricket.dtw.Match;
import in.co.drarotro.t2gesturecricket.util.Constants;
import in.co.drarotro.t2gesturecricket.util.FSM;
import in.co.drarotro.t2gesturecricket.util.FlowContext;
import in.co.drarotro.t2gesturecricket.util.SoundPoolManager;
import in.co.drarotro.t2gesturecricket.util.Task;

public class GestureActivity extends Activity implements SensorEventListener,
		View.OnTouchListener {

	/**
	 * This activity has 2 modes: One is for evaluating the gestures Other is
	 * for storing the gestures
	 */

	private SoundPoolManager soundMgr;
	private SensorManager sensorManager;
	private Gesture gesture;
	private boolean recording;
	/**
	 * Nanosecond start of the current recording, subtracted from every event timestamp so samples
	 * are offsets from the start of the stroke.
	 */
	private long timestamp;

	// Handler and Runnables

	private Handler handler = new Handler();

	/**
	 * onReady posts this after runUpDuration ms. onTouch cancels it if the bat is released during
	 * READY, and onDestroy cancels it too.
	 */
	private Runnable runUpDelay = new Runnable() {
		@Override
		public void run() {
			flow.trigger(FSM.Events.RUNUP_DELAY, flowCtx);
		}
	};

	private Runnable strokePlayDelay = new Runnable() {
		@Override
		public void run() {
			flow.trigger(FSM.Events.STROKEPLAY_DELAY, flowCtx);
		}
	};

	/**
	 * grabbed tracks whether the bat button is held right now, and decides whether the next ball
	 * starts with GRAB or DROP. readied becomes true in onReady, so onNotReady stops the countdown
	 * sound only once it has started.
	 */
	private boolean grabbed = false, toast, grip, readied;

	private String result = new String();

	private FSM flow;
	private FlowContext<GestureActivity> flowCtx;

	private String handed, shot;

	private AdView adViewTop, adViewBottom;

	// Shared Preference values
	private int bowls, rotation;

	/**
	 * accel sums |x|+|y|+|z| over sensor events; power is that sum divided by timeSlices, the
	 * number of events. execution is the raw match cost, and cost is the same value per sample.
	 */
	private double accel, power, cost, execution;

	/**
	 * bowlCounter is the Task slot of the current ball, counting from 0; the session ends when it
	 * reaches bowls.
	 */
	private int bowlCounter = 0, timeSlices;

	private Task task;

	// Eval mode specific variables

	private String mode, shotPlayed;

	private static final int NEXT_BALL = 1;

	private int runUpDuration, shotPlayDuration;

	private GestureLibrary library;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture);

		/* Look up the AdView as a resource and load a request. */
		adViewTop = (AdView) this.findViewById(R.id.adViewTop);
		adViewBottom = (AdView) this.findViewById(R.id.adViewBottom);
		AdRequest adRequestTop = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		AdRequest adRequestBottom = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adViewTop.loadAd(adRequestTop);
		adViewBottom.loadAd(adRequestBottom);

		initSettings();

		if (toast)
			Toast.makeText(this, R.string.touchToHold, Toast.LENGTH_LONG)
					.show();
		// Get Sensor
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The display rotation is read once; onSensorChanged uses it to rotate device axes into a
		// common frame.
		rotation = wm.getDefaultDisplay().getRotation();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		flow = new FSM();
		flowCtx = new FlowContext<GestureActivity>(this);
		flow.start(flowCtx);
		soundMgr = SoundPoolManager.getInstance(this);

		ImageButton btn = (ImageButton) findViewById(R.id.bat);
		btn.setOnTouchListener(this);

		mode = getIntent().getStringExtra(this.getString(R.string.mode));

		// mode comes from the launching intent: record carries a shot name, and any other mode
		// sets up a Task and a library. task and library therefore stay null in record mode.
		if (mode.equals(this.getString(R.string.record))) {
			shot = getIntent().getStringExtra(this.getString(R.string.shot));
		} else {
			// The Task is sized by the bowls preference, and the NEXT_BALL dialog asks for its
			// first shot.
			task = new Task(bowls);
			showDialog(NEXT_BALL);

			// The library directory is named after handed ("right" or "left"), so each grip keeps
			// its own set of gestures.
			library = new GestureLibrary(getDir(handed, Context.MODE_PRIVATE),
					true);
		}

	}

	public void onNotReady() {
		discardSensor();
		if (readied)
			soundMgr.stopCountdownSound();
	}

	public void onReady() {
		acquireSensor();
		readied = true;
		// The countdown sound plays while the run-up delay is pending; RUNUP_DELAY fires once
		// runUpDuration ms have passed.
		handler.postDelayed(runUpDelay, runUpDuration);
		soundMgr.play("countdown", 1f, 1, 0, 1.0f);
	}

	public void onBowl() {
		// Samples counted during the run-up are discarded here, so power reflects only the stroke
		// window that follows.
		timeSlices = 0;
		accel = 0;
		power = 0;
		// start recording here
		startRecording();

		// wait for the shot duration and then stop recording(Handler)
		handler.postDelayed(strokePlayDelay, shotPlayDuration);
		soundMgr.play("beep", 1f, 1, 0, 1.0f);
	}

	public void onShotComplete() {
		stopRecording();
		int eval = 0;
		soundMgr.play("bat", 1f, 1, 0, 1.0f);
		if (mode.equals("RECORD")) {
			library = new GestureLibrary(getDir(handed, Context.MODE_PRIVATE),
					false);
			library.saveGesture(shot, gesture);
			result = "SAVED";
		} else {

			// findIndex turns the matched gesture name into its position in Constants.rawFiles.
			// That same index is used for Constants.shots and Constants.type.
			Match match = library.findClostestMatch(gesture);
			eval = findIndex(match.getName());
			shotPlayed = Constants.shots[eval];

			execution = match.getCost();
			result = shotPlayed + "(" + execution + ")";

			// Match cost per sensor sample. For example, a cost of 12 over 4 samples gives 3.0,
			// which falls between 2.5 and 5, so accuracyRating stays MEDIUM.
			cost = execution / timeSlices;
		}
		flow.trigger(FSM.Events.EVAL_DELAY, flowCtx);
		// Example: 50 events whose |x|+|y|+|z| sums total 1500 give a power of 30. For a TOUCH
		// shot that lies between 25 and 40, so powerRating stays TIMING.
		power = accel / timeSlices;
		if (!mode.equals(this.getString(R.string.record))) {
			// TIMING and MEDIUM are the defaults and stand whenever power or cost falls inside its
			// band.
			int powerRating = Constants.TIMING;
			int accuracyRating = Constants.MEDIUM;
			// power thresholds depend on the shot type
			switch (Constants.type[eval]) {
			case Constants.BLOCK:
				if (power < 15)
					powerRating = Constants.SOFT;
				else if (power > 20)
					powerRating = Constants.EXPLOSIVE;
				break;
			case Constants.TOUCH:
				if (power < 25)
					powerRating = Constants.SOFT;
				else if (power > 40)
					powerRating = Constants.EXPLOSIVE;
				break;
			case Constants.SMASH:
				if (power < 40)
					powerRating = Constants.SOFT;
				else if (power > 60)
					powerRating = Constants.EXPLOSIVE;
				break;
			}
			// The cost thresholds are the same for every shot type; lower per-sample cost means a
			// closer match.
			if (cost < 2.5)
				accuracyRating = Constants.HIGH;
			else if (cost > 5)
				accuracyRating = Constants.LOW;
			// The result is stored at the current slot, and the counter then advances so the next
			// dialog asks for the next ball.
			task.setAtPosition(bowlCounter, shotPlayed, accuracyRating,
					powerRating);
			bowlCounter++;
		}
	}

	public void onShotEvalComplete() {
		// While balls remain, the next-ball dialog is shown on the UI thread. The FSM re-enters
		// with GRAB if the bat is still held, so the player need not release and press again.
		// Record mode, or reaching bowls, sends DONE.
		if (!mode.equals(this.getString(R.string.record))
				&& (bowlCounter != bowls)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(NEXT_BALL);
				}
			});
			if (grabbed)
				flow.trigger(FSM.Events.GRAB, flowCtx);
			else
				flow.trigger(FSM.Events.DROP, flowCtx);
		} else {

			flow.trigger(FSM.Events.DONE, flowCtx);
		}
	}

	public void onExit() {
		if (mode.equals(this.getString(R.string.record))) {
			Intent data = new Intent();
			data.putExtra("RESULT", result);

			// This result reaches CopyBookActivity.onActivityResult under request code 1.
			setResult(RESULT_OK, data);
			super.finish();

		} else {
			Intent data = new Intent(this, ResultActivity.class);
			// No setResult is called on this path, so EntryActivity's onActivityResult receives
			// null data.
			data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			data.putExtra("RESULT", task.toJson());
			startActivity(data);
			super.finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retVal = false;
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			grabbed = false;
			// Releasing during READY, the run-up, aborts the ball and cancels the pending run-up
			// event. A release in any other state only clears grabbed.
			if (flowCtx.getState().equals(FSM.States.READY)) {
				flow.trigger(FSM.Events.DROP, flowCtx);
				handler.removeCallbacks(runUpDelay);
			}
			retVal = true;
			break;
		case MotionEvent.ACTION_DOWN:
			grabbed = true;
			// A press advances the FSM only from NOT_READY; presses in other states just record
			// that the bat is held.
			if (flowCtx.getState().equals(FSM.States.NOT_READY))
				flow.trigger(FSM.Events.GRAB, flowCtx);
			retVal = true;
			break;
		}
		// Returning true consumes ACTION_DOWN, which is what lets the view receive the matching
		// ACTION_UP.
		return retVal;
	}

	/**
	 * Registered in onReady; onNotReady and onDestroy unregister it.
	 */
	private void acquireSensor() {
		// Listen to the accelerometer
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void discardSensor() {
		sensorManager.unregisterListener(this);
	}

	private void startRecording() {
		gesture = new Gesture();
		recording = true;
		// The same clock as SensorEvent.timestamp, so offsets are nanoseconds since this start.
		timestamp = SystemClock.elapsedRealtimeNanos();
	}

	private void stopRecording() {
		recording = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Every event adds to timeSlices and accel, whether or not recording is on. onBowl resets
		// both, so only stroke samples count toward power.
		timeSlices++;
		accel += Math.abs(event.values[0]) + Math.abs(event.values[1])
				+ Math.abs(event.values[2]);

		if (recording && (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)) {
			// The axes are remapped for the screen rotation. Example: a raw sample (1, 2, 9.8) at
			// ROTATION_90 is stored as (2, -1, 9.8).
			switch (rotation) {
			case Surface.ROTATION_0:
				gesture.addProcessedEvent(event.timestamp - timestamp,
						event.values[0], event.values[1], event.values[2]);
				break;
			case Surface.ROTATION_90:
				gesture.addProcessedEvent(event.timestamp - timestamp,
						event.values[1], -event.values[0], event.values[2]);
				break;
			case Surface.ROTATION_180:
				gesture.addProcessedEvent(event.timestamp - timestamp,
						-event.values[0], -event.values[1], event.values[2]);
				break;
			case Surface.ROTATION_270:
				gesture.addProcessedEvent(event.timestamp - timestamp,
						-event.values[1], event.values[0], event.values[2]);
				break;
			}
		}
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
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
		// Leaving mid-ball stops the sensor and the pending run-up and shot events.
		discardSensor();
		handler.removeCallbacksAndMessages(null);
		if (adViewTop != null) {
			adViewTop.destroy();
		}
		if (adViewBottom != null) {
			adViewBottom.destroy();
		}
		super.onDestroy();
	}

	private void initSettings() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (!sharedPrefs.contains("toast") || !sharedPrefs.contains("grip")
				|| !sharedPrefs.contains("bowls")
				|| !sharedPrefs.contains("stanceDuration")
				|| !sharedPrefs.contains("shotDuration")) {
			throw new RuntimeException("Shared Preferences Missing ...");
		}
		toast = sharedPrefs.getBoolean("toast", true);
		grip = sharedPrefs.getBoolean("grip", true);
		// Durations are milliseconds passed to postDelayed, and bowls sets the Task size. A
		// non-numeric stored string makes parseInt throw.
		bowls = Integer.parseInt(sharedPrefs.getString("bowls", "5"));
		runUpDuration = Integer.parseInt(sharedPrefs.getString("stanceDuration",
				"3000"));
		shotPlayDuration = Integer.parseInt(sharedPrefs.getString(
				"shotDuration", "1500"));
		// The grip flag picks the library directory: true gives "right" and false gives "left".
		handed = grip ? "right" : "left";
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		switch (id) {
		case NEXT_BALL:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Play this shot");
			// The message is the Task's requested shot for the current bowlCounter. The dialog
			// cannot be cancelled, so it closes only through Ok.
			builder.setMessage(task.requestedAt(bowlCounter));
			builder.setCancelable(false);
			builder.setPositiveButton("Ok", null);
			AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	private final class OkOnClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

	}

	/**
	 * Linear search of Constants.rawFiles; a name that is not found throws instead of returning a
	 * sentinel.
	 */
	private int findIndex(String name) {
		for (int i = 0; i < Constants.rawFiles.length; i++) {
			if (name.equals(Constants.rawFiles[i]))
				return i;
		}
		throw new NullPointerException("No Matching index");
	}

}

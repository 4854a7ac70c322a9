package in.co.drarotro.cricketacademy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.co.drarotro.t2gesturecricket.util.Task;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Starts the app's screens under Robolectric as the app joins them, and plays balls on the bat. */
final class App {

    private App() {
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that from started last, started with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** EasyFlow runs the game's handlers on its own thread: run the UI thread until done. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether GestureActivity's runnable of that name (runUpDelay, strokePlayDelay) is posted. */
    static boolean pending(GestureActivity activity, String runnable) {
        try {
            return ((Handler) field(activity, "handler")).hasCallbacks((Runnable) field(activity, runnable));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int setting(String key) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(key, null));
    }

    static SensorManager sensors(Activity activity) {
        return (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
    }

    static void touch(Activity activity, int action) {
        if (sensors(activity).getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
            shadowOf(sensors(activity)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        View bat = activity.findViewById(R.id.bat);
        bat.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** One ball with the bat held: the run-up, then the stroke in the shot window. */
    static void ball(GestureActivity activity, float[][] stroke) {
        ball(activity, stroke, false);
    }

    /** One ball; with release, the bat is let go during the shot (the user drops it after the stroke). */
    static void ball(GestureActivity activity, float[][] stroke, boolean release) {
        waitFor(() -> pending(activity, "runUpDelay"));
        idle(setting("stanceDuration"));
        waitFor(() -> pending(activity, "strokePlayDelay"));
        Sensor accelerometer = sensors(activity).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float[] values : stroke)
            shadowOf(sensors(activity)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, values.clone()).build());
        if (release)
            touch(activity, MotionEvent.ACTION_UP);
        idle(setting("shotDuration"));
        waitFor(() -> pending(activity, "runUpDelay") || activity.isFinishing()
                || !shadowOf(sensors(activity)).hasListener(activity));
    }

    /** The x, y, z rows of a stock template (raw resource). */
    static float[][] stroke(int rawId) throws Exception {
        List<float[]> rows = new ArrayList<float[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(rawId)));
        for (String line; (line = in.readLine()) != null;) {
            String[] cols = line.split(",");
            rows.add(new float[] {Float.parseFloat(cols[1]), Float.parseFloat(cols[2]), Float.parseFloat(cols[3])});
        }
        return rows.toArray(new float[0][]);
    }

    /** A stroke far from every stock template. */
    static float[][] far() {
        float[][] stroke = new float[10][];
        Arrays.fill(stroke, new float[] {90, 90, 90});
        return stroke;
    }

    /** The round that a finished GestureActivity hands to ResultActivity. */
    static Task result(GestureActivity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        return Task.fromJson(intent.getStringExtra("RESULT"));
    }

    static String read(java.io.InputStream in) throws Exception {
        return new String(in.readAllBytes(), "UTF-8");
    }
}

/*
 * Plays whole rounds under Robolectric and checks the Task that GestureActivity passes on to
 * ResultActivity. Rounds start from a fresh menu with the number of balls stored as a string. Each
 * ball goes through App.ball, and the requested shot is read from the latest alert dialog. The
 * rest builds a two-ball summary from a hand-made Task and checks its rows, Home, back, and Quit,
 * which is caught through a SecurityManager that turns System.exit into an exception.
 */
package in.co.drarotro.cricketacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;

import com.google.android.gms.ads.InterstitialAd;

import in.co.drarotro.t2gesturecricket.util.Constants;
import in.co.drarotro.t2gesturecricket.util.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A round from the menu's eval button, release early, the summary, Home, Quit, back. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    /**
     * The count is stored as a string because App.setting and the settings list use strings; it
     * has to be committed before the eval click.
     */
    private GestureActivity startRound(int bowls) {
        EntryActivity menu = App.start(EntryActivity.class, null);
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putString("bowls", "" + bowls).commit();
        menu.findViewById(R.id.eval).performClick();
        return App.next(menu, GestureActivity.class);
    }

    /**
     * The game asks for each shot in an alert dialog; its message is the requested shot's name.
     */
    private static String requested() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Maps a shot name to its stock stroke through the shared index of Constants.shots and
     * Constants.rawFiles, so a file named hook.ges becomes raw resource hook. A name that is not
     * listed makes indexOf return -1 and the array lookup throw.
     */
    private static int rawId(Activity activity, String shot) {
        String file = Constants.rawFiles[Arrays.asList(Constants.shots).indexOf(shot)];
        return activity.getResources().getIdentifier(file.replace(".ges", ""), "raw", activity.getPackageName());
    }

    @Test
    public void aRoundPlaysEachRequestedShotAndOpensTheSummary() throws Exception {
        GestureActivity game = startRound(2);
        assertTrue(game.findViewById(R.id.bat).getGlobalVisibleRect(new Rect()));
        assertTrue(ShadowToast.showedToast(game.getString(R.string.touchToHold)));
        App.touch(game, MotionEvent.ACTION_DOWN);
        String[] asked = new String[2];
        for (int i = 0; i < 2; i++) {
            // Read before the ball, since the next ball's dialog becomes the latest one.
            asked[i] = requested();
            App.ball(game, App.stroke(rawId(game, asked[i])));
        }
        // After the last ball, the dialog still shown keeps its title.
        assertEquals("Play this shot", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(game.isFinishing());
        Task task = App.result(game);
        for (int i = 0; i < 2; i++) {
            assertEquals(asked[i], task.requestedAt(i));
            assertEquals(asked[i], task.playedAt(i));
            assertEquals(Constants.HIGH, task.correctnessAt(i));
            // Each stock stroke is expected to fall into the TIMING power band for its own shot.
            assertEquals(Constants.TIMING, task.powerAt(i));
        }
    }

    /**
     * x and y are scaled and then shifted, but z is only scaled; scale 1 and shift 2 turn (1, 2,
     * 3) into (3, 4, 3).
     */
    private static float[][] changed(float[][] stroke, float scale, float shift) {
        float[][] out = new float[stroke.length][];
        for (int i = 0; i < stroke.length; i++)
            out[i] = new float[] {stroke[i][0] * scale + shift, stroke[i][1] * scale + shift, stroke[i][2] * scale};
        return out;
    }

    @Test
    public void accuracyFollowsTheCostAndPowerTheShotsOwnBand() throws Exception {
        GestureActivity game = startRound(4);
        App.touch(game, MotionEvent.ACTION_DOWN);
        App.ball(game, changed(App.stroke(R.raw.forwarddefence), 1.25f, 0)); // power 21.9, a block's top is 20
        App.ball(game, changed(App.stroke(R.raw.ondrive), 0.7f, 0)); // power 22.4, a touch shot's floor is 25
        App.ball(game, changed(App.stroke(R.raw.hook), 1, 2)); // cost 3 a sample
        App.ball(game, App.far());
        Task task = App.result(game);
        // One correctness and power pair for each ball, in the order played above; the far stroke
        // comes back LOW and EXPLOSIVE, matched as Lofted Drive.
        int[][] expected = {{Constants.MEDIUM, Constants.EXPLOSIVE}, {Constants.LOW, Constants.SOFT},
                {Constants.MEDIUM, Constants.TIMING}, {Constants.LOW, Constants.EXPLOSIVE}};
        String[] played = {"Forward Defence", "On Drive", "Hook", "Lofted Drive"};
        for (int i = 0; i < 4; i++) {
            assertEquals(played[i], task.playedAt(i));
            assertEquals(expected[i][0], task.correctnessAt(i));
            assertEquals(expected[i][1], task.powerAt(i));
        }
    }

    @Test
    public void droppingTheBatAfterAStrokeWaitsForANewTouch() throws Exception {
        GestureActivity game = startRound(2);
        App.touch(game, MotionEvent.ACTION_DOWN);
        // With release set, the bat is let go after the stroke but before the shot window ends.
        App.ball(game, App.stroke(R.raw.sweep), true);
        // After the bat is dropped, no run-up is queued; the next ball only starts with a new
        // touch.
        assertFalse(App.pending(game, "runUpDelay"));
        App.touch(game, MotionEvent.ACTION_DOWN);
        App.ball(game, App.stroke(R.raw.glide));
        Task task = App.result(game);
        assertEquals("Sweep", task.playedAt(0));
        assertEquals("Glide", task.playedAt(1));
    }

    @Test
    public void releasingTheBatBeforeTheBowlCancelsTheDelivery() throws Exception {
        GestureActivity game = startRound(1);
        App.touch(game, MotionEvent.ACTION_DOWN);
        // The bat is released only once the run-up is posted, so it lands before the bowl.
        App.waitFor(() -> App.pending(game, "runUpDelay"));
        App.touch(game, MotionEvent.ACTION_UP);
        // The game unregisters its sensor listener when the delivery is cancelled; the wait
        // finishes once that has happened.
        App.waitFor(() -> !shadowOf(App.sensors(game)).hasListener(game));
        assertFalse(App.pending(game, "runUpDelay"));
        // Even a full stance duration later, no shot window opens for the cancelled ball.
        App.idle(App.setting("stanceDuration"));
        assertFalse(App.pending(game, "strokePlayDelay"));

        App.touch(game, MotionEvent.ACTION_DOWN);
        App.ball(game, App.stroke(R.raw.pull));
        assertEquals("Pull", App.result(game).playedAt(0));
    }

    /**
     * Builds a two-ball Task by hand: ball 0 is played as requested, and ball 1 gets Hook, or Pull
     * when Hook was requested, so it never matches its request.
     */
    private ResultActivity summary() {
        Task task = new Task(2);
        String other = task.requestedAt(1).equals("Hook") ? "Pull" : "Hook";
        task.setAtPosition(0, task.requestedAt(0), Constants.HIGH, Constants.SOFT);
        task.setAtPosition(1, other, Constants.LOW, Constants.EXPLOSIVE);
        Intent intent = new Intent().putExtra("RESULT", task.toJson());
        App.start(EntryActivity.class, null); // its first run writes the settings the summary reads
        return App.start(ResultActivity.class, intent);
    }

    /**
     * Icons are checked by the resource id their drawable was created from, not by their pixels.
     */
    private static void assertRow(View row, String requested, String played, int correctness, int power) {
        assertEquals(requested, ((TextView) row.findViewById(R.id.requested)).getText().toString());
        assertEquals(played, ((TextView) row.findViewById(R.id.played)).getText().toString());
        assertEquals(correctness, shadowOf(((ImageView) row.findViewById(R.id.correctness)).getDrawable()).getCreatedFromResId());
        assertEquals(power, shadowOf(((ImageView) row.findViewById(R.id.power)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void summaryRatesMatchedShotsAndMarksMismatches() {
        ResultActivity summary = summary();
        ListView list = summary.findViewById(R.id.resultSet);
        Task task = Task.fromJson(summary.getIntent().getStringExtra("RESULT"));
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list.getAdapter().getView(0, null, list), task.requestedAt(0), task.requestedAt(0), R.drawable.high, R.drawable.soft);
        // A mismatched row shows the incorrect and nomatch icons, although the task stored LOW and
        // EXPLOSIVE for it.
        assertRow(list.getAdapter().getView(1, null, list), task.requestedAt(1), task.playedAt(1), R.drawable.incorrect, R.drawable.nomatch);
    }

    @Test
    public void homeGoesBackToTheMenu() {
        ResultActivity summary = summary();
        summary.findViewById(R.id.home).performClick();
        Intent intent = shadowOf(summary).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
        // With CLEAR_TOP, the menu already on the stack comes forward instead of a second copy
        // being stacked above the summary.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(summary.isFinishing());
    }

    @Test
    public void quitExitsTheAppFourSecondsLaterOrAtOnceWithoutAnAd() throws Exception {
        // With its own ad, quit is expected to exit with status 0 after about 4000 ms.
        assertEquals(0, quit(summary(), 4000));
        ResultActivity noAd = summary();
        // Reflection replaces the summary's ad with one that never loaded, so quit must exit
        // without the delay.
        Field interstitial = ResultActivity.class.getDeclaredField("interstitial");
        interstitial.setAccessible(true);
        interstitial.set(noAd, new InterstitialAd(noAd)); // one that never loaded
        assertEquals(0, quit(noAd, 0));
    }

    /** Taps quit and returns the exit status, checking that the app stays until delay has passed. */
    @SuppressWarnings("removal")
    private static int quit(ResultActivity summary, long delay) {
        // Kept so the finally block can restore it whatever the outcome.
        SecurityManager before = System.getSecurityManager();
        // Stays -1 if exit is never called, which makes the caller's assertEquals(0, ...) fail.
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so the test keeps running with this manager installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            summary.findViewById(R.id.quit).performClick();
            if (delay > 0) {
                // Idles to 100 ms before the delay and checks that the app has not yet closed
                // early.
                App.idle(delay - 100);
                assertFalse(summary.isFinishing());
            }
            try {
                // Another 200 ms passes the delay, 4000 or 0, so the exit runs here and its
                // SecurityException is caught.
                App.idle(200);
            } catch (SecurityException expected) {
            }
        } finally {
            System.setSecurityManager(before);
        }
        // The summary must be finishing once quit has run, whichever path it took.
        assertTrue(summary.isFinishing());
        return exit[0];
    }

    @Test
    public void backOnTheSummaryClosesIt() {
        ResultActivity summary = summary();
        summary.onBackPressed();
        assertTrue(summary.isFinishing());
    }
}

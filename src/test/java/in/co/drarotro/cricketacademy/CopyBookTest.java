/*
 * Drives the copy book and the settings screen under Robolectric, always entering them from this
 * test's own menu. Each screen is reached through App.next, so the menu click that starts it must
 * come first. The recording test saves the far-off stroke at grid position 3, then plays the same
 * stroke in a one-ball round and expects it to be matched as "Hook" with HIGH correctness. The
 * settings tests change values through the preference widgets and then check the round, each
 * hand's template files and the toasts.
 */
package in.co.drarotro.cricketacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import in.co.drarotro.t2gesturecricket.dtw.GestureLibrary;
import in.co.drarotro.t2gesturecricket.util.Constants;
import in.co.drarotro.t2gesturecricket.util.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Copy book, recording a template, settings, restoring templates, export. */
@RunWith(RobolectricTestRunner.class)
public class CopyBookTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own menu, and setup() has
     * already run its creation before any click.
     */
    private final EntryActivity menu = App.start(EntryActivity.class, null);

    /**
     * Each call needs its own click: App.next reads the next started intent and asserts that it
     * targets CopyBookActivity before starting it.
     */
    private CopyBookActivity copyBook() {
        menu.findViewById(R.id.train).performClick();
        return App.next(menu, CopyBookActivity.class);
    }

    /**
     * The cast assumes the shot view's background is an AnimationDrawable; any other background
     * throws ClassCastException.
     */
    private static AnimationDrawable animation(View entry) {
        return (AnimationDrawable) entry.findViewById(R.id.shot).getBackground();
    }

    @Test
    public void gridShowsEachShotAndATapReplaysIt() {
        GridView grid = copyBook().findViewById(R.id.shots);
        // Fifteen entries, one for each index 0..14 of Constants.shots, which the loop compares
        // name by name.
        assertEquals(15, grid.getAdapter().getCount());
        for (int i = 0; i < 15; i++) {
            View entry = grid.getAdapter().getView(i, null, grid);
            assertEquals(Constants.shots[i], ((TextView) entry.findViewById(R.id.shotName)).getText().toString());
            assertTrue(animation(entry).getNumberOfFrames() >= 3);
        }
        // The view is built once and kept, so the click below and the isRunning check act on the
        // same drawable.
        View squareCut = grid.getAdapter().getView(4, null, grid);
        assertEquals(R.drawable._square1, shadowOf(animation(squareCut).getFrame(0)).getCreatedFromResId());
        grid.performItemClick(squareCut, 4, 0);
        assertTrue(animation(squareCut).isRunning());
    }

    @Test
    public void aRecordedStrokeBecomesTheShotsTemplate() throws Exception {
        CopyBookActivity copyBook = copyBook();
        GridView grid = copyBook.findViewById(R.id.shots);
        // The listener is called directly with a null view, so it must choose the shot from the
        // position alone.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 0);
        // The copy book starts recording for a result; keeping launch lets the result be returned
        // to it below.
        IntentForResult launch = shadowOf(copyBook).getNextStartedActivityForResult();
        GestureActivity record = App.start(GestureActivity.class, launch.intent);
        App.touch(record, MotionEvent.ACTION_DOWN);
        // far() gives ten identical rows, so the stroke is saved as a template no stock stroke
        // resembles.
        App.ball(record, App.far());

        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent data = shadowOf(record).getResultIntent();
        assertEquals("SAVED", data.getStringExtra("RESULT"));
        // Hands the recorded result back to the copy book, whose result handler shows the "SAVED"
        // toast checked next.
        shadowOf(copyBook).receiveResult(launch.intent, Activity.RESULT_OK, data);
        assertEquals("SAVED", ShadowToast.getTextOfLatestToast());

        // commit() writes at once, so a one-ball round is in place before the eval click starts
        // the game.
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putString("bowls", "1").commit();
        menu.findViewById(R.id.eval).performClick();
        GestureActivity game = App.next(menu, GestureActivity.class);
        App.touch(game, MotionEvent.ACTION_DOWN);
        App.ball(game, App.far());
        Task task = App.result(game);
        // Playing the same far stroke back comes out as "Hook", the shot at grid position 3, which
        // shows the recording replaced that template.
        assertEquals("Hook", task.playedAt(0));
        assertEquals(Constants.HIGH, task.correctnessAt(0));
    }

    @Test
    public void settingsChangeTheRoundTheHandAndTheHints() throws Exception {
        menu.findViewById(R.id.settings).performClick();
        // The preference widgets below write straight to the default shared preferences, which the
        // next round reads.
        SettingsActivity settings = App.next(menu, SettingsActivity.class);
        ((ListPreference) settings.findPreference("bowls")).setValue("3");
        ((CheckBoxPreference) settings.findPreference("grip")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("toast")).setChecked(false);
        settings.finish();

        // Clears the toasts counted so far, so the zero count below reflects only what the game
        // shows at its start.
        ShadowToast.reset();
        App.start(EntryActivity.class, null);
        // The click goes through the field's menu, because App.next reads the next started intent
        // from that same activity.
        menu.findViewById(R.id.eval).performClick();
        GestureActivity game = App.next(menu, GestureActivity.class);
        assertEquals(0, ShadowToast.shownToastCount());
        App.touch(game, MotionEvent.ACTION_DOWN);
        for (int ball = 0; ball < 3; ball++) {
            assertFalse(game.isFinishing());
            // hook_l is a left-hand stock template; after grip was unchecked it is expected to
            // score HIGH on each of the three balls.
            App.ball(game, App.stroke(R.raw.hook_l));
        }
        Task task = App.result(game);
        assertEquals(3, task.getElements().length);
        for (int ball = 0; ball < 3; ball++)
            assertEquals(Constants.HIGH, task.correctnessAt(ball));
    }

    @Test
    public void resetRestoresTheStockTemplatesOfTheHand() throws Exception {
        // getDir returns each hand's private folder; overwriting hook.ges in both makes a restore
        // visible afterwards.
        File right = menu.getDir("right", Context.MODE_PRIVATE), left = menu.getDir("left", Context.MODE_PRIVATE);
        for (File hand : new File[] {right, left})
            try (FileOutputStream out = new FileOutputStream(new File(hand, "hook.ges"))) {
                // A single row in the time,x,y,z layout that App.stroke reads, which differs from
                // any stock template.
                out.write("0,1,2,3\n".getBytes("UTF-8"));
            }
        menu.findViewById(R.id.settings).performClick();
        SettingsActivity settings = App.next(menu, SettingsActivity.class);
        CheckBoxPreference reset = (CheckBoxPreference) settings.findPreference("reset");
        // Checking reset restores the current hand's templates while the test waits; grip is still
        // true by default here, so only the right hand is checked.
        reset.setChecked(true);

        assertEquals(App.read(menu.getResources().openRawResource(R.raw.hook)),
                App.read(new FileInputStream(new File(right, "hook.ges"))));
        // The fallback is true, so this fails if the key were missing instead of set back to
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("reset", true));
        assertEquals("Done restoring ...", ShadowToast.getTextOfLatestToast());

        // The hand changed on the same screen is the one restored next.
        ((CheckBoxPreference) settings.findPreference("grip")).setChecked(false);
        // Checking a box that is already checked changes nothing, so reset is unchecked first to
        // make the next check take effect again.
        reset.setChecked(false);
        reset.setChecked(true);
        assertEquals(App.read(menu.getResources().openRawResource(R.raw.hook_l)),
                App.read(new FileInputStream(new File(left, "hook.ges"))));
    }

    @Test
    public void dumpAllCopiesBothHandsToExternalStorage() throws Exception {
        // Copies each hand's private folder to external storage; the loop compares one file and
        // counts the files in each.
        GestureLibrary.dumpAll(menu);
        for (String hand : new String[] {"right", "left"}) {
            File dumped = new File(Environment.getExternalStorageDirectory(), hand + "/hook.ges");
            assertEquals(App.read(new FileInputStream(new File(menu.getDir(hand, Context.MODE_PRIVATE), "hook.ges"))),
                    App.read(new FileInputStream(dumped)));
            // Both private folders hold fifteen templates, so each dumped folder must hold fifteen
            // files as well.
            assertEquals(15, dumped.getParentFile().list().length);
        }
    }
}

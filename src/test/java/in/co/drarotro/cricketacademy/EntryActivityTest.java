/*
 * Checks what the menu does at launch and on its buttons. On first run the test expects stored
 * default settings, fifteen stock templates copied into each hand's private folder, running
 * animations and a welcome toast. A later launch must leave values the user changed untouched.
 * Back closes the menu, rating opens a view intent on the app's link string, and help starts
 * HelpActivity on the bundled help page.
 */
package in.co.drarotro.cricketacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Start and first run (the README's start command runs this class), back on the menu, rating and help. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void firstRunWritesDefaultsCopiesEachHandsTemplatesAndAnimates() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so layout,
        // animations and the first-run work have all finished.
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
        EntryActivity menu = controller.get();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        // Each lookup falls back to false, so the assertion fails if any of the three flags was
        // not written.
        assertTrue(prefs.getBoolean("init", false) && prefs.getBoolean("toast", false) && prefs.getBoolean("grip", false));
        assertEquals("5", prefs.getString("bowls", null));
        // Durations are stored as strings in milliseconds; App.setting parses them, so the ball
        // helper waits 3000 ms of stance and 1000 ms of shot.
        assertEquals("3000", prefs.getString("stanceDuration", null));
        assertEquals("1000", prefs.getString("shotDuration", null));

        File right = menu.getDir("right", Context.MODE_PRIVATE), left = menu.getDir("left", Context.MODE_PRIVATE);
        // Fifteen files per hand, one for each shot; hook.ges is compared in full against its raw
        // resource.
        assertEquals(15, right.list().length);
        assertEquals(15, left.list().length);
        assertEquals(App.read(menu.getResources().openRawResource(R.raw.hook)),
                App.read(new FileInputStream(new File(right, "hook.ges"))));
        assertEquals(App.read(menu.getResources().openRawResource(R.raw.hook_l)),
                App.read(new FileInputStream(new File(left, "hook.ges"))));

        // Every one of the five menu images has an animated background that must already be
        // running after setup.
        for (int id : new int[] {R.id.evalAnim, R.id.trainAnim, R.id.rating, R.id.settings, R.id.help})
            assertTrue(((AnimationDrawable) ((ImageView) menu.findViewById(id)).getBackground()).isRunning());
        // A true result means the view was laid out and at least partly on screen.
        assertTrue(menu.findViewById(R.id.evalAnim).getGlobalVisibleRect(new Rect()));
        assertTrue(ShadowToast.showedToast(menu.getString(R.string.entryMessage)));

        // RoboMenu is a fake Menu, so the options menu can be inflated without a window and its
        // settings item found by id.
        RoboMenu options = new RoboMenu(menu);
        assertTrue(menu.onCreateOptionsMenu(options));
        assertNotNull(options.findItem(R.id.action_settings));
    }

    @Test
    public void laterLaunchKeepsTheUsersSettings() {
        EntryActivity first = App.start(EntryActivity.class, null);
        // Makes a change the second launch would overwrite if it wrote its defaults again.
        PreferenceManager.getDefaultSharedPreferences(first).edit().putString("bowls", "3").commit();
        EntryActivity again = App.start(EntryActivity.class, null);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(again).getString("bowls", null));
    }

    @Test
    public void backOnTheMenuClosesIt() {
        EntryActivity menu = App.start(EntryActivity.class, null);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ratingOpensTheStorePage() {
        EntryActivity menu = App.start(EntryActivity.class, null);
        menu.findViewById(R.id.rating).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(menu.getString(R.string.link), intent.getDataString());
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        EntryActivity menu = App.start(EntryActivity.class, null);
        menu.findViewById(R.id.help).performClick();
        HelpActivity help = App.next(menu, HelpActivity.class);
        WebView page = help.findViewById(R.id.webView);
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
        // Checks the asset's text as well, because the shadow only records the URL and never
        // renders the page.
        assertTrue(App.read(help.getAssets().open("help.html")).contains("Restore templates"));
    }
}

/*
 * Tests the matching API directly: Gesture distances, the closest-match search over .ges files in
 * a temporary folder, saving and reloading a gesture, and Task's JSON round trip. Gestures are
 * built from rows spaced 100 ms apart. Expected values are worked out by hand: the default
 * distance behaves as Euclidean and ManhattanDistance sums the coordinate differences.
 */
package in.co.drarotro.t2gesturecricket;

import static org.junit.Assert.assertEquals;

import in.co.drarotro.t2gesturecricket.dtw.Gesture;
import in.co.drarotro.t2gesturecricket.dtw.GestureLibrary;
import in.co.drarotro.t2gesturecricket.dtw.Match;
import in.co.drarotro.t2gesturecricket.util.Task;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The matching API (Gesture, GestureLibrary, Task) and the rules the rounds rest on. */
@RunWith(RobolectricTestRunner.class)
public class MatchingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Row i gets time i * 100, giving the same time,x,y,z layout as a .ges file.
     */
    private static Gesture gesture(double[]... rows) {
        Gesture gesture = new Gesture();
        for (int i = 0; i < rows.length; i++)
            gesture.addProcessedEvent(i * 100, rows[i][0], rows[i][1], rows[i][2]);
        return gesture;
    }

    @Test
    public void distanceIsTheWarpedSumUnderTheNamedFunction() {
        Gesture stroke = gesture(new double[] {0, 0, 0}, new double[] {3, 4, 0});
        Gesture still = gesture(new double[] {0, 0, 0});
        // Only the second row differs: from (3, 4, 0) to (0, 0, 0) is sqrt(9 + 16) = 5, and the
        // first rows add 0.
        assertEquals(5, stroke.compareTo(still).getDistance(), 1e-9);
        stroke.setDistanceFunction("ManhattanDistance");
        // Under ManhattanDistance the same pair costs 3 + 4 + 0 = 7.
        assertEquals(7, stroke.compareTo(still).getDistance(), 1e-9);
        // Warping matches the two (0, 0, 0) rows to the first, and (3, 4, 0) to itself, so the sum
        // is 0 despite the different lengths.
        assertEquals(0, stroke.compareTo(gesture(new double[] {0, 0, 0}, new double[] {0, 0, 0}, new double[] {3, 4, 0}))
                .getDistance(), 1e-9);
    }

    @Test
    public void closestMatchIsTheNearestGesFileByNameAndCost() throws Exception {
        File dir = folder.getRoot();
        String query = "0,5,5,5\n100,6,6,6\n";
        // near.ges differs only in its last z, 8 against 6, which gives cost 2; far.ges is off by
        // tens on x.
        Files.write(new File(dir, "near.ges").toPath(), "0,5,5,5\n100,6,6,8\n".getBytes("UTF-8"));
        Files.write(new File(dir, "far.ges").toPath(), "0,50,5,5\n100,60,6,6\n".getBytes("UTF-8"));
        // Each skipped file holds the query itself, so reading any of them would give cost 0 and
        // win over near.ges.
        for (String skipped : new String[] {"exact.txt", ".ges", "exact.ges.bak"})
            Files.write(new File(dir, skipped).toPath(), query.getBytes("UTF-8"));

        Match match = new GestureLibrary(dir, true).findClostestMatch(gesture(new double[] {5, 5, 5}, new double[] {6, 6, 6}));
        assertEquals("near.ges", match.getName());
        assertEquals(2, match.getCost(), 1e-9);

        // Built with false, the library finds nothing even with near.ges in the folder, returning
        // an empty name and Double.MAX_VALUE.
        Match none = new GestureLibrary(dir, false).findClostestMatch(gesture(new double[] {5, 5, 5}));
        assertEquals("", none.getName());
        assertEquals(Double.MAX_VALUE, none.getCost(), 0);
    }

    @Test
    public void aSavedGestureLoadsBackEqual() {
        Gesture stroke = gesture(new double[] {1.25, -2.5, 9.81}, new double[] {-0.1, 3, 4.75});
        new GestureLibrary(folder.getRoot(), false).saveGesture("mine.ges", stroke);
        Match match = new GestureLibrary(folder.getRoot(), true).findClostestMatch(stroke);
        assertEquals("mine.ges", match.getName());
        // The exact cost of 0 shows that these values are written and read back without rounding.
        assertEquals(0, match.getCost(), 0);
    }

    @Test
    public void taskSurvivesItsJsonRoundTrip() {
        Task task = new Task(3);
        task.setAtPosition(1, "Pull", -1, 1);
        Task back = Task.fromJson(task.toJson());
        assertEquals(task.toString(), back.toString());
        assertEquals("Pull", back.playedAt(1));
        assertEquals(-1, back.correctnessAt(1));
        assertEquals(1, back.powerAt(1));
        // Position 0 was never set, so its played shot comes back null after the JSON round trip.
        assertEquals(null, back.playedAt(0));
    }
}

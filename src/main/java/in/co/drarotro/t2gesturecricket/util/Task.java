/*
 * Holds one record per bowl, each starting with a requested shot drawn at random from
 * Constants.shots; callers later fill in the played shot, correctness and power by position. The
 * whole set round-trips through JSON with Gson.
 */
package in.co.drarotro.t2gesturecricket.util;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Random;

public class Task {

    private Element[] elements;

    /**
     * Each bowl is picked independently, so the same shot can repeat. A negative count throws when
     * the array is allocated.
     */
    public Task(int bowls) {
        Log.d("Task", "Bowls -->" + bowls);
        Random rnd = new Random();
        elements = new Element[bowls];
        for (int i = 0; i < bowls; i++)
            elements[i] = new Element(Constants.shots[rnd.nextInt(Constants.shots.length)]);
        Log.d("Task", "Length -->" + elements.length);

    }


    /**
     * Valid positions run from 0 to bowls minus 1.
     */
    public void setAtPosition(int position, String played, int correctness, int power) {
        elements[position].played = played;
        elements[position].correctness = correctness;
        elements[position].power = power;
    }

    public String requestedAt(int position) {
        return elements[position].requested;
    }

    public String playedAt(int position) {
        return elements[position].played;
    }

    public int correctnessAt(int position) {
        return elements[position].correctness;
    }

    public int powerAt(int position) {
        return elements[position].power;
    }

    public String toJson() {
        Gson gson = new Gson();
        // Gson writes the elements field, so the output is an object holding one elements array.
        return gson.toJson(this);
    }

    public Element[] getElements() {
        return elements;
    }

    @Override
    public String toString() {
        String tasks = "[ ";
        for (Element element : elements) {
            // Records are joined without separators, e.g. "[ {a, null, 0, 0}{b, null, 0, 0} ]";
            // unset played shows as null.
            tasks += "{ " + element.requested + ", " + element.played + ", " + element.correctness + ", " + element.power + "}";
        }
        tasks += " ]";
        return tasks;
    }

    public static Task fromJson(String task) {
        Gson gson = new Gson();
        return gson.fromJson(task, Task.class);
    }

    public class Element {
        int correctness;
        String played;
        int power;
        String requested;

        public Element(String requested) {
            this.requested = requested;
        }

        @Override
        public String toString() {
            return "{" + requested + ", " + played + ", " + correctness + ", " + power + "}";
        }
    }
}

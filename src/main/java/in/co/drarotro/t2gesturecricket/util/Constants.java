/*
 * Holds shared integer codes and three parallel fifteen-entry tables, where index i of type, shots
 * and rawFiles all describe the same shot.
 */
package in.co.drarotro.t2gesturecricket.util;

public class Constants 
{
	/**
	 * LOW/MEDIUM/HIGH and SOFT/TIMING/EXPLOSIVE reuse the values -1, 0 and 1, so ResultAdapter
	 * switches on them as plain ints.
	 */
	public final static int LOW = -1;
	public final static int MEDIUM = 0;
	public final static int HIGH = 1;
	
	public final static int SOFT = -1;
	public final static int TIMING = 0;
	public final static int EXPLOSIVE = 1;
	
	public final static int TOUCH = 0;
	
	public final static int SMASH = 1;
	public final static int BLOCK = -1;
	
	public final static int type[] = {-1, 0, 0, 1, 1, 0, 0, 0, 1, 0, 1, 0, 0, 1, 0};
	public final static String shots[] = {"Forward Defence", "On Drive", "Off Drive", "Hook", "Square Cut", "Scoop", "Sweep", "Reverse Sweep", "Slog Sweep", "Backfoot Punch", "Pull", "Leg Glance", "Straight Drive", "Lofted Drive", "Glide"};
	public final static String rawFiles[] = {"forwarddefence.ges", "ondrive.ges", "offdrive.ges", "hook.ges", "squarecut.ges", "scoop.ges", "sweep.ges", "reversesweep.ges", "slogsweep.ges", "backfootpunch.ges", "pull.ges", "legglance.ges", "straightdrive.ges", "lofteddrive.ges", "glide.ges"};
}

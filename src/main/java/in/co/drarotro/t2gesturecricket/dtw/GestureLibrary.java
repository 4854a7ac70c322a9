/*
 * Keeps a set of template gestures read from a workspace directory and finds the one closest to a
 * recorded gesture by DTW distance. Templates are loaded only in the constructor, from the ".ges"
 * files in the workspace, and keyed by file name, so lookups see only the files present at
 * construction. The static helpers work on per-hand private directories from Context.getDir:
 * copyAll fills them with the fifteen bundled raw templates and dump copies their contents to
 * external storage.
 */
package in.co.drarotro.t2gesturecricket.dtw;

import android.content.Context;
import android.os.Environment;

import com.dtw.TimeWarpInfo;
import com.timeseries.TimeSeries;

import in.co.drarotro.cricketacademy.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GestureLibrary 
{
	private File workSpace;
	private HashMap<String, Gesture> gestures;

	
	public GestureLibrary(File workSpace, boolean loadPreRec)
	{
		gestures = new HashMap<String, Gesture>();
		this.workSpace = workSpace;
		if(loadPreRec)
			loadAllGestures();
	}

	private void loadAllGestures() 
	{
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File dir, String name) 
			{
				// Accepts a name only if its last dot is not the first character and the text from
				// that dot is exactly ".ges": "pull.ges" passes, while ".ges" and "pull.ges.bak"
				// do not.
				if(name.lastIndexOf('.') > 0)
				{
					if(name.substring(name.lastIndexOf('.')).equals(".ges"))
						return true;
				}
				return false;
			}
		};

		File[] gestures = workSpace.listFiles(filter);
		for(File gesture : gestures)
			loadGesture(gesture);
	}

	private void loadGesture(File fGesture) 
	{
		TimeSeries ts = new TimeSeries(fGesture.getAbsolutePath(), true, false, ',');
		// The key keeps the extension, e.g. "pull.ges", the same form as the names in
		// Constants.rawFiles.
		gestures.put(fGesture.getName(), new Gesture(ts));
	}

	/**
	 * Writes the series into workSpace under name but does not add it to the in-memory map, so
	 * findClostestMatch ignores it until a new library is built with loadPreRec true; an
	 * IOException is rethrown as a RuntimeException.
	 */
	public void saveGesture(String name, Gesture gesture) 
	{
		File fGesture = new File(workSpace, name);
		try 
		{
			fGesture.createNewFile();
			gesture.getTimeSeries().save(fGesture);
		} 
		catch (IOException e) 
		{
			throw new RuntimeException("Couldn't save Gesture ...");
		}
	}

	public static boolean copyAll(Context ctx)
	{
		// Left is copied first; because && short-circuits, a left failure skips the right copy and
		// returns false.
		return (copyAll(ctx, "left") && copyAll(ctx, "right"));
	}
	
	@SuppressWarnings("deprecation")
	public static boolean copyAll(Context ctx, String handed)
	{
		File workSpace = ctx.getDir(handed, ctx.MODE_PRIVATE);
		boolean res = false;
		// Any handed other than "right", in any letter case, gets the left-handed resources; both
		// branches write the same fifteen file names, so only the directory tells the hands apart.
		if(handed.equalsIgnoreCase("right"))
		{
			// The && chain stops at the first failed copy, leaving the remaining files in the
			// directory as they were.
			res = copyFile(ctx, R.raw.backfootpunch, new File(workSpace, "backfootpunch.ges")) && 
					copyFile(ctx, R.raw.forwarddefence, new File(workSpace, "forwarddefence.ges")) &&
					copyFile(ctx, R.raw.glide, new File(workSpace, "glide.ges")) &&
					copyFile(ctx, R.raw.hook, new File(workSpace, "hook.ges")) &&
					copyFile(ctx, R.raw.legglance, new File(workSpace, "legglance.ges")) &&
					copyFile(ctx, R.raw.lofteddrive, new File(workSpace, "lofteddrive.ges")) &&
					copyFile(ctx, R.raw.offdrive, new File(workSpace, "offdrive.ges")) &&
					copyFile(ctx, R.raw.ondrive, new File(workSpace, "ondrive.ges")) &&
					copyFile(ctx, R.raw.pull, new File(workSpace, "pull.ges")) &&
					copyFile(ctx, R.raw.reversesweep, new File(workSpace, "reversesweep.ges")) &&
					copyFile(ctx, R.raw.scoop, new File(workSpace, "scoop.ges")) &&
					copyFile(ctx, R.raw.slogsweep, new File(workSpace, "slogsweep.ges")) &&
					copyFile(ctx, R.raw.squarecut, new File(workSpace, "squarecut.ges")) &&
					copyFile(ctx, R.raw.straightdrive, new File(workSpace, "straightdrive.ges")) &&
					copyFile(ctx, R.raw.sweep, new File(workSpace, "sweep.ges")); 
		}
		else
		{
			res = copyFile(ctx, R.raw.backfootpunch_l, new File(workSpace, "backfootpunch.ges")) && 
					copyFile(ctx, R.raw.forwarddefence_l, new File(workSpace, "forwarddefence.ges")) &&
					copyFile(ctx, R.raw.glide_l, new File(workSpace, "glide.ges")) &&
					copyFile(ctx, R.raw.hook_l, new File(workSpace, "hook.ges")) &&
					copyFile(ctx, R.raw.legglance_l, new File(workSpace, "legglance.ges")) &&
					copyFile(ctx, R.raw.lofteddrive_l, new File(workSpace, "lofteddrive.ges")) &&
					copyFile(ctx, R.raw.offdrive_l, new File(workSpace, "offdrive.ges")) &&
					copyFile(ctx, R.raw.ondrive_l, new File(workSpace, "ondrive.ges")) &&
					copyFile(ctx, R.raw.pull_l, new File(workSpace, "pull.ges")) &&
					copyFile(ctx, R.raw.reversesweep_l, new File(workSpace, "reversesweep.ges")) &&
					copyFile(ctx, R.raw.scoop_l, new File(workSpace, "scoop.ges")) &&
					copyFile(ctx, R.raw.slogsweep_l, new File(workSpace, "slogsweep.ges")) &&
					copyFile(ctx, R.raw.squarecut_l, new File(workSpace, "squarecut.ges")) &&
					copyFile(ctx, R.raw.straightdrive_l, new File(workSpace, "straightdrive.ges")) &&
					copyFile(ctx, R.raw.sweep_l, new File(workSpace, "sweep.ges")); 
		}
		return res;
	}
	
	/**
	 * Streams the raw resource into out in 1024-byte chunks, replacing any existing file; an I/O
	 * error prints its stack trace and returns false.
	 */
	private static boolean copyFile(Context ctx, int id, File out)
	{
		boolean success = true;
		InputStream myInput = ctx.getResources().openRawResource(id);
		OutputStream myOutput;
		try 
		{
			myOutput = new FileOutputStream(out);
			byte[] buffer = new byte[1024];
			int length;
			while((length = myInput.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} 
		catch (FileNotFoundException e) 
		{
			success = false;
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			success = false;
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Compares every template against the given gesture and keeps the smallest DTW distance; a tie
	 * keeps whichever entry came first in HashMap order. With no templates loaded, the Match holds
	 * the initial name and a cost of Double.MAX_VALUE.
	 */
	public Match findClostestMatch(Gesture gesture) 
	{
		String name = "";
		double cost = Double.MAX_VALUE;
		Set<Map.Entry<String, Gesture>> all = gestures.entrySet();
		for(Map.Entry<String, Gesture> entry : all)
		{
			Gesture template = entry.getValue();
			TimeWarpInfo info = template.compareTo(gesture);
			if(info.getDistance() < cost)
			{
				cost = info.getDistance();
				name = entry.getKey();
			}
		}
		return new Match(name, cost);
	}
	
	public static void dumpAll(Context ctx)
	{
		// Right is dumped before left; either failure aborts with a RuntimeException.
		if(!GestureLibrary.dump(ctx, "right"))
			throw new RuntimeException("DUMP FAILED");
		if(!GestureLibrary.dump(ctx, "left"))
			throw new RuntimeException("DUMP FAILED");
	}
	
	public static boolean dump(Context ctx, String handed)
	{
		boolean success = true;
		// Output goes to a folder named after handed at the root of external storage; mkdir's
		// result is not checked, so an existing folder is simply reused.
		File outFolder = new File(Environment.getExternalStorageDirectory(), handed);
		outFolder.mkdir();
		File inFolder = ctx.getDir(handed, ctx.MODE_PRIVATE);
		InputStream myInput = null;
		OutputStream myOutput = null;
		File out;
		File[] files = inFolder.listFiles();
		for(File file : files)
		{
			try 
			{
				myInput = new FileInputStream(file);
				out = new File(outFolder, file.getName());
				myOutput = new FileOutputStream(out);
				byte[] buffer = new byte[1024];
				int length;
				while((length = myInput.read(buffer)) > 0)
				{
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} 
			catch (FileNotFoundException e) 
			{
				success = false;
				e.printStackTrace();
				// The first failing file ends the loop, so later files are not copied and false is
				// returned.
				break;
			} 
			catch (IOException e) 
			{
				success = false;
				e.printStackTrace();
				break;
			}
			finally
			{
				// The finally block closes both streams on every pass, including after the try has
				// already closed them, and ignores any error from doing so.
				try
				{
					if(myInput != null) myInput.close();
					if(myOutput != null) myOutput.close();
				}
				catch (IOException e) {}
			}
		}
		return success;
	}
}

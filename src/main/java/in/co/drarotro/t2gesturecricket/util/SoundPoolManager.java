/*
 * Plays short effects through one SoundPool held by a lazily created instance. A sound becomes
 * playable by name only after its load completes successfully, and the countdown's stream is
 * remembered so it can be stopped later.
 */
package in.co.drarotro.t2gesturecricket.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import in.co.drarotro.cricketacademy.R;

import java.util.HashMap;

/**
 * A process-wide holder for three preloaded effects. destroy clears _instance, so the next
 * getInstance loads a new pool.
 */
public class SoundPoolManager 
{
	private static SoundPoolManager _instance = null;
	private SoundPool soundPool;
	private HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	private HashMap<String, Integer> stoppableStreams = new HashMap<String, Integer>();
	private int idCountdown;
	private int idBeep;
	private int idBat;

	private SoundPoolManager(Context ctx) 
	{ 
		init(ctx); 
	}

	/**
	 * The context is used only when the instance is first created; later calls return the existing
	 * instance and ignore ctx.
	 */
	public static SoundPoolManager getInstance(Context ctx) 
	{
		if (_instance == null) 
		{
			_instance = new SoundPoolManager(ctx);
		}

		return _instance;
	}

	@SuppressWarnings("deprecation")
	private void init(Context ctx) 
	{
		// At most 10 streams play at once, all on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// The listener is set before any load call so that no completion is missed; a sound whose
		// load reports a nonzero status never enters sounds.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			public void onLoadComplete(SoundPool soundPool, int id, int status) 
			{
				if (status == 0 && id == idCountdown)
					sounds.put("countdown", idCountdown);

				if (status == 0 && id == idBeep)
					sounds.put("beep", idBeep);

				if (status == 0 && id == idBat)
					sounds.put("bat", idBat);

			}
		});
		idCountdown = soundPool.load(ctx, R.raw.countdown, 1);
		idBeep = soundPool.load(ctx, R.raw.beep, 1);
		idBat = soundPool.load(ctx, R.raw.bat, 1);
	}

	public void destroy() 
	{
		soundPool.release(); 
		_instance = null;
	}
	
	public void play(String soundName, float volume, int priority, int loop, float rate)
	{
		// Unknown names, and sounds still loading, are ignored without error.
		if (sounds.containsKey(soundName))
		{
			int soundID = sounds.get(soundName);
			int stream = soundPool.play(soundID, volume, volume, priority, loop, rate);

			// Only the latest countdown stream is kept, so stopCountdownSound stops only the most
			// recent one.
			if (soundName.equals("countdown"))
				stoppableStreams.put("countdown", stream);
		}
	}

	public void stopCountdownSound()
	{
		if (stoppableStreams.get("countdown") != null)
			soundPool.stop(stoppableStreams.get("countdown"));
	}
}

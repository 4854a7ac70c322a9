/*
 * Supplies the fifteen entries of a shot grid, each pairing a shot name from Constants.shots with
 * the picture resource in ids at the same index. A recycled view is reused when one is passed
 * back, and each entry has its text, colour, typeface and picture set again, so a reused entry
 * keeps nothing from its last position.
 */
package in.co.drarotro.t2gesturecricket.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.drarotro.cricketacademy.R;

public class ShotAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The order has to match Constants.shots, since getView indexes both arrays by position;
	 * getCount takes its value from this array's length.
	 */
	private Integer[] ids = { R.layout.forwarddefence, R.layout.ondrive, R.layout.offdrive, R.layout.hook,
			R.layout.squarecut,
			R.layout.scoop,
			R.layout.sweep,
			R.layout.reversesweep,
			R.layout.slogsweep,
			R.layout.backfootpunch,
			R.layout.pull,
			R.layout.legglance,
			R.layout.straightdrive,
			R.layout.lofteddrive,
			R.layout.glide
	};
	
	// Constructor
	public ShotAdapter(Context c){
		context = c;
	}

	@Override
	public int getCount() { return ids.length; }

	/**
	 * Items carry no data object and no distinct id, so callers work from the position alone.
	 */
	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) { return 0; }

	// builds an entry with the shot's name and image for each position
	public View getView(int position, View convertView, ViewGroup parent) {
		View entry;
		if (convertView == null)
		{  // if it's not recycled, inflate a new entry
			LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			entry = inflater.inflate(R.layout.copy_book_entry, null);
		} 
		else
		{
			entry = convertView;
		}
		TextView textView = (TextView) entry.findViewById(R.id.shotName);
		textView.setText(Constants.shots[position]);
        textView.setTextColor(Color.WHITE);
		ImageView imageView = (ImageView) entry.findViewById(R.id.shot);
		imageView.setBackgroundResource(ids[position]);
		textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		return entry;
	}
}

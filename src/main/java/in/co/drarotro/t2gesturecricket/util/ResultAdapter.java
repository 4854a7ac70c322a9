/*
 * Turns an array of Task.Element results into list rows showing the requested and the played shot
 * with two rating icons. When the two names match, the correctness and power codes choose icons by
 * their Constants values; otherwise both icons show the mismatch images.
 */
package in.co.drarotro.t2gesturecricket.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.drarotro.cricketacademy.R;

public class ResultAdapter extends ArrayAdapter<Task.Element>
{

	private final Context context;
	private final Task.Element[] values;

	public ResultAdapter(Context context, int layout_id, Task.Element[] values)
	{
		super(context, R.layout.entry_result, values);
		this.context = context;
		this.values =  values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated for every position, and convertView is never reused.
		View rowView = inflater.inflate(R.layout.entry_result, parent, false);
		
		TextView requested = (TextView) rowView.findViewById(R.id.requested);
		TextView played = (TextView) rowView.findViewById(R.id.played);
		ImageView correctness = (ImageView) rowView.findViewById(R.id.correctness);
		ImageView power = (ImageView) rowView.findViewById(R.id.power);
		
		requested.setText(values[position].requested);
		played.setText(values[position].played);
		
		// A code outside -1..1 matches no case, so that icon stays as the layout defines it; e.g.
		// correctness 1 with power -1 shows the high and soft images.
		if(values[position].requested.equals(values[position].played))
		{
			switch(values[position].correctness)
			{
			case Constants.LOW: correctness.setImageResource(R.drawable.low);
			break;
			case Constants.MEDIUM: correctness.setImageResource(R.drawable.medium);
			break;
			case Constants.HIGH: correctness.setImageResource(R.drawable.high);
			break;
			}
			
			switch(values[position].power)
			{
			case Constants.SOFT: power.setImageResource(R.drawable.soft);
			break;
			case Constants.TIMING: power.setImageResource(R.drawable.timing);
			break;
			case Constants.EXPLOSIVE: power.setImageResource(R.drawable.explosive);
			break;
			}
		}
		else
		{
			correctness.setImageResource(R.drawable.incorrect);
			power.setImageResource(R.drawable.nomatch);
		}
		
		return rowView;
	}

}

/*
 * Holds one gesture as a three-dimensional time series of X, Y and Z readings, with time as the
 * first label, and compares gestures by dynamic time warping. Readings are appended in order with
 * addProcessedEvent, and the distance function is Euclidean unless setDistanceFunction names
 * another.
 */
package in.co.drarotro.t2gesturecricket.dtw;

import com.dtw.DTW;
import com.dtw.TimeWarpInfo;
import com.timeseries.TimeSeries;
import com.timeseries.TimeSeriesPoint;
import com.util.DistanceFunction;
import com.util.DistanceFunctionFactory;

public class Gesture 
{
	private TimeSeries ts;
	private DistanceFunction distFn;
	
	public Gesture()
	{
		ts = new TimeSeries(3);
        ts.setLabels(new String[]{"Time","X", "Y", "Z"});
        distFn = DistanceFunctionFactory.getDistFnByName("EuclideanDistance");
	}
	
	public Gesture(TimeSeries ts)
	{
		this.ts = ts;
		distFn = DistanceFunctionFactory.getDistFnByName("EuclideanDistance");
	}
	
	public void setDistanceFunction(String func)
	{
		distFn = DistanceFunctionFactory.getDistFnByName(func);
	}
	
	public void addProcessedEvent(double time, double xVal, double yVal, double zVal)
	{
		ts.addMeasurement(time, new TimeSeriesPoint(new double[]{xVal, yVal, zVal}));
	}
	
	public TimeWarpInfo compareTo(Gesture gesture)
	{
		// The distance function used is this gesture's own, so a.compareTo(b) and b.compareTo(a)
		// can differ when the two gestures use different functions.
		return DTW.getWarpInfoBetween(ts, gesture.getTimeSeries(),distFn);
	}
	
	public TimeSeries getTimeSeries()
	{
		return ts;
	}
}

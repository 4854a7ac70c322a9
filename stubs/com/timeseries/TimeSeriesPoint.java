/*
 * Stand-in for FastDTW's com.timeseries.TimeSeriesPoint, which no registry serves under this
 * package: the served com.github.davidmoten:fastdtw's point under the name this project uses.
 */
package com.timeseries;

public class TimeSeriesPoint extends com.fastdtw.timeseries.TimeSeriesPoint {

    public TimeSeriesPoint(double[] values) {
        super(values);
    }
}

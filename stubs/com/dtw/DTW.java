/*
 * Stand-in for FastDTW's com.dtw.DTW, which no registry serves under this package: only the member
 * that this project calls. The warping distance is computed by the served
 * com.github.davidmoten:fastdtw (com.fastdtw.dtw.DTW).
 */
package com.dtw;

import com.timeseries.TimeSeries;
import com.util.DistanceFunction;

public final class DTW {

    private DTW() {
    }

    public static TimeWarpInfo getWarpInfoBetween(TimeSeries tsI, TimeSeries tsJ, DistanceFunction distFn) {
        return new TimeWarpInfo(com.fastdtw.dtw.DTW.compare(tsI.toFastDtw(), tsJ.toFastDtw(), distFn).getDistance());
    }
}

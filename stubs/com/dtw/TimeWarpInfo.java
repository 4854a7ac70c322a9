/*
 * Stand-in for FastDTW's com.dtw.TimeWarpInfo, which no registry serves under this package: the
 * warping distance that DTW.getWarpInfoBetween found.
 */
package com.dtw;

public class TimeWarpInfo {

    private final double distance;

    TimeWarpInfo(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
}

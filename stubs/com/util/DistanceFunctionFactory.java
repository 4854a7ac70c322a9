/*
 * Stand-in for FastDTW's com.util.DistanceFunctionFactory, which no registry serves under this
 * package: looks the function up by name ("EuclideanDistance", "ManhattanDistance",
 * "BinaryDistance") in the served com.github.davidmoten:fastdtw.
 */
package com.util;

import com.fastdtw.util.Distances;

public final class DistanceFunctionFactory {

    private DistanceFunctionFactory() {
    }

    public static DistanceFunction getDistFnByName(String distFnName) {
        return Distances.getDistFnByName(distFnName)::calcDistance;
    }
}

/*
 * Stand-in for FastDTW's com.util.DistanceFunction, which no registry serves under this package:
 * the served com.github.davidmoten:fastdtw's distance function under the name this project uses.
 */
package com.util;

public interface DistanceFunction extends com.fastdtw.util.DistanceFunction {
}

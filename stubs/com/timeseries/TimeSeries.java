/*
 * Stand-in for FastDTW's com.timeseries.TimeSeries, which no registry serves under this package:
 * only the members that this project calls, plus toFastDtw, which hands the points to the served
 * com.github.davidmoten:fastdtw. A file holds one row a point: the time (when isFirstColTime),
 * then the values, split by the delimiter; save writes "time,v1,v2,..." rows, without labels.
 */
package com.timeseries;

import com.fastdtw.timeseries.TimeSeriesBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TimeSeries {

    private final List<Double> times = new ArrayList<Double>();
    private final List<TimeSeriesPoint> points = new ArrayList<TimeSeriesPoint>();

    /** Each point carries its own values, so the number of dimensions needs no keeping. */
    public TimeSeries(int numOfDimensions) {
    }

    public TimeSeries(String inputFile, boolean isFirstColTime, boolean isLabeled, char delimiter) {
        try (BufferedReader in = new BufferedReader(new FileReader(inputFile))) {
            String line = isLabeled ? in.readLine() : null;
            int first = isFirstColTime ? 1 : 0;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty())
                    continue;
                String[] cols = line.split(Pattern.quote(String.valueOf(delimiter)));
                double[] values = new double[cols.length - first];
                for (int i = 0; i < values.length; i++)
                    values[i] = Double.parseDouble(cols[first + i].trim());
                addMeasurement(isFirstColTime ? Double.parseDouble(cols[0].trim()) : times.size(),
                        new TimeSeriesPoint(values));
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read " + inputFile, e);
        }
    }

    /** The saved files carry no label row (they are read back unlabeled), so labels are not kept. */
    public void setLabels(String[] newLabels) {
    }

    public void addMeasurement(double time, TimeSeriesPoint values) {
        times.add(time);
        points.add(values);
    }

    public void save(File outFile) throws IOException {
        try (PrintWriter out = new PrintWriter(outFile, "UTF-8")) {
            for (int i = 0; i < points.size(); i++) {
                StringBuilder row = new StringBuilder().append(times.get(i));
                for (double value : points.get(i).toArray())
                    row.append(',').append(value);
                out.println(row);
            }
        }
    }

    public com.fastdtw.timeseries.TimeSeries toFastDtw() {
        TimeSeriesBase.Builder builder = TimeSeriesBase.builder();
        for (int i = 0; i < points.size(); i++)
            builder.add(times.get(i), points.get(i));
        return builder.build();
    }
}

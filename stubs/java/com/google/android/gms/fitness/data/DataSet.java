// Stand-in for play-services-fitness' DataSet: data points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> points = new ArrayList<>();

    private DataSet(DataSource dataSource) { this.dataSource = dataSource; }

    public static Builder builder(DataSource dataSource) { return new Builder(dataSource); }

    public List<DataPoint> getDataPoints() { return points; }

    public static final class Builder {
        private final DataSet set;

        private Builder(DataSource source) { set = new DataSet(source); }

        public Builder add(DataPoint point) {
            if (point.getDataSource() != set.dataSource) throw new IllegalArgumentException("Data point from another data source");
            set.points.add(point);
            return this;
        }

        public DataSet build() { return set; }
    }
}

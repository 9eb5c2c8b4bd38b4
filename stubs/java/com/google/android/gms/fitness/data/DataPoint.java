// Stand-in for play-services-fitness' DataPoint: field values of one data source over a time interval or at an instant.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final Map<Field, Object> values = new HashMap<>();
    private long startNanos, endNanos;

    private DataPoint(DataSource dataSource) { this.dataSource = dataSource; }

    public static Builder builder(DataSource dataSource) { return new Builder(dataSource); }

    public DataSource getDataSource() { return dataSource; }

    public Object getValue(Field field) { return values.get(field); }

    public static final class Builder {
        private final DataPoint point;

        private Builder(DataSource source) { point = new DataPoint(source); }

        /**
         * Any field is taken here, while play-services-fitness rejects a field that the source's
         * data type lacks.
         */
        public Builder setField(Field field, int value) { point.values.put(field, value); return this; }

        public Builder setField(Field field, float value) { point.values.put(field, value); return this; }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            if (end < start) throw new IllegalArgumentException("End time before start time");
            point.startNanos = unit.toNanos(start);
            point.endNanos = unit.toNanos(end);
            return this;
        }

        public Builder setTimestamp(long time, TimeUnit unit) {
            point.startNanos = point.endNanos = unit.toNanos(time);
            return this;
        }

        public DataPoint build() { return point; }
    }
}

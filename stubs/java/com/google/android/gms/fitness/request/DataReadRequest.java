// Stand-in for play-services-fitness' DataReadRequest: which data types to read from Google Fit, over which time range.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType> types = new ArrayList<>();
    private int limit;
    private long startMillis, endMillis;

    public static final class Builder {
        private final DataReadRequest request = new DataReadRequest();

        public Builder read(DataType type) { request.types.add(type); return this; }

        /**
         * Any limit is kept here, where the library rejects limits below one.
         */
        public Builder setLimit(int limit) { request.limit = limit; return this; }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            request.startMillis = unit.toMillis(start);
            request.endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (request.types.isEmpty()) throw new IllegalStateException("Must add at least one data type");
            if (request.startMillis <= 0 || request.endMillis < request.startMillis) throw new IllegalStateException("Invalid time range");
            return request;
        }
    }
}

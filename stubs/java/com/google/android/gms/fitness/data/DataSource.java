// Stand-in for play-services-fitness' DataSource: where data points come from (app, data type, raw or derived, stream).
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private String appPackageName, streamName = "";
    private DataType dataType;
    /**
     * Type starts at 0, TYPE_RAW, and build does not require setType, unlike the library's
     * builder.
     */
    private int type;

    public DataType getDataType() { return dataType; }

    public static final class Builder {
        private final DataSource source = new DataSource();

        public Builder setAppPackageName(Context context) { source.appPackageName = context.getPackageName(); return this; }

        public Builder setDataType(DataType dataType) { source.dataType = dataType; return this; }

        public Builder setType(int type) { source.type = type; return this; }

        public Builder setStreamName(String name) { source.streamName = name; return this; }

        public DataSource build() {
            if (source.dataType == null) throw new IllegalStateException("Must set data type");
            return source;
        }
    }
}

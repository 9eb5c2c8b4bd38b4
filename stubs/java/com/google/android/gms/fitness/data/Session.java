// Stand-in for play-services-fitness' Session: a named time span of one activity.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {
    private String name, identifier, activity;
    private long startMillis, endMillis;

    public static final class Builder {
        private final Session session = new Session();

        public Builder setName(String name) { session.name = name; return this; }

        public Builder setIdentifier(String identifier) { session.identifier = identifier; return this; }

        public Builder setActivity(String activity) { session.activity = activity; return this; }

        public Builder setStartTime(long time, TimeUnit unit) { session.startMillis = unit.toMillis(time); return this; }

        public Builder setEndTime(long time, TimeUnit unit) { session.endMillis = unit.toMillis(time); return this; }

        public Session build() {
            if (session.startMillis <= 0) throw new IllegalStateException("Start time should be specified");
            if (session.endMillis != 0 && session.endMillis < session.startMillis) throw new IllegalStateException("End time before start time");
            // Every build returns this same Session, so later setters still change it; the library
            // builds a new one.
            return session;
        }
    }
}

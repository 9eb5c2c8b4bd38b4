/*
 * Receives records from QueryProvider one at a time and then done; subclasses override only the
 * hooks they need.
 */
package com.mivivio.watches.rftech.provider;

public abstract class QueryCallback {

    public void newActivity(HealthData health) {}

    public void newActivityDetail(HealthData health) {}

    public void newSleepQuality(SleepData sleep) {}

    public void newCardio(HeartRateData cardio) {}

    public void done() {}
}

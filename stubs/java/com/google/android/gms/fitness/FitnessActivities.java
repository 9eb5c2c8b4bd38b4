// Stand-in for play-services-fitness' FitnessActivities: names of activity types.
package com.google.android.gms.fitness;

public final class FitnessActivities {
    public static final String WALKING = "walking";
    public static final String SLEEP = "sleep";

    private FitnessActivities() { }
}

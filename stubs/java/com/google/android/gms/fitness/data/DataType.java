// Stand-in for play-services-fitness' DataType: a kind of fitness data, by name, with the OAuth scope that covers it.
package com.google.android.gms.fitness.data;

public final class DataType {
    private static final String AUTH = "https://www.googleapis.com/auth/fitness.";
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", AUTH + "activity");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", AUTH + "heart_rate");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", AUTH + "body");
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", AUTH + "body");

    private final String name, scope;

    private DataType(String name, String scope) { this.name = name; this.scope = scope; }

    public String getName() { return name; }

    /** The scope without its .read/.write suffix. */
    public String getScope() { return scope; }
}

package com.dramerel.aceband.ble.util;

/**
 * Step length and calories from the user's body, as the band's own totals count them.
 */
public class ConvertUtil {

    /**
     * Step length in cm: 0.415 of the height for men (sex 1), 0.413 otherwise.
     */
    public static double getStepDistanceByHeight(float heightCm, int sex) {
        return heightCm * (sex == 1 ? 0.415 : 0.413);
    }

    /**
     * Kcal walked: weight in kg times km times 1.036; the distance is in cm.
     */
    public static double getCaloryByWeightAndDisStance(float weightKg, double distanceCm) {
        return weightKg * (distanceCm / 100000.0) * 1.036;
    }

    public static int getCaloryByWeightAndDisStance(int weightKg, Double distanceCm) {
        return (int) Math.round(getCaloryByWeightAndDisStance((float) weightKg, distanceCm.doubleValue()));
    }
}

package com.dramerel.aceband.ble.bean;

/**
 * One day of the server's statistics: day "yyyy-MM-dd", steps, active minutes, deep and light
 * sleep minutes and the resting heart rate.
 */
public class DateStaticData {
    public String ymd;
    public int step;
    public int sportDuration;
    public int deepDuration;
    public int simpleDuration;
    public int standardHeart;
}

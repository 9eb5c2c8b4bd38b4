/*
 * Holds one day's sleep summary in memory: deep and light sleep durations, noon and night
 * fall-asleep times, noon and morning wake-up times, the recording span, average heart rate and a
 * sleep rating. It has no table of its own, and every field is a plain int that stays 0 until it
 * is set.
 */
package com.dramerel.aceband.ble.database.entity;

public class DaySleepInfo {
    private int deepDuration;   // 深睡时长
    private int lightDuration;  // 浅睡时长

    private int noonEnterSleepTime; // 中午入睡时间
    private int nightEenterSleepTime;    // 夜间入睡时间

    private int noonWakeUpTime;     // 中午醒来时间
    private int morningWakeUpTime;   // 早晨醒来时间

    private int recordBeginTime;    // 记录开始时间
    private int recordEndTime;      // 记录结束时间

    private int avgHeartRate;   // 平均心率
    private int sleepRating;    // 睡眠分数

    public int getDeepDuration() {
        return deepDuration;
    }

    /**
     * The setters in this class store values exactly as given, with no range or ordering checks,
     * so a negative duration or an end time before the begin time passes straight through.
     */
    public void setDeepDuration(int deepDuration) {
        this.deepDuration = deepDuration;
    }

    public int getLightDuration() {
        return lightDuration;
    }

    public void setLightDuration(int lightDuration) {
        this.lightDuration = lightDuration;
    }

    public int getNoonEnterSleepTime() {
        return noonEnterSleepTime;
    }

    public void setNoonEnterSleepTime(int noonEnterSleepTime) {
        this.noonEnterSleepTime = noonEnterSleepTime;
    }

    public int getNightEenterSleepTime() {
        return nightEenterSleepTime;
    }

    public void setNightEenterSleepTime(int nightEenterSleepTime) {
        this.nightEenterSleepTime = nightEenterSleepTime;
    }

    public int getNoonWakeUpTime() {
        return noonWakeUpTime;
    }

    public void setNoonWakeUpTime(int noonWakeUpTime) {
        this.noonWakeUpTime = noonWakeUpTime;
    }

    public int getMorningWakeUpTime() {
        return morningWakeUpTime;
    }

    public void setMorningWakeUpTime(int morningWakeUpTime) {
        this.morningWakeUpTime = morningWakeUpTime;
    }

    public int getRecordBeginTime() {
        return recordBeginTime;
    }

    public void setRecordBeginTime(int recordBeginTime) {
        this.recordBeginTime = recordBeginTime;
    }

    public int getRecordEndTime() {
        return recordEndTime;
    }

    public void setRecordEndTime(int recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public int getAvgHeartRate(){
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate){
        this.avgHeartRate = avgHeartRate;
    }

    public int getSleepRating(){
        return sleepRating;
    }

    public void setSleepRating(int sleepRating){
        this.sleepRating = sleepRating;
    }
}

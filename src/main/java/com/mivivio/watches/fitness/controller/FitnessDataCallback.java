package com.mivivio.watches.fitness.controller;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The watch's answers, decoded by FitnessDevice and delivered on the main looper. Every hook does
 * nothing by default; subclasses override the ones they need. Distances come in tens of metres and
 * calories in hundredths of a kcal; a Calendar is null for a day or record the watch has no data
 * for.
 */
public class FitnessDataCallback {

    public void connected() {
    }

    public void disconnected() {
    }

    /** Whether the watch took the bonding password (it is not bound to another one). */
    public void safeBondingSendPassword(boolean success) {
    }

    /** The watch stored the password and waits for the user to confirm on it. */
    public void safeBondingSavePassword() {
    }

    /** The user confirmed the bonding on the watch (true) or let it time out (false). */
    public void safeBondingStatus(boolean status) {
    }

    public void getTime(Calendar calendar) {
    }

    public void getPersonalInformation(int gender, int age, int height, int weight, int heartRate, String nickname) {
    }

    public void getTargetSteps(int targetSteps) {
    }

    public void getSleepMonitorMode(boolean open) {
    }

    public void switchSleepMonitorMode() {
    }

    /** Today so far: steps, active minutes, calories, distance and steps per active minute. */
    public void getCurrentActivityInformation(int step, int time, int calorie, int distance, int spc) {
    }

    /** Pushed while the real-time meter mode is on, with the same values. */
    public void realTimeMeterMode(int step, int time, int calorie, int distance, int spc) {
    }

    /** First half of a day's totals; value is the active minutes. */
    public void getTotalActivityData0(byte index, Calendar calendar, int step, int value, int calorie) {
    }

    /** Second half of a day's totals; value is the step goal of that day. */
    public void getTotalActivityData1(byte index, Calendar calendar, int distance, int value) {
    }

    /** A 15-minute slot (index 0 to 95) with activity. */
    public void getDetailActivityDataActivityData(int index, Calendar calendar, int step, int spc, int calorie, int distance) {
    }

    /**
     * A 15-minute slot of sleep: the movement count of each 2-minute part, keyed by its start (the
     * part at minute 14 lasts one minute).
     */
    public void getDetailActivityDataSleepQuality(int index, Calendar calendar, HashMap<Calendar, Integer> sleepQualities) {
    }

    /** The day asked for holds no detail. */
    public void getDetailActivityDataWithOutData() {
    }

    /** Raw ECG samples, pushed while the ECG mode is on. */
    public void ECGMode(byte[] ecgData) {
    }

    /** The heart rate measured in ECG mode. */
    public void ECGMode(int heartRate) {
    }

    public void stopECGMode() {
    }

    /** The watch cleared its stored ECG records. */
    public void deleteECGData() {
    }

    public void getECGData(Calendar calendar, int heartRate) {
    }

    public void resetToFactorySettingsResponse() {
    }
}

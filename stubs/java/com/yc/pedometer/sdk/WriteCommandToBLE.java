/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.sdk;

import android.content.Context;

import java.util.Calendar;
import java.util.function.Consumer;

import standin.SimulatedWatch;

/** Commands to the watch; each answers with its result code through the service's ICallback. */
public class WriteCommandToBLE {
    private static WriteCommandToBLE instance;
    private final Context context;

    private WriteCommandToBLE(Context context) { this.context = context; }

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (instance == null) instance = new WriteCommandToBLE(context);
        return instance;
    }

    private static SimulatedWatch watch() { return SimulatedWatch.get(); }

    /** Writes a command to the watch; false when it is not connected. */
    private static boolean send(String what, Object value) {
        if (!watch().connected) return false;
        watch().record(what, value);
        return true;
    }

    private static void result(int code) { BLEServiceOperate.result(true, code); }

    /** Copies the watch's data into the store and reports syncing and done; with no watch the sync times out. */
    private void sync(String what, Consumer<UTESQLOperate> save, int syncing, int ok, int timeout) {
        if (!send(what, null)) {
            BLEServiceOperate.result(false, timeout);
            return;
        }
        result(syncing);
        save.accept(UTESQLOperate.getInstance(context));
        result(ok);
    }

    public void syncAllStepData() { sync("syncAllStepData", s -> s.saveSteps(watch()), 1, 2, 92); }

    public void syncAllSleepData() {
        sync("syncAllSleepData", s -> {
            s.saveSleep(watch());
            DataProcessing.getInstance(context).sleepChanged();
        }, 4, 5, 93);
    }

    public void syncAllRateData() { sync("syncAllRateData", s -> s.saveRates(watch()), 22, 23, 94); }

    public void syncAllSportsModeData() { sync("syncAllSportsModeData", s -> s.saveWorkouts(watch(), false), 76, 77, 100); }

    public void syncAllSkipData() { sync("syncAllSkipData", s -> s.saveWorkouts(watch(), true), 55, 56, 98); }

    /** 1 and 1: metric, 24-hour time. */
    public void sendUnitAndHourFormatToBLE(int unit, int hourFormat) {
        if (!send("sendUnitAndHourFormatToBLE", new int[]{unit, hourFormat})) return;
        if (watch().units == null) watch().units = new SimulatedWatch.Units();
        watch().units.metric = unit == 1;
        watch().units.hour24 = hourFormat == 1;
        result(27);
    }

    /** The profile (height in cm, weight in kg, age) and step goal, with raise-to-wake and further options. */
    public void sendStepLenAndWeightToBLE(int height, int weight, int value1, int stepGoal, boolean raiseToWake,
                                          boolean flag1, int value2, boolean flag2, Integer age, boolean flag3,
                                          boolean flag4, int value3, int value4, boolean flag5) {
        if (!send("sendStepLenAndWeightToBLE", new Object[]{height, weight, value1, stepGoal, raiseToWake,
                flag1, value2, flag2, age, flag3, flag4, value3, value4, flag5})) return;
        SimulatedWatch.Profile p = new SimulatedWatch.Profile();
        p.height = height;
        p.weight = weight;
        p.year = Calendar.getInstance().get(Calendar.YEAR) - age;
        watch().profile = p;
        if (watch().goals == null) watch().goals = new SimulatedWatch.Goals();
        watch().goals.steps = stepGoal;
        result(8);
    }

    /** Type 0 is an incoming call, 3 an SMS or app notification. */
    public void sendTextToBle(String text, int type) {
        if (!send("sendTextToBle", new Object[]{text, type})) return;
        SimulatedWatch.Notice n = new SimulatedWatch.Notice();
        n.kind = type == 0 ? "call" : "sms";
        n.app = String.valueOf(type);
        n.text = text;
        watch().notices.add(n);
        if (type != 0) result(36);
    }

    /** Alarm slots 1-3; weekdays: bit 0 Sunday, bits 1-6 Monday to Saturday. */
    public void sendToSetAlarmCommand(int slot, byte weekdays, int hour, int minute, boolean on, int vibration) {
        if (!send("sendToSetAlarmCommand", new Object[]{slot, weekdays, hour, minute, on, vibration})) return;
        watch().alarms.removeIf(a -> a.id == slot);
        SimulatedWatch.Alarm a = new SimulatedWatch.Alarm();
        a.id = slot;
        a.hour = hour;
        a.minute = minute;
        a.on = on;
        for (int i = 0; i < 7; i++) a.days[i] = (weekdays >> (i + 1) % 7 & 1) != 0;
        watch().alarms.add(a);
        if (slot >= 1 && slot <= 3) result(28 + slot);
    }

    public void NotifyBLECameraOpenOrNot(boolean open) {
        if (send("NotifyBLECameraOpenOrNot", open) && open) result(57);
    }

    /** open 1 turns the reminder on for the period, every minutes minutes. */
    public void sendSedentaryRemindCommand(int open, Integer minutes, int startHour, int startMinute, int endHour, int endMinute, boolean lunchBreak) {
        if (!send("sendSedentaryRemindCommand", new Object[]{open, minutes, startHour, startMinute, endHour, endMinute, lunchBreak})) return;
        SimulatedWatch.Sedentary s = new SimulatedWatch.Sedentary();
        s.on = open == 1;
        s.minutes = minutes;
        s.startHour = startHour;
        s.startMinute = startMinute;
        s.endHour = endHour;
        s.endMinute = endMinute;
        watch().sedentary = s;
        result(s.on ? 25 : 26);
    }

    public void sendKeySetTimingTestRate(Boolean on, Integer minutes) { send("sendKeySetTimingTestRate", new Object[]{on, minutes}); }

    public void sendDisturbToBle(boolean flag1, boolean flag2, Boolean on, Integer startHour, Integer startMinute, Integer endHour, Integer endMinute) {
        send("sendDisturbToBle", new Object[]{flag1, flag2, on, startHour, startMinute, endHour, endMinute});
    }

    public void findBand(int times) {
        if (send("findBand", times)) watch().findDevice++;
    }

    /** Wipes the data the watch holds. */
    public void deleteDevicesAllData() {
        if (!send("deleteDevicesAllData", null)) return;
        SimulatedWatch w = watch();
        w.resets++;
        w.days.clear();
        w.sleep.clear();
        w.heart.clear();
        w.workouts.clear();
        w.ecg.clear();
        w.fatigue.clear();
    }
}

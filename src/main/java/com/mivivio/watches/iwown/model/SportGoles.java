package com.mivivio.watches.iwown.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * The goals of one weekday: byte 4 is the day (0 to 6), then three bytes per sport, as
 * IwownDeviceManager.setSports writes them: the goal's low nibble, its high nibble and the sport
 * type. The map keeps the sports in the order sent.
 */
public class SportGoles extends Result implements Parcelable {
    private int day;
    private LinkedHashMap<Integer, Integer> goals = new LinkedHashMap<>();

    public static SportGoles parse(byte[] buffer) {
        SportGoles sportGoles = new SportGoles();
        sportGoles.day = buffer[4] & 0xFF;
        for (int i = 5; i + 3 <= buffer.length; i += 3) {
            int goal = (buffer[i] & 0x0F) | ((buffer[i + 1] & 0x0F) << 4);
            sportGoles.goals.put(buffer[i + 2] & 0xFF, goal);
        }
        return sportGoles;
    }

    public int getDay() {
        return day;
    }

    public LinkedHashMap<Integer, Integer> getGoals() {
        return goals;
    }

    @Override
    public String toString() {
        return "SportGoles {\n" +
                "    day   = " + day + "\n" +
                "    goals = " + goals + "\n" +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeMap(goals);
    }

    public static final Creator<SportGoles> CREATOR = new Creator<SportGoles>() {
        @Override
        public SportGoles createFromParcel(Parcel in) {
            SportGoles sportGoles = new SportGoles();
            sportGoles.day = in.readInt();
            in.readMap(sportGoles.goals, Integer.class.getClassLoader());
            return sportGoles;
        }

        @Override
        public SportGoles[] newArray(int size) {
            return new SportGoles[size];
        }
    };
}

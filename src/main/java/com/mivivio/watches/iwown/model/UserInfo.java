package com.mivivio.watches.iwown.model;

import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.util.Arrays;

/**
 * Byte 4 is the height in cm, 5 the weight in kg, 6 the gender (1 male), 7 the age and 8 to 9 the
 * daily step goal.
 */
public class UserInfo extends Result {
    private int height;
    private int weight;
    private boolean male;
    private int age;
    private int goal;

    public static UserInfo parse(byte[] buffer) {
        UserInfo info = new UserInfo();
        info.height = buffer[4] & 0xFF;
        info.weight = buffer[5] & 0xFF;
        info.male = buffer[6] == 1;
        info.age = buffer[7] & 0xFF;
        info.goal = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8, 10));
        return info;
    }

    public int getGoal() {
        return goal;
    }

    @Override
    public String toString() {
        return "UserInfo {\n" +
                "    height = " + height + "\n" +
                "    weight = " + weight + "\n" +
                "    male   = " + male + "\n" +
                "    age    = " + age + "\n" +
                "    goal   = " + goal + "\n" +
                '}';
    }
}

/*
 * Turns one activity frame into a day summary. parse reads the date from bytes 4 to 6, stored as
 * year minus 2000 with a zero-based month and day, and the sport type from byte 7. It then fills
 * calories, plus either steps and distance or a count, from the four-byte slots after that. When
 * all three date bytes are 0xFF, the date comes from DateUtil.getTodayDate instead. Fields the
 * frame does not supply stay null, and toString leaves out the steps, distance and count lines
 * when they are null.
 */
package com.mivivio.watches.iwown.model;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

public class CurrentData extends Result {
    private Date date;
    private Double calories;
    private Integer steps;
    private Double distance;
    private Integer count;
    private Integer sportType;

    public Double getCalories() {
        return calories;
    }

    public void setCalories(Double calories) {
        this.calories = calories;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getSportType() {
        return sportType;
    }

    public void setSportType(Integer sportType) {
        this.sportType = sportType;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        // Date and calories are always printed, as null if unset, while the three optional lines
        // disappear entirely.
        String dateStr = date!=null?"    date      = "+DateUtil.formatDate(date)+"\n":"    date      = null\n";
        String stepStr = steps!=null?"    steps     = "+steps+"\n":"";
        String distanceStr = distance!=null?"    distance  = "+distance+"\n":"";
        String countStr = count!=null?"    count     = "+count+"\n":"";
        return "CurrentData {\n" +
                "    sportType = " + sportType + "\n" +
                dateStr +
                "    calories  = " + calories + "\n" +
                stepStr +
                distanceStr +
                countStr +
                '}';
    }

    public static CurrentData parse(byte[] buffer) {
        CurrentData currentData = new CurrentData();
        // DecimalFormat follows the default locale, which may use a comma as the decimal
        // separator, so each formatted number has commas replaced before Double.valueOf reads it
        // back.
        DecimalFormat df = new DecimalFormat(".0");
        // Raw zeros in bytes 4, 5 and 6 give year 2000, month 1 and day 1.
        int year = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 4, 5)) + 2000;
        int month = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 5, 6)) + 1;
        int day = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 6, 7)) + 1;
        int type = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 7, 8));
        currentData.setSportType(type);
        // all date bytes 0xFF: data of today
        if (year - 2000 == 0xFF
                && month - 1 == 0xFF
                && day - 1 == 0xFF) {
            try {
                currentData.setDate(DateUtil.getTodayDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calories are bytes 8 to 11 times 0.1 as a float, turned into text and back, then
            // multiplied by 100, so raw 123 gives 12.3 and then 1230.0.
            currentData.setCalories(Double.valueOf(String.valueOf(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8, 8 + 4)) * 0.1F).replace(",", ".")) * 100);
            currentData.setSteps(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8 + 4, 8 + 8)));
            // Distance is bytes 16 to 19 times 0.1, rounded to one decimal by df, then divided by
            // 10, so raw 1234 gives "123.4" and then 12.34.
            currentData.setDistance((Double.valueOf(df.format(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8 + 8, 8 + 12)) * 0.1F).replace(",", "."))) / 10);
        } else {
            try {
                // A date that fails to parse is only printed; date stays null while the other
                // fields are still filled.
                currentData.setDate(DateUtil.getDate(year + "-" + month + "-" + day));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Here the scaled value is cast to int before the multiply, so the tenth is dropped:
            // raw 123 gives 12 and then 1200.0, where the branch above gives 1230.0.
            currentData.setCalories(Double.valueOf(String.valueOf((int)(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8, 8 + 4)) * 0.1F))) * 100);
            // Types 0x00, 0x01 and 0x07 read steps and distance from the same slots as the branch
            // above. Other types below 0x80 read bytes 12 to 15 as a count instead, and types 0x80
            // and above get neither.
            switch (type) {
                case 0x00:
                case 0x01:
                case 0x07:
                    currentData.setSteps(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8 + 4, 8 + 8)));
                    currentData.setDistance((Double.valueOf(df.format(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8 + 8, 8 + 12)) * 0.1F).replace(",", "."))) / 10);
                    break;
                default:
                    if (type < 0x80) {
                        currentData.setCount(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8 + 4, 8 + 8)));
                    }
                    break;
            }
        }
        return currentData;
    }
}

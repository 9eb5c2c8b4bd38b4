package com.mivivio.watches.iwown.model;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.util.Arrays;
import java.util.Date;

/**
 * An activity segment (CMD_SEGMENT_DATA with byte 9 not 0), laid out as SleepData up to byte 14,
 * with byte 10 the sport type (255: no data). Bytes 15 and 16 are the calories in tenths of a kcal,
 * 17 to 20 the steps or count and 21 to 24 the distance in decimetres. As in CurrentData, types 0,
 * 1 and 7 carry steps and distance, other types below 0x80 a count and the rest only calories;
 * calories come out multiplied by 10 (raw 25 gives 250.0) and the distance divided by 100 (raw 1234
 * gives 12.34).
 */
public class SportData extends Result {
    private Integer sportType;
    private Date startDateTime;
    private Date endDateTime;
    private Double calorie;
    private Integer steps;
    private Double distance;
    private Integer count;

    public static SportData parse(byte[] buffer) {
        SportData sportData = new SportData();
        int type = buffer[10] & 0xFF;
        sportData.sportType = type;
        Date[] period = SleepData.period(buffer);
        sportData.startDateTime = period[0];
        sportData.endDateTime = period[1];
        sportData.calorie = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 15, 17)) * 10d;
        int value = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 17, 21));
        if (type == 0x00 || type == 0x01 || type == 0x07) {
            sportData.steps = value;
            sportData.distance = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 21, 25)) / 100d;
        } else if (type < 0x80) {
            sportData.count = value;
        }
        return sportData;
    }

    public Integer getSportType() {
        return sportType;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public Double getCalorie() {
        return calorie;
    }

    public Integer getSteps() {
        return steps;
    }

    public Double getDistance() {
        return distance;
    }

    public Integer getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "SportData {\n" +
                "    sportType       = " + sportType + "\n" +
                "    start_date_time = " + DateUtil.formatDateTime(startDateTime) + "\n" +
                "    end_date_time   = " + DateUtil.formatDateTime(endDateTime) + "\n" +
                "    calorie         = " + calorie + "\n" +
                "    steps           = " + steps + "\n" +
                "    distance        = " + distance + "\n" +
                "    count           = " + count + "\n" +
                '}';
    }
}

/*
 * Decodes one heart-rate session frame. The date sits in bytes 6 to 8 as year minus 2000 with a
 * zero-based month and day, and the type in byte 9. Start and end are given as minutes of the day,
 * followed by a total energy and five zones R1 to R5, each with a duration, an energy and a heart
 * rate. Times are built as text and parsed by DateUtil, so a failed parse only leaves that time
 * null. Energies are scaled by 0.1 and rounded to one decimal. The buffer needs at least 14 bytes
 * or parse throws, while the zone block catches its own exceptions.
 */
package com.mivivio.watches.iwown.model;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

public class HeartRateData extends Result {
    /**
     * Null when all three date bytes are 0xFF or when the built text fails to parse.
     */
    private Date startDateTime;
    private Date endDateTime;
    /**
     * The raw two-byte value divided by 10, to one decimal; the zone energies below use the same
     * scale.
     */
    private Double energy;
    private Double r1Energy;
    private Double r2Energy;
    private Double r3Energy;
    private Double r4Energy;
    private Double r5Energy;
    /**
     * Zone durations are kept as the raw two-byte numbers, without scaling.
     */
    private Integer r1Time;
    private Integer r2Time;
    private Integer r3Time;
    private Integer r4Time;
    private Integer r5Time;
    /**
     * Zone heart rates are kept as the raw single-byte values.
     */
    private Integer r1Hr;
    private Integer r2Hr;
    private Integer r3Hr;
    private Integer r4Hr;
    private Integer r5Hr;
    private Integer type;

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Double getEnergy() {
        return energy;
    }

    public void setEnergy(Double energy) {
        this.energy = energy;
    }

    public Double getR1Energy() {
        return r1Energy;
    }

    public void setR1Energy(Double r1Energy) {
        this.r1Energy = r1Energy;
    }

    public Integer getR1Hr() {
        return r1Hr;
    }

    public void setR1Hr(Integer r1Hr) {
        this.r1Hr = r1Hr;
    }

    public Integer getR1Time() {
        return r1Time;
    }

    public void setR1Time(Integer r1Time) {
        this.r1Time = r1Time;
    }

    public Double getR2Energy() {
        return r2Energy;
    }

    public void setR2Energy(Double r2Energy) {
        this.r2Energy = r2Energy;
    }

    public Integer getR2Hr() {
        return r2Hr;
    }

    public void setR2Hr(Integer r2Hr) {
        this.r2Hr = r2Hr;
    }

    public Integer getR2Time() {
        return r2Time;
    }

    public void setR2Time(Integer r2Time) {
        this.r2Time = r2Time;
    }

    public Double getR3Energy() {
        return r3Energy;
    }

    public void setR3Energy(Double r3Energy) {
        this.r3Energy = r3Energy;
    }

    public Integer getR3Hr() {
        return r3Hr;
    }

    public void setR3Hr(Integer r3Hr) {
        this.r3Hr = r3Hr;
    }

    public Integer getR3Time() {
        return r3Time;
    }

    public void setR3Time(Integer r3Time) {
        this.r3Time = r3Time;
    }

    public Double getR4Energy() {
        return r4Energy;
    }

    public void setR4Energy(Double r4Energy) {
        this.r4Energy = r4Energy;
    }

    public Integer getR4Hr() {
        return r4Hr;
    }

    public void setR4Hr(Integer r4Hr) {
        this.r4Hr = r4Hr;
    }

    public Integer getR4Time() {
        return r4Time;
    }

    public void setR4Time(Integer r4Time) {
        this.r4Time = r4Time;
    }

    public Double getR5Energy() {
        return r5Energy;
    }

    public void setR5Energy(Double r5Energy) {
        this.r5Energy = r5Energy;
    }

    public Integer getR5Hr() {
        return r5Hr;
    }

    public void setR5Hr(Integer r5Hr) {
        this.r5Hr = r5Hr;
    }

    public Integer getR5Time() {
        return r5Time;
    }

    public void setR5Time(Integer r5Time) {
        this.r5Time = r5Time;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    @Override
    public String toString() {
        // Unset times print as null rather than being dropped, so both time lines always appear.
        String startDateTimeStr = startDateTime!=null?"    start_date_time = "+DateUtil.formatDateTime(startDateTime)+"\n":"    start_date_time = null\n";
        String endDateTimeStr = endDateTime!=null?"    end_date_time   = "+DateUtil.formatDateTime(endDateTime)+"\n":"    end_date_time   = null\n";
        return "HeartRateData {\n" +
                "    type            = " + type + "\n" +
                startDateTimeStr +
                endDateTimeStr +
                "    energy          = " + energy +"\n" +
                "    R1    duration = " + r1Time + "    energy = " + r1Energy + "    heart rate = " + r1Hr +"\n"+
                "    R2    duration = " + r2Time + "    energy = " + r2Energy + "    heart rate = " + r2Hr + "\n" +
                "    R3    duration = " + r3Time + "    energy = " + r3Energy + "    heart rate = " + r3Hr + "\n" +
                "    R4    duration = " + r4Time + "    energy = " + r4Energy + "    heart rate = " + r4Hr + "\n" +
                "    R5    duration = " + r5Time + "    energy = " + r5Energy + "    heart rate = " + r5Hr + "\n" +
                '}';
    }

    /**
     * 解析心跳数据
     */
    public static HeartRateData parse(byte[] buffer) {
        HeartRateData heartRateData = new HeartRateData();
        // Raw zeros in bytes 6, 7 and 8 give year 2000, month 1 and day 1; 0xFF in all three marks
        // a frame with no date.
        int year = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 6, 7)) + 2000;
        int month = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 7, 8)) + 1;
        int day = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8, 9)) + 1;
        int type = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 9, 10));
        heartRateData.setType(type);
        // start and end times only when the date bytes are not all 0xFF
        if (year - 2000 != 0xFF
                || month - 1 != 0xFF
                || day - 1 != 0xFF) {
            // Bytes 10 and 11 hold minutes since midnight, so 545 gives hour 9 and minute 5, which
            // is padded to "05".
            int startHR = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 10, 12));
            String minute = String.valueOf(startHR % 60);
            if(minute.length() == 1){
                minute = "0" + minute;
            }
            // Only the minute is zero-padded; month, day and hour go into the text as plain
            // numbers.
            String startDateTime = year + "-" + month + "-" + day + " " + String.valueOf(startHR / 60) + ":" + minute + ":00";
            try {
                heartRateData.setStartDateTime(DateUtil.getDateTime(startDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The end time uses the same minutes-of-day encoding from bytes 12 and 13, on the same
            // day as the start.
            int endHR = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 12, 14));
            minute = String.valueOf(endHR % 60);
            if(minute.length() == 1){
                minute = "0" + minute;
            }

            String endDateTime = year + "-" + month + "-" + day + " " + String.valueOf(endHR / 60) + ":" + minute + ":00";
            try {
                heartRateData.setEndDateTime(DateUtil.getDateTime(endDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // energy
        heartRateData.setEnergy(Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 14, 16)) * 0.1 * 10) / 10d);
        // Exceptions here are only printed, so zones read before a failure keep their values and
        // the rest stay null; the header and total energy above are outside this guard and throw
        // to the caller.
        try {
            // Durations for R1 to R5 are consecutive two-byte slots at 16 to 25.
            heartRateData.setR1Time(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 16, 18)));
            heartRateData.setR2Time(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 18, 20)));
            heartRateData.setR3Time(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 20, 22)));
            heartRateData.setR4Time(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 22, 24)));
            heartRateData.setR5Time(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 24, 26)));
            // Each zone energy is rounded like the total: raw 123 times 0.1 times 10 rounds to
            // 123, and dividing by 10 gives 12.3.
            heartRateData.setR1Energy(Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 26, 28)) * 0.1 * 10) / 10d);
            heartRateData.setR2Energy(Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 28, 30)) * 0.1 * 10) / 10d);
            heartRateData.setR3Energy(Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 30, 32)) * 0.1 * 10) / 10d);
            heartRateData.setR4Energy(Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 32, 34)) * 0.1 * 10) / 10d);
            heartRateData.setR5Energy(Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 34, 36)) * 0.1 * 10) / 10d);
            // The heart rates are single bytes at 36 to 40; a buffer of 36 to 40 bytes reads
            // zero-padded bytes here instead of throwing.
            heartRateData.setR1Hr(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 36, 37)));
            heartRateData.setR2Hr(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 37, 38)));
            heartRateData.setR3Hr(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 38, 39)));
            heartRateData.setR4Hr(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 39, 40)));
            heartRateData.setR5Hr(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 40, 41)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an object even when the times or zones could not be filled.
        return heartRateData;
    }
}

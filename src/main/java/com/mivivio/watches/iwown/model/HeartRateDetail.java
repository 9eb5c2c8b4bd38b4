/*
 * Decodes one hour of per-minute heart rates. parse takes an index from bytes 4 and 5, a date and
 * hour from bytes 6 to 9, and 60 single-byte readings from bytes 10 to 69. It keys each reading by
 * the timestamp of its minute in a LinkedHashMap, which keeps the minutes in order. toString and
 * getJson both walk that map, so they depend on details being set, as it is on every non-null
 * object parse returns.
 */
package com.mivivio.watches.iwown.model;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeartRateDetail extends Result {
    private LinkedHashMap<Date,Integer> details;
    private Integer index;

    public LinkedHashMap<Date, Integer> getDetails() {
        return details;
    }

    public void setDetails(LinkedHashMap<Date, Integer> details) {
        this.details = details;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    public String toString() {
        String str = "    details { \n";
        // Throws NullPointerException when details was never set.
        for(Map.Entry<Date,Integer> entry : details.entrySet()){
            Date key = entry.getKey();
            Integer val = entry.getValue();
            str += "        " + DateUtil.formatDateTime(key) + " heart rate " + val + "\n";
        }
        str += "    }\n";

        return "HeartRateDetail {\n" +
                "    index = " + index +"\n" +
                str +
                '}';
    }

    /**
     * Puts the index and an array of [formatted time, rate] pairs under the key heartRateData; any
     * exception, including one from a null details map, is only printed, and an empty object is
     * returned.
     */
    public JSONObject getJson(){
        JSONObject json = new JSONObject();
        try {
            JSONArray details = new JSONArray();
            for(Map.Entry<Date,Integer> entry : this.details.entrySet()){
                Date key = entry.getKey();
                Integer val = entry.getValue();
                JSONArray detail = new JSONArray();
                detail.put(DateUtil.formatDateTime(key));
                detail.put(val);
                details.put(detail);
            }
            JSONObject heartRateDetailJson = new JSONObject();
            heartRateDetailJson.put("index", index);
            heartRateDetailJson.put("details", details);
            json.put("heartRateData", heartRateDetailJson);
        }catch (Exception e){
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 解析心跳详情
     */
    public static HeartRateDetail parse(byte[] buffer){
        HeartRateDetail detail = new HeartRateDetail();
        int index = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 4, 6));
        detail.setIndex(index);
        int year = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 6, 7)) + 2000;
        int month = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 7, 8)) + 1;
        int day = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8, 9)) + 1;
        int hour = ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 9, 10));
        if(year == 2255) // no date from the device, use the current hour
        {
            // Only the year byte is tested, so whenever it is 0xFF the month, day and hour bytes
            // are ignored.
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            day = Calendar.getInstance().get(Calendar.DATE);
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        }
        String prefix = year + "-" + month + "-" + day + " " + hour;
        // The length is checked only after the header reads, so frames shorter than 9 bytes throw
        // from copyOfRange above instead of returning null; 70 bytes are 10 header bytes plus 60
        // readings.
        if(buffer.length != 70){
            return null;
        }
        // one heart rate byte per minute of the hour
        LinkedHashMap<Date, Integer> details = new LinkedHashMap<>();
        for(int i=0; i<=59; i++){
            try {
                // Minutes are not zero-padded, so minute 5 of hour 7 gives text ending in "
                // 7:5:00"; a minute whose text fails to parse is skipped and leaves a gap in the
                // map.
                details.put(DateUtil.getDateTime(prefix + ":" + i + ":00"),
                        ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 10 + i, 10 + i + 1)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        detail.setDetails(details);
        return detail;
    }
}

/* Stand-in for the Iwown native library's NativeInvoker (com.iwown.app.nativeinvoke): the sleep calculation, in Java. */
package com.iwown.app.nativeinvoke;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NativeInvoker {
    private static final long MINUTE = 60000L;

    /**
     * Reads the day's file dir/date/uid-{uid}-date-{date}-source-{source}, one minute record per line
     * ("yyyy-MM-dd HH:mm sleepFlag movement", as the Zeroner SDK gives them), into info.sleepdata.
     * Rule: a minute the watch flagged as asleep is deep (mode 3) when its movement count is 0, light (4) at 1-5 and
     * awake (6) above 5; consecutive minutes of one kind make a segment, and a gap of more than a minute ends it.
     * Returns 0, or -1 when the file can't be read.
     */
    public int calculateSleep(String dir, int uid, String date, String source, int flag, SA_SleepBufInfo info) {
        List<SA_SleepDataInfo> segments = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String path = dir + date + "/uid-" + uid + "-date-" + date + "-source-" + source;
        long last = Long.MIN_VALUE;
        int mode = 0;
        SA_SleepDataInfo open = null;
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.trim().split(" ");
                if (f.length < 4 || !f[2].equals("1")) continue;
                long t = format.parse(f[0] + " " + f[1]).getTime();
                int movement = Integer.parseInt(f[3]);
                int m = movement == 0 ? 3 : movement <= 5 ? 4 : 6;
                if (open == null || m != mode || t - last > MINUTE) {
                    open = new SA_SleepDataInfo();
                    open.sleepMode = mode = m;
                    open.startTime = time(t);
                    segments.add(open);
                }
                open.stopTime = time(t + MINUTE);
                last = t;
            }
            info.datastatus = 0;
        } catch (IOException | ParseException | NumberFormatException e) {
            info.datastatus = -1;
        }
        info.sleepdata = segments.toArray(new SA_SleepDataInfo[0]);
        return info.datastatus;
    }

    private static SA_SleepDataInfo.Time time(long t) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(t));
        SA_SleepDataInfo.Time s = new SA_SleepDataInfo.Time();
        s.year = c.get(Calendar.YEAR) - 2000;
        s.month = c.get(Calendar.MONTH) + 1;
        s.day = c.get(Calendar.DAY_OF_MONTH);
        s.hour = c.get(Calendar.HOUR_OF_DAY);
        s.minute = c.get(Calendar.MINUTE);
        return s;
    }
}

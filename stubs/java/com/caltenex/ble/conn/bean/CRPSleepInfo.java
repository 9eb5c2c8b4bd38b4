/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.bean;

import java.util.List;

/** A night: total sleep minutes and its stretches. */
public class CRPSleepInfo {
    private final int totalTime;
    private final List<DetailBean> details;

    public CRPSleepInfo(int totalTime, List<DetailBean> details) {
        this.totalTime = totalTime;
        this.details = details;
    }

    public int getTotalTime() { return totalTime; }
    public List<DetailBean> getDetails() { return details; }

    /** startTime as "H:mm", totalTime in minutes, type 0 awake, 1 light, 2 deep. */
    public static class DetailBean {
        private final String startTime;
        private final int totalTime, type;

        public DetailBean(String startTime, int totalTime, int type) {
            this.startTime = startTime;
            this.totalTime = totalTime;
            this.type = type;
        }

        public String getStartTime() { return startTime; }
        public int getTotalTime() { return totalTime; }
        public int getType() { return type; }
    }
}

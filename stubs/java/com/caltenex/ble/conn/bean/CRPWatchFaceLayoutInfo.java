/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.bean;

public class CRPWatchFaceLayoutInfo {
    public int timePosition, timeTopContent, timeBottomContent, textColor;
    public String backgroundPictureMd5;

    public void setTimePosition(int timePosition) { this.timePosition = timePosition; }
    public void setTimeTopContent(int timeTopContent) { this.timeTopContent = timeTopContent; }
    public void setTimeBottomContent(int timeBottomContent) { this.timeBottomContent = timeBottomContent; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setBackgroundPictureMd5(String md5) { backgroundPictureMd5 = md5; }
    public String getBackgroundPictureMd5() { return backgroundPictureMd5; }
}

/* Stand-in for the MediaTek SDK's NotificationData (com.mediatek.ctrl.notification): one phone notification as the watch shows it. */
package com.mediatek.ctrl.notification;

public class NotificationData {
    private String packageName, appName, title, content, tag;
    private int msgId;
    private long when;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setTag(String tag) { this.tag = tag; }
    public void setMsgId(int msgId) { this.msgId = msgId; }
    public long getWhen() { return when; }
    public void setWhen(long when) { this.when = when; }
}

/* Stand-in for the MediaTek wearable SDK's Controller (com.mediatek.wearable): a command channel of one type over the watch link. */
package com.mediatek.wearable;

import java.util.HashSet;

/** Base of every channel: what it sends goes to the simulated watch, what the watch sends for its type reaches onReceive. */
public abstract class Controller {
    private final int cmdType;
    private final HashSet<String> receiverTags = new HashSet<>();

    public Controller(String tag, int cmdType) {
        this.cmdType = cmdType;
    }

    public void init() {}

    public void tearDown() {}

    protected void onConnectionStateChange(int state) {}

    protected void onReceive(byte[] data) {}

    /** Throws IllegalStateException when no watch is connected. */
    public void send(String command, byte[] data, boolean encrypt, boolean wakeLock, int option) {
        WearableManager.getInstance().send(this, command, data);
    }

    public int getCmdType() { return cmdType; }

    /** The tags of the watch-side senders this channel answers for; none here. */
    public HashSet<String> getReceiverTags() { return receiverTags; }
}

/*
 * Holds a command byte, a priority and optional parameters for a queued action, and orders actions
 * by priority alone.
 */
package com.mivivio.watches.fitness.controller.Queue;

public class QueueAction implements Comparable<QueueAction> {
    private byte CMD;
    private Integer priority;
    private Object[] params;

    public QueueAction(byte CMD, int priority) {
        this.CMD = CMD;
        this.priority = priority;
        this.params = null;
    }

    public QueueAction(byte CMD, int priority, Object[] params) {
        this.CMD = CMD;
        this.priority = priority;
        this.params = params;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public byte getCMD() {
        return CMD;
    }

    public void setCMD(byte CMD) {
        this.CMD = CMD;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(QueueAction queueAction) {
        // Ascending order: an action with priority 1 sorts before one with priority 3, so in a
        // java.util.PriorityQueue the lower number leaves first. Equal priorities compare as 0.
        return priority.compareTo(queueAction.priority);
    }
}

/*
 * Wraps an action with a creation number taken from one counter that all entries share.
 */
package com.mivivio.watches.fitness.controller.Queue;

import java.util.concurrent.atomic.AtomicLong;

/** Allow two entries with equal priorities to be FIFO-ordered. */
public class QueueFIFOEntry<Action extends Comparable<? super Action>>
        implements Comparable<QueueFIFOEntry<Action>> {
    static final AtomicLong seq = new AtomicLong();
    final long seqNum;
    final Action entry;
    public QueueFIFOEntry(Action entry) {
        seqNum = seq.getAndIncrement(); this.entry = entry; }
    public Action getEntry() {return entry;}

    public int compareTo(QueueFIFOEntry<Action> other) {
        int res = entry.compareTo(other.entry);
        // Ties break on that number: two priority-2 actions numbered 5 and 7 order with 5 first.
        // An entry compared with its own action stays 0.
        if (res == 0 && other.entry != this.entry)
            res = (seqNum < other.seqNum ? -1 : 1);
        return res;
    }
}

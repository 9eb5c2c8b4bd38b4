package com.dramerel.aceband.sdk;

/**
 * A sync's listener: progress in percent and the moment today's data is stored, then the result.
 */
public interface BleSyncProgressListener extends BleTaskListener {
    void progress(int progress);

    void syctodayDataOver();
}

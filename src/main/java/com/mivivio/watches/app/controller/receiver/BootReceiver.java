/*
 * Receives broadcasts, but onReceive is empty, so each delivered broadcast is accepted and
 * ignored.
 */
package com.mivivio.watches.app.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
    private static final String TAG = "AppManager/BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}

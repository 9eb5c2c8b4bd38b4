/* Stand-in for the Dialog SUOTA library's BluetoothGattReceiver (com.dialog.suota): base of the update's broadcast receivers. */
package com.dialog.suota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothGattReceiver extends BroadcastReceiver {
    /** Subclasses handle the broadcast; nothing is shared. */
    @Override
    public void onReceive(Context context, Intent intent) {}
}

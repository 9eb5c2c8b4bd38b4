/*
 * Reacts to phone-state broadcasts by reading the current call state and driving call
 * notifications through AppDeviceManager. While ringing it sets the call_in_process preference,
 * looks up the caller's contact name and sends it as a phone notification. When idle it clears the
 * flag and stops the notification, and off-hook only stops it. getContact performs the contacts
 * lookup and returns a Contact whose display name falls back to the number.
 */
package com.mivivio.watches.app.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;

public class CallReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getSimpleName();
    public CallReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read from TelephonyManager when the broadcast arrives, not from the
        // intent's extras.
        TelephonyManager telephony = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            switch (telephony.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    Log.d(TAG, "onReceive TelephonyManager.CALL_STATE_RINGING");

                    // The flag stays set through off-hook and is removed only on idle.
                    SharedPreferencesUtil.put(App.getInstance(), "call_in_process", true);
                    CallReceiver.Contact contact = CallReceiver.getContact(context, intent.getStringExtra("incoming_number"));
                    String name = contact.getDisplayName();
                    // Skips the notification when the name is null or empty, which getContact can
                    // return for a missing number. An unknown caller still sends the number
                    // itself.
                    if (name != null && !name.equals("")){
                        AppDeviceManager.getInstance().sendPhoneNotification(name);
                    }

                    break;
                }

                case TelephonyManager.CALL_STATE_IDLE: {
                    Log.d(TAG, "onReceive TelephonyManager.CALL_STATE_IDLE");

                    SharedPreferencesUtil.remove(App.getInstance(), "call_in_process");
                    AppDeviceManager.getInstance().stopCallNotification();

                    break;
                }

                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    Log.d(TAG, "onReceive TelephonyManager.CALL_STATE_OFFHOOK");
                    // Answering stops the notification but leaves call_in_process set.
                    AppDeviceManager.getInstance().stopCallNotification();
                    break;
                }
            }
        }
    }

    public static Contact getContact(final Context context, final String phoneNumber) {
        Cursor cursor = null;
        // The display name starts as the number, so a lookup that matches no contact returns the
        // number as the name.
        final Contact contact = new Contact(phoneNumber);

        if (TextUtils.isEmpty(phoneNumber)) {
            // A null or empty number gives an empty name, but the lookup below still runs.
            contact.setDisplayName("");
        }

        try {
            final Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            // Appending LIMIT 1 to the sort order limits the result to the first row by display
            // name.
            cursor = context.getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL }, null, null, PhoneLookup.DISPLAY_NAME+" LIMIT 1");
            if (cursor.moveToNext()) {
                final String name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));

                contact.setDisplayName(name);
            }
        }
        catch(final Exception e) {
            // Any exception from the lookup falls back to the raw number as the name.
            contact.setDisplayName(phoneNumber);
        }
        finally {
            // Closes the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return contact;
    }

    /**
     * Pairs a phone number with the name to show for it.
     */
    public static class Contact {
        private String number;
        private String displayName;

        public Contact(String number){
            this.number = number;
            this.displayName = number;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
}

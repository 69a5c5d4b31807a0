/*
 * Turns a phone-state broadcast into a start of SpamReportNotificationIntentService, passing the
 * caller's number as the externalnumber extra; any state other than ringing, or a ring whose
 * number extra is absent, starts nothing.
 */
package com.dalledor.spamreporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/** Starts the report prompt when the phone rings with an incoming number. */
public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && incomingNumber != null) {
            Intent service = new Intent(context, SpamReportNotificationIntentService.class);
            // The key must match the one the service reads; SpamNotificationTest checks it as
            // externalnumber.
            service.putExtra("externalnumber", incomingNumber);
            // The service calls startForeground in onCreate.
            ContextCompat.startForegroundService(context, service);
        }
    }
}

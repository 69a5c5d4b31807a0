/*
 * Tests the path from a ringing call to the report form. A phone-state broadcast must start
 * SpamReportNotificationIntentService with the caller's number. The service must post notification
 * 33, whose tap opens MainActivity with the filled extras. Without READ_PHONE_STATE no
 * notification is posted, and MainActivity asks for both permissions. promptFor drives the service
 * directly and returns whatever notification 33 exists afterwards.
 */
package com.dalledor.spamreporter;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalledor.spamreporter.ReportScreenTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpamNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ringingCallStartsTheService() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "8005550199"));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the started service can be read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SpamReportNotificationIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("8005550199", started.getStringExtra("externalnumber"));
    }

    @Test
    public void promptTapOpensTheFilledForm() {
        // The service posts its prompt only with READ_PHONE_STATE granted; the test without this
        // grant gets null.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The line-1 number is the own number here; its +1 is gone by the time the form shows it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15551234567");

        Notification prompt = promptFor("8005550199");

        assertNotNull(prompt);
        assertTrue(prompt.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("8005550199"));
        Intent[] opened = shadowOf(prompt.contentIntent).getSavedIntents();
        // The pending intent can hold several intents; the last one is the activity that ends up
        // shown.
        Intent tap = opened[opened.length - 1];
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertNotNull(tap.getStringExtra("time"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("5551234567", text(activity, R.id.your_number_input));
        assertEquals("8005550199", text(activity, R.id.phone_number_company));
    }

    @Test
    public void withoutPermissionNoPromptIsPostedAndTheAppAsksForIt() {
        assertNull(promptFor("8005550199"));

        // Built without an intent, so no extras are present; only the permission request is
        // checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void serviceRunsOnTheChannelAndStopsOnceThePromptIsPosted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app, SpamReportNotificationIntentService.class).putExtra("externalnumber", "8005550199");
        SpamReportNotificationIntentService service = Robolectric.buildService(SpamReportNotificationIntentService.class, intent)
                .create().startCommand(0, 1).get();

        Notification foreground = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(foreground.getSmallIcon());
        // The channel must exist in the notification manager as well as be named on the
        // notification, so both are checked along with the small icon.
        assertNotNull(foreground.getChannelId());
        assertNotNull(manager.getNotificationChannel(foreground.getChannelId()));
        assertNotNull(shadowOf(manager).getNotification(33));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private Notification promptFor(String number) {
        Intent intent = new Intent(app, SpamReportNotificationIntentService.class).putExtra("externalnumber", number);
        Robolectric.buildService(SpamReportNotificationIntentService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when no notification with id 33 was posted, as in the test without the
        // permission.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(33);
    }
}

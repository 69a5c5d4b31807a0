package com.dalledor.spamreporter;

import android.Manifest;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SpamReportNotificationIntentService extends IntentService {
    private static final String TAG = "SpamNotifierService";
    private static final String NOTIFICATION_CHANNEL_ID = "spam_reporter_channel";

    public SpamReportNotificationIntentService() {
        super("SpamReportNotificationIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs in the foreground from creation under id 47, kept apart from the prompt's id 33 so
        // the prompt never replaces it. From Android O the notification needs an existing channel
        // and an icon, so it goes on the prompt's channel.
        createNotificationChannel((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        startForeground(47, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.dncreporter_ic).build());
    }

    /**
     * Calls onHandleIntent directly on the thread delivering onStartCommand, not on the
     * IntentService worker, which would stop the service; onHandleIntent stops it instead once the
     * prompt is handled. START_REDELIVER_INTENT has the system restart the service with the same
     * intent if the process is killed before that.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onHandleIntent(intent);
        return START_REDELIVER_INTENT;
    }

    @Override
    protected void onHandleIntent(final Intent currentNotification) {
        // Handler() binds to the calling thread's looper, so the post runs later on that same
        // thread, and then ends the service with its foreground notification.
        final Handler mainThreadHandler = new Handler();
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyPotentialSpam(currentNotification);
                stopSelf();
            }
        });
    }

    /**
     * The prompt is built and posted only inside the permission check, where the user's line
     * number is added; without either permission nothing is shown. The fixed id 33 and
     * FLAG_UPDATE_CURRENT make a newer call replace both the prompt and its extras.
     */
    public void notifyPotentialSpam(final Intent currentNotification) {
        NotificationCompat.Builder mBuilder;
        int mNotificationId = 33;
        String mPhoneNumber;
        Bundle extras = currentNotification.getExtras();

        if(extras != null){
            final String incomingNumber = extras.getString("externalnumber");
            mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.dncreporter_ic)
                    .setContentText("Report this number for spam? " + incomingNumber);

            Intent resultIntent = new Intent(SpamReportNotificationIntentService.this, MainActivity.class);
            resultIntent.putExtra("externalnumber", incomingNumber);
            // Same layout that ReportFragment splits on the space and parses back.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
            resultIntent.putExtra("time", currentDateandTime);

            TelephonyManager tMgr =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);


            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                mPhoneNumber = tMgr.getLine1Number();
                resultIntent.putExtra("internalnumber", mPhoneNumber);


                TaskStackBuilder stackBuilder = TaskStackBuilder.create(SpamReportNotificationIntentService.this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(0,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                createNotificationChannel(mNotificationManager);
                mNotificationManager.notify(mNotificationId, mBuilder.build());
            }
        }
    }

    /**
     * Channels exist only from Android O and must be created before notify there. Creating an
     * existing channel again does not add a second one.
     */
    private void createNotificationChannel(NotificationManager mNotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "My Notifications";
            String description = "Notifies you when you may report a call for spam.";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            notificationChannel.setDescription(description);
// Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }
}

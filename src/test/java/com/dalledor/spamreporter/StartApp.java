/*
 * Copies each set system property among externalnumber, internalnumber and time onto the launch
 * intent and stores report_url in the preferences file. It then builds the activity and prints the
 * screen's fields. The submit branch follows ReportSubmitTest: inline AsyncTask work, a click, and
 * idling the main looper before reading the latest dialog and the ReportTask log.
 */
package com.dalledor.spamreporter;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.dalledor.spamreporter.ReportScreenTest.dialogTitle;
import static com.dalledor.spamreporter.ReportScreenTest.selected;
import static com.dalledor.spamreporter.ReportScreenTest.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is its host: opens MainActivity as the
 * notification does, with the extras externalnumber, internalnumber and time when they are given
 * as -D properties, and prints the report screen. With -Dreport_url it points the form's address
 * there, and with -Dsubmit=true it presses Submit and prints what follows.
 * Run: mvn -q test -Dtest=StartApp [-Dexternalnumber=... -Dinternalnumber=... -Dtime="yyyy-MM-dd HH:mm:ss"]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainActivity.class);
        for (String extra : new String[]{"externalnumber", "internalnumber", "time"}) {
            // An unset property adds no extra at all, so the screen sees the same missing extra as
            // a launch without that value.
            if (System.getProperty(extra) != null) {
                intent.putExtra(extra, System.getProperty(extra));
            }
        }
        if (System.getProperty("report_url") != null) {
            // commit writes synchronously, so the address is stored before the activity is built
            // below.
            app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                    .putString("report_url", System.getProperty("report_url")).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        System.out.println("Your number:            " + text(activity, R.id.your_number_input));
        System.out.println("Date of call:           " + text(activity, R.id.month_day_year));
        System.out.println("Time of call:           " + selected(activity, R.id.spinner_hour)
                + ":" + selected(activity, R.id.spinner_minute) + " " + selected(activity, R.id.spinner_ampm));
        System.out.println("Number that called you: " + text(activity, R.id.phone_number_company));
        System.out.println("Call about:             " + selected(activity, R.id.spinner_callabout));
        System.out.println("Recorded message:       Yes " + box(activity, R.id.checkbox_wasrecordedmessage_yes)
                + "  No " + box(activity, R.id.checkbox_wasrecordedmessage_no));

        // Boolean.getBoolean is true only for a property set to true, ignoring case; an absent or
        // other value skips the submit.
        if (Boolean.getBoolean("submit")) {
            // Runs the task's background work on this thread, so it is finished when the click
            // returns.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            activity.findViewById(R.id.submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            System.out.println("Dialog: " + dialogTitle()
                    + (message == null || message.length() == 0 ? "" : " " + message.getText()));
            // Prints whatever ReportTask logged under its own tag; with no such log, nothing more
            // is printed.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportTask")) {
                System.out.println("Form answered: " + item.msg);
            }
        }
    }

    private static String box(MainActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked() ? "[x]" : "[ ]";
    }
}

/*
 * Robolectric tests of the report screen as a notification tap opens it. open builds MainActivity
 * with the time, internalnumber and externalnumber extras, and text and selected read the
 * prefilled fields back. Other tests press Submit to check the invalid-entries dialog, or click
 * the recorded-message boxes. open, text, selected and dialogTitle are package-level so that
 * ReportSubmitTest, SpamNotificationTest and StartApp can reuse them.
 */
package com.dalledor.spamreporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {

    /** Opens the app as the notification's tap does. */
    static MainActivity open(String time, String internalNumber, String externalNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("time", time)
                .putExtra("internalnumber", internalNumber)
                .putExtra("externalnumber", externalNumber);
        // setup drives the activity through create, start and resume, so the fragment's views
        // exist and are filled before a test reads them.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String selected(Activity activity, int id) {
        // Throws a NullPointerException if the spinner has no selected item.
        return ((Spinner) activity.findViewById(id)).getSelectedItem().toString();
    }

    @Test
    public void notificationExtrasPrefillTheForm() {
        MainActivity activity = open("2019-03-07 14:37:00", "+15551234567", "8005550199");

        // The +1 of the given own number is dropped, so +15551234567 shows as 5551234567.
        assertEquals("5551234567", text(activity, R.id.your_number_input));
        assertEquals("03-07-2019", text(activity, R.id.month_day_year));
        // 14:37 becomes hour 2, minute 35 and PM: the minute is expected at the five-minute step
        // at or below 37.
        assertEquals("2", selected(activity, R.id.spinner_hour));
        assertEquals("35", selected(activity, R.id.spinner_minute));
        assertEquals("PM", selected(activity, R.id.spinner_ampm));
        assertEquals("8005550199", text(activity, R.id.phone_number_company));
    }

    @Test
    public void noonAndMidnightShowHourTwelve() {
        MainActivity noon = open("2019-03-07 12:05:00", "5551234567", "8005550199");
        assertEquals("12", selected(noon, R.id.spinner_hour));
        assertEquals("PM", selected(noon, R.id.spinner_ampm));

        MainActivity midnight = open("2019-03-07 00:05:00", "5551234567", "8005550199");
        assertEquals("12", selected(midnight, R.id.spinner_hour));
        assertEquals("AM", selected(midnight, R.id.spinner_ampm));
    }

    @Test
    public void withoutOwnNumberTheSavedOneIsShown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .edit().putString("internal_number", "5559876543").commit();

        // With a null internalnumber extra, the screen falls back to the internal_number value
        // saved in the preferences file.
        MainActivity activity = open("2019-03-07 14:37:00", null, "8005550199");

        assertEquals("5559876543", text(activity, R.id.your_number_input));
    }

    @Test
    public void submitNamesEachInvalidField() {
        // 12345 and an emptied caller number fail together, so one dialog lists both lines in that
        // order. The second round shows that bracketed or dashed numbers pass, while 02-30-2019, a
        // date that does not exist, fails alone.
        MainActivity activity = open("2019-03-07 14:37:00", "12345", "8005550199");
        ((EditText) activity.findViewById(R.id.phone_number_company)).setText("");

        activity.findViewById(R.id.submit).performClick();

        assertEquals("Update your number that was called.\nUpdate the number that called you.\n", dialogMessage());

        ((EditText) activity.findViewById(R.id.your_number_input)).setText("(555) 123-4567");
        ((EditText) activity.findViewById(R.id.phone_number_company)).setText("800-555-0199");
        ((EditText) activity.findViewById(R.id.month_day_year)).setText("02-30-2019");

        activity.findViewById(R.id.submit).performClick();

        assertEquals("Update the date of the call.\n", dialogMessage());
    }

    @Test
    public void recordedMessageBoxesActAsOneChoice() {
        MainActivity activity = open("2019-03-07 14:37:00", "5551234567", "8005550199");
        CheckBox yes = activity.findViewById(R.id.checkbox_wasrecordedmessage_yes);
        CheckBox no = activity.findViewById(R.id.checkbox_wasrecordedmessage_no);
        assertTrue(yes.isChecked());

        no.performClick();
        assertTrue(no.isChecked());
        assertFalse(yes.isChecked());

        yes.performClick();
        assertTrue(yes.isChecked());
        assertFalse(no.isChecked());
    }

    /** The title of the dialog shown last. */
    static String dialogTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title view carries the appcompat library's id, not a platform one, because the
        // dialog is the support AlertDialog.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String dialogMessage() {
        // Fails the test unless the latest dialog is the invalid-entries one.
        assertEquals("Invalid entries!", dialogTitle());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}

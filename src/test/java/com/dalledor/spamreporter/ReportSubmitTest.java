/*
 * Runs the whole submit path against a local ComplaintFormStub. Before each test the stub starts
 * on a free port, the report_url preference is pointed at it, and AsyncTask work is made to run
 * inline. A click on Submit followed by idling the main looper therefore completes the post and
 * shows the result dialog. The second test stops the stub first and expects the failure dialog.
 */
package com.dalledor.spamreporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import complaintform.ComplaintFormStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

import static com.dalledor.spamreporter.ReportScreenTest.dialogTitle;
import static com.dalledor.spamreporter.ReportScreenTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportSubmitTest {
    private ComplaintFormStub form;
    private SharedPreferences preferences;

    @Before
    public void startForm() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back.
        form = new ComplaintFormStub(0);
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferences.edit().putString("report_url", "http://127.0.0.1:" + form.port() + "/confirm/conf.aspx").commit();
        // The report task's background work runs at once, on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopForm() {
        form.stop();
    }

    @Test
    public void submitFilesTheComplaintOnTheForm() {
        MainActivity activity = open("2019-03-07 14:37:00", "+15551234567", "8005550199");
        activity.findViewById(R.id.checkbox_wasrecordedmessage_no).performClick();
        ((Spinner) activity.findViewById(R.id.spinner_callabout)).setSelection(5);

        activity.findViewById(R.id.submit).performClick();
        // The task's result step is posted to the main looper, so it must be idled before the
        // dialog exists.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, form.complaints().size());
        Map<String, String> complaint = form.complaints().get(0);
        assertEquals("5551234567", complaint.get("PhoneTextBox"));
        assertEquals("03/07/2019", complaint.get("DateOfCallTextBox"));
        assertEquals("2", complaint.get("TimeOfCallDropDownList"));
        assertEquals("35", complaint.get("ddlMinutes"));
        assertEquals("PrerecordMessageNORadioButton", complaint.get("PrerecMsg"));
        // Call-about row 5 is posted as 8, so the spinner row is not the posted value.
        assertEquals("8", complaint.get("ddlSubjectMatter"));
        assertEquals("8005550199", complaint.get("CallerPhoneNumberTextBox"));
        // A successful submit also saves the stripped own number under internal_number, the key
        // the screen falls back to.
        assertEquals("5551234567", preferences.getString("internal_number", ""));
        assertEquals("Report Submitted!", dialogTitle());
    }

    @Test
    public void unreachableFormIsNotShownAsSubmitted() {
        // Stopping the stub before the screen opens makes the post fail to connect.
        form.stop();
        MainActivity activity = open("2019-03-07 14:37:00", "+15551234567", "8005550199");

        activity.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Report not submitted!", dialogTitle());
    }
}

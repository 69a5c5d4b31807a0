/*
 * Builds a form for reporting an unwanted call, pre-fills it from the launching intent, the phone
 * or saved preferences, checks it on submit and posts it to a multi-step web form in the
 * background. onCreateView turns the intent's time (or the current time) into a date, an hour and
 * a minute, fills the spinners and text fields, and wires the submit button. On submit the click
 * handler fills mValidateArray, and only when HelperMethods.areAllTrue accepts it does it save the
 * user's number, build a ReportSubmission and hand it to ReportTask. ReportTask fetches the form
 * page, carries its hidden state fields and first cookies through three POSTs, then on the UI
 * thread logs the final page and shows a success or failure dialog.
 */
package com.dalledor.spamreporter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ReportFragment extends Fragment {

    /**
     * Size of mValidateArray; only slots 0, 1 and 2 are ever set false, so the remaining slots
     * stay true.
     */
    private static final int ARRAYSIZE = 9;
    /**
     * One flag per check: slot 0 is the user's number, 1 the date, 2 the caller's number, matching
     * the lines of the invalid-entries alert. It is refilled with true at the start of every
     * submit so earlier failures do not carry over.
     */
    Boolean[] mValidateArray;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the ads library before onCreateView loads the banner request.
        MobileAds.initialize(this.getActivity(), "ca-app-pub-0000000000000000/0000000000");
        mValidateArray = new Boolean[ARRAYSIZE];
        Arrays.fill(mValidateArray, Boolean.TRUE);
    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        // Not attached to container here; the fragment framework adds the returned view itself.
        final View rootReportFragmentView = inflater.inflate(R.layout.fragment_report, container, false);
        // Empty means no number known yet; the telephony and saved-preference lookups below fill
        // it in that case.
        String internalnumber = "";
        // "-1" marks that no caller number was supplied, so the company field is left blank.
        String externalnumber = "-1";

        String date;
        String hour;
        String minute;

        // The spam prompt's intent carries "externalnumber", "time" in yyyy-MM-dd HH:mm:ss form
        // and, when phone permission is granted, "internalnumber".
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("time")) {
                // "time" is split at the space into a date part and a time part, so it must
                // contain one.
                String[] dateandtime = extras.getString("time").split(" ");
                String initialdate = dateandtime[0];
                date = convertDateToMMDDYYYY(initialdate);
                String initialtime = dateandtime[1];
                // Fixed positions of "HH:mm:ss": "14:05:30" gives hour "14" and minute "05".
                hour = initialtime.substring(0,2);
                minute = initialtime.substring(3,5);
                // A null number reads as empty, which falls back to the lookups below. A leading
                // '+' removes the first two characters, so "+15551234567" becomes "5551234567".
                internalnumber = extras.getString("internalnumber", "");
                if(!internalnumber.isEmpty() && internalnumber.charAt(0) == '+'){
                    internalnumber = internalnumber.substring(2,internalnumber.length());
                }

                externalnumber = extras.getString("externalnumber");
            }else{
                // Without a "time" extra the current time is formatted the same way so the same
                // parsing applies.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                String[] dateandtime = currentDateandTime.split(" ");
                String initialdate = dateandtime[0];
                date = convertDateToMMDDYYYY(initialdate);
                String initialtime = dateandtime[1];
                hour = initialtime.substring(0,2);
                minute = initialtime.substring(3,5);
            }
        }else{
            // No extras at all: the form defaults to the current date and time, as in the branch
            // above.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
            String[] dateandtime = currentDateandTime.split(" ");
            String initialdate = dateandtime[0];
            date = convertDateToMMDDYYYY(initialdate);
            String initialtime = dateandtime[1];
            hour = initialtime.substring(0,2);
            minute = initialtime.substring(3,5);
        }

        /** Code for the spinner for call about */
        final Spinner spinnerCallAbout = rootReportFragmentView.findViewById(R.id.spinner_callabout);
        ArrayAdapter<CharSequence> adapterCallAbout = ArrayAdapter.createFromResource(getContext(),
                R.array.callabout_array, android.R.layout.simple_spinner_item);
        adapterCallAbout.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCallAbout.setAdapter(adapterCallAbout);

        /** Code for the banner advertisement*/
        mAdView = rootReportFragmentView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        /** Code for checkbox is a message recorded? */
        final CheckBox checkBoxWasRecordedYes = rootReportFragmentView.findViewById(R.id.checkbox_wasrecordedmessage_yes);
        final CheckBox checkBoxWasRecordedNo = rootReportFragmentView.findViewById(R.id.checkbox_wasrecordedmessage_no);
        // Exactly one of the two boxes stays checked: each change listener sets the other box to
        // the opposite state, and since setChecked does nothing when the state is unchanged, the
        // bounce stops after one step.
        checkBoxWasRecordedYes.setChecked(true);  /*Default is yes*/
        checkBoxWasRecordedYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Checking Yes unchecks No, and unchecking Yes checks No.
        checkBoxWasRecordedYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                compoundButton.setSelected(b);
                checkBoxWasRecordedNo.setChecked(!b);
            }
        });
        checkBoxWasRecordedNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Mirror of the Yes listener, so unchecking No checks Yes.
        checkBoxWasRecordedNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                compoundButton.setSelected(b);
                checkBoxWasRecordedYes.setChecked(!b);
            }
        });

        /**User's cell phone number */
        final EditText yourNumberEditText = rootReportFragmentView.findViewById(R.id.your_number_input);
        // Lookup order for the user's number: the intent extra, then the phone's line number when
        // SMS or phone-state permission is granted, then the value saved by the last valid submit.
        if(!internalnumber.equals("")){
            yourNumberEditText.setText(internalnumber);
        }else if (ActivityCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // getLine1Number may return null or empty, which is why the saved-preference check
            // below tests for both.
            TelephonyManager tMgr =(TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
            internalnumber = tMgr.getLine1Number();
            yourNumberEditText.setText(internalnumber);
        }

        // Reads the "internal_number" preference written in the submit handler; an empty string
        // when nothing was saved.
        if(internalnumber == null || internalnumber.equals("")){
            SharedPreferences memory = getContext().getSharedPreferences("preferences",Context.MODE_PRIVATE);
            yourNumberEditText.setText(memory.getString("internal_number",""));
        }

        /** Date of incoming call (mm-dd-yyyy)*/
        final EditText dateEditText = rootReportFragmentView.findViewById(R.id.month_day_year);
        dateEditText.setText(date);

        /** spinners to select the hour and minutes recorded as incoming call time */
        final Spinner spinnerHour = rootReportFragmentView.findViewById(R.id.spinner_hour);
        ArrayAdapter<CharSequence> adapterHour = ArrayAdapter.createFromResource(getContext(),
                R.array.hour_array, android.R.layout.simple_spinner_item);
        adapterHour.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHour.setAdapter(adapterHour);

        final Spinner spinnerMinute = rootReportFragmentView.findViewById(R.id.spinner_minute);
        ArrayAdapter<CharSequence> adapterMinute = ArrayAdapter.createFromResource(getContext(),
                R.array.minute_array, android.R.layout.simple_spinner_item);
        adapterMinute.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMinute.setAdapter(adapterMinute);

        final Spinner spinnerAMPM = rootReportFragmentView.findViewById(R.id.spinner_ampm);
        ArrayAdapter<CharSequence> adapterAMPM = ArrayAdapter.createFromResource(getContext(),
                R.array.ampm_array, android.R.layout.simple_spinner_item);
        adapterAMPM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAMPM.setAdapter(adapterAMPM);

        // Maps a 24-hour "HH" string to a 12-hour spinner index plus AM/PM. "14" becomes index 1
        // with PM selected, "09" becomes index 8 with the AM/PM spinner left at its first entry,
        // and "12" and "00" become index 11 ("12"), PM and AM. Any exception is ignored and
        // leaves the spinners as they were.
        try {
            int hourSpinnerValue = Integer.parseInt(hour);

            if(hourSpinnerValue >= 12){
                hourSpinnerValue = hourSpinnerValue - 12;
                spinnerAMPM.setSelection(1);
            }
            hourSpinnerValue = (hourSpinnerValue + 11) % 12;
            spinnerHour.setSelection(hourSpinnerValue);
        }catch (Exception e){ }
        try{
            // Integer division picks the five-minute slot: minute "37" gives index 7, "04" gives
            // 0. A parse failure leaves the spinner at its first entry.
            int minuteSpinnerValue = Integer.parseInt(minute);
            minuteSpinnerValue = minuteSpinnerValue / 5;
            spinnerMinute.setSelection(minuteSpinnerValue);
        }catch (Exception e){ }

        /**Companies phone number. The company that contacted the user */
        final EditText companyNumberEditText = rootReportFragmentView.findViewById(R.id.phone_number_company);
        // Fills the caller's number only when one was passed in; otherwise the user must type it.
        if(!externalnumber.equals("-1")){
            companyNumberEditText.setText(externalnumber);
        }

        /** Code for the submit button */
        Button submitButton = rootReportFragmentView.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = "";
                String companyName = "";
                String companyNumber = companyNumberEditText.getText().toString();
                // Strips every non-digit, so "(555) 123-4567" becomes "5551234567" before the
                // length check.
                companyNumber = companyNumber.replaceAll("[^\\d]","");
                String yourNumber = yourNumberEditText.getText().toString();
                yourNumber = yourNumber.replaceAll("[^\\d]","");

                //Default to true, then set false if validation failed
                Arrays.fill(mValidateArray, Boolean.TRUE);

                // After stripping, the regex fails only on an empty string, and the length test
                // needs at least 7 digits: "5551234567" passes, "123456" fails.
                if(!companyNumber.matches("[0-9]+") || companyNumber.length() <= 6) {
                    mValidateArray[2] = false;
                }

                if(!yourNumber.matches("[0-9]+") || yourNumber.length() <= 6 ) {
                    mValidateArray[0] = false;
                }

                // Tries the three accepted layouts in order; the first one
                // HelperMethods.isThisDateValid accepts wins, and dashes become slashes, so
                // "MM-dd-yyyy" input is sent as "MM/dd/yyyy".
                if (HelperMethods.isThisDateValid(dateEditText.getText().toString(), "MM-dd-yyyy")) {
                    date = dateEditText.getText().toString().replace("-","/");
                } else if (HelperMethods.isThisDateValid(dateEditText.getText().toString(), "MMddyyyy")){
                    date = dateEditText.getText().toString().replace("-","/");
                } else if (HelperMethods.isThisDateValid(dateEditText.getText().toString(), "MM/dd/yyyy")){
                    date = dateEditText.getText().toString().replace("-","/");
                }else{
                    mValidateArray[1] = false;
                }

                // Only slots 0 to 2 can be false at this point, so this decides between submitting
                // and the alert below.
                boolean isValid = HelperMethods.areAllTrue(mValidateArray);

                if(isValid) {
                    // Saves the number under "internal_number" so the next onCreateView can
                    // pre-fill it when no other source gives one.
                    SharedPreferences memory = getContext().getSharedPreferences("preferences",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = memory.edit();
                    editor.putString("internal_number",yourNumber);

                    HelperMethods.setInternalNumber(yourNumber);
                    // commit writes synchronously, so the preference is stored before the report
                    // task starts.
                    editor.commit();

                    ReportSubmission reportSubmission = new ReportSubmission();
                    // A stored "report_url" preference overrides the built-in report address.
                    reportSubmission.setUrl(memory.getString("report_url", "https://www.donotcall.gov/confirm/conf.aspx"));
                    reportSubmission.setUserPhoneNumber(yourNumber);
                    reportSubmission.setCompanyNumber(companyNumber);
                    reportSubmission.setCompanyName(companyName);
                    reportSubmission.setDate(date);
                    // Sends the selected item's text, not its position, for both hour and minutes.
                    reportSubmission.setHour(spinnerHour.getSelectedItem().toString());
                    reportSubmission.setMinutes(spinnerMinute.getSelectedItem().toString());
                    // The chosen string becomes the PrerecMsg form field in ReportTask.
                    if (checkBoxWasRecordedNo.isChecked()) {
                        reportSubmission.setWasRecorded("PrerecordMessageNORadioButton");
                    } else {
                        reportSubmission.setWasRecorded("PrerecordMessageYesRadioButton");
                    }
                    // The spinner position is translated by spinnerCallAboutMap before being sent
                    // as ddlSubjectMatter.
                    reportSubmission.setSpinnerCallAboutIndex(spinnerCallAboutMap(
                            spinnerCallAbout.getSelectedItemPosition()));
                    // The task tells the user when the last request has answered.
                    new ReportTask().execute(reportSubmission);

                } else {
                    // The message gets one line per failed check, in the order user number, date,
                    // caller number.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom).create();
                    alertDialog.setTitle("Invalid entries!");
                    String alertInfo = "";

                    if(mValidateArray[0] == false) {
                        alertInfo = alertInfo + "Update your number that was called.\n";
                    }
                    if(mValidateArray[1] == false) {
                        alertInfo = alertInfo + "Update the date of the call.\n";
                    }
                    if(mValidateArray[2] == false) {
                        alertInfo = alertInfo + "Update the number that called you.\n";
                    }
                    alertDialog.setMessage(alertInfo);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /*Close the dialog*/
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        return rootReportFragmentView;
    }

    /**
     * Shown by ReportTask when a final page came back; the Ok button only closes the dialog.
     */
    public void alertPopUp(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
        builder.setTitle("Report Submitted!")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }


    /**
     * doInBackground runs on a worker thread and returns the last page, or null on an IOException;
     * onPostExecute runs on the UI thread with that result.
     */
    private class ReportTask extends AsyncTask<ReportSubmission, Integer, Document> {

        @Override
        protected Document doInBackground(ReportSubmission... items) {
            // Stays null when any request throws, which onPostExecute reports as a failed
            // submission.
            Document retval = null;
            try{
                //The URL we had for page visited is the same one that we want our cookies to come from
                //Code for donot call site.
                Connection.Response firstPage = Jsoup.connect(items[0].getUrl())
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64; rv:54.0) Gecko/20100101 Firefox/54.0")
                        .method(Connection.Method.GET)
                        .execute();

                // The first GET only supplies the ASP.NET hidden fields and the cookies that every
                // later POST reuses.
                Document doc = firstPage.parse();
                // Elements.attr gives an empty string when the element is not on the page, so a
                // missing field is posted as empty.
                String stokenVALUE = doc.select("#__VIEWSTATE").attr("value");
                String sgeneratortokenVALUE = doc.select("#__VIEWSTATEGENERATOR").attr("value");
                String seventvalidation = doc.select("#__EVENTVALIDATION").attr("value");

                //Each following page is posted to with the same cookies and headers
                //that were originally used
                Document SubmitCredentials = Jsoup.connect(items[0].getUrl())
                        .data("__VIEWSTATE", stokenVALUE)
                        .data("__VIEWSTATEGENERATOR", sgeneratortokenVALUE)
                        .data("__EVENTVALIDATION", seventvalidation)
                        .data("ContinueButton", "Continue")
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64; rv:54.0) Gecko/20100101 Firefox/54.0")
                        .referrer(items[0].getUrl()) //same url is used here
                        .cookies(firstPage.cookies())  //notice how we set cookies here
                        .post();

                // Each response carries fresh hidden fields, so they are read again before every
                // POST.
                stokenVALUE = SubmitCredentials.select("#__VIEWSTATE").attr("value");
                sgeneratortokenVALUE = SubmitCredentials.select("#__VIEWSTATEGENERATOR").attr("value");
                seventvalidation = SubmitCredentials.select("#__EVENTVALIDATION").attr("value");

                // Second POST fills the first step: user number, date, hour, minutes, recorded
                // flag and subject index.
                Document ReportOne = Jsoup.connect(items[0].getUrl())
                        .data("__VIEWSTATE", stokenVALUE)
                        .data("__VIEWSTATEGENERATOR", sgeneratortokenVALUE)
                        .data("__EVENTVALIDATION", seventvalidation)
                        .data("PhoneTextBox", items[0].getUserPhoneNumber())
                        .data("DateOfCallTextBox",items[0].getDate())
                        .data("TimeOfCallDropDownList", items[0].getHour())
                        .data("ddlMinutes", items[0].getMinutes())
                        .data("PrerecMsg", items[0].getWasRecorded())
                        .data("ddlSubjectMatter", Integer.toString(items[0].getSpinnerCallAboutIndex()))
                        .data("txtSubjectMatter", "")
                        .data("StepOneContinueButton", "Continue")
                        .data("hdnBlockBack", "N")
                        .data("hdnPhoneChecked", "")
                        .data("hdnCompanyChecked", "")
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64; rv:54.0) Gecko/20100101 Firefox/54.0")
                        .referrer(items[0].getUrl()) //same url is used here
                        .cookies(firstPage.cookies())  //notice how we set cookies here again
                        .post();

                // Hidden fields from the step-one response feed the final step.
                stokenVALUE = ReportOne.select("#__VIEWSTATE").attr("value");
                sgeneratortokenVALUE = ReportOne.select("#__VIEWSTATEGENERATOR").attr("value");
                seventvalidation = ReportOne.select("#__EVENTVALIDATION").attr("value");

                // Final POST sends the caller's number and name, with every personal detail field
                // left empty; its page becomes the task's result.
                retval = Jsoup.connect(items[0].getUrl())
                        .data("__VIEWSTATE", stokenVALUE)
                        .data("__VIEWSTATEGENERATOR", sgeneratortokenVALUE)
                        .data("__EVENTVALIDATION", seventvalidation)
                        .data("CallerPhoneNumberTextBox", items[0].getCompanyNumber())
                        .data("CallerNameTextBox", items[0].getCompanyName())
                        .data("FirstNameTextBox", "")
                        .data("LastNameTextBox","")
                        .data("StreetAddressTextBox","")
                        .data("StreetAddress2TextBox", "")
                        .data("CityTextBox", "")
                        .data("StateDropDownList", "")
                        .data("ZipCodeTextBox","")
                        .data("CommentTextBox", "")
                        .data("StepTwoSubmitButton", "Submit")
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64; rv:54.0) Gecko/20100101 Firefox/54.0")
                        .referrer(items[0].getUrl()) //use the same url one last time
                        .cookies(firstPage.cookies()).post();  //cookies again
            }
            catch (IOException e ) {
                // The error is only printed; the null result is what the user sees, through the
                // failure dialog.
                e.printStackTrace() ;
            }
            return retval;
        }

        @Override
        protected void onPostExecute(Document result) {
            // The page body is logged in slices of this many characters.
            int maxLogSize = 1000;
            if(result!=null){
                // Loops from 0 to length / 1000 inclusive: a 2500-character body logs 0–1000,
                // 1000–2000 and 2000–2500; at exactly 2000 the last slice is empty.
                for(int i = 0; i <= result.body().html().length() / maxLogSize; i++) {
                    int start = i * maxLogSize;
                    int end = (i+1) * maxLogSize;
                    // Clamps the slice end to the body length so substring never overruns.
                    end = end > result.body().html().length() ? result.body().html().length() : end;
                    Log.i("ReportTask", result.body().html().substring(start, end));
                }
                // Told only while the screen is still shown; a failed request left result null.
                if (isAdded()) {
                    alertPopUp();
                }
            } else if (isAdded()) {
                new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom)
                        .setTitle("Report not submitted!")
                        .setMessage("Check your connection and submit again.")
                        .setPositiveButton("Ok", null)
                        .show();
            }
        }
    }

    /**
     * Expects "yyyy-MM-dd" and rearranges by fixed positions to "MM-dd-yyyy": characters 5–6 are
     * the month, 8–9 the day, 0–3 the year. A shorter string throws.
     */
    public String convertDateToMMDDYYYY(String date){
        String newdate = date.substring(5,7);
        newdate = newdate + "-" + date.substring(8,10);
        newdate = newdate + "-" + date.substring(0,4);
        return newdate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Maps the subject spinner position to the number sent as ddlSubjectMatter: positions 0–13
     * shift up by three to 3–16, 14 gives 2, 16 gives 1, and 15 or anything above 16 gives 0. A
     * negative position such as -1 also takes the first branch and gives 2.
     */
    public int spinnerCallAboutMap(int selection){
        int callIndex = 0;
        if(selection <= 13){
            callIndex = selection + 3;
        }else if (selection == 14){
            callIndex = 2;
        }else if(selection == 15){
            //do nothing
        }else if (selection == 16){
            callIndex = 1;
        }
        return callIndex;
    }
}

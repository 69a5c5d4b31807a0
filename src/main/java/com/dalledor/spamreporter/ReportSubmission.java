/*
 * Carries one complaint's values as eight Strings and one int, each behind a plain getter and
 * setter with no checks, so a field that is never set reads back as null, or as 0 for the index.
 */
package com.dalledor.spamreporter;

/** The values of one complaint, as ReportTask posts them to the complaint form. */
public class ReportSubmission {
    private String url;
    private String userPhoneNumber;
    private String companyNumber;
    private String companyName;
    /**
     * Date, hour and minutes are separate strings; for a 14:37 call on 7 March 2019, the form in
     * ReportSubmitTest receives 03/07/2019, 2 and 35.
     */
    private String date;
    private String hour;
    private String minutes;
    private String wasRecorded;
    private int spinnerCallAboutIndex;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getUserPhoneNumber() { return userPhoneNumber; }
    public void setUserPhoneNumber(String userPhoneNumber) { this.userPhoneNumber = userPhoneNumber; }

    public String getCompanyNumber() { return companyNumber; }
    public void setCompanyNumber(String companyNumber) { this.companyNumber = companyNumber; }

    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getHour() { return hour; }
    public void setHour(String hour) { this.hour = hour; }

    public String getMinutes() { return minutes; }
    public void setMinutes(String minutes) { this.minutes = minutes; }

    public String getWasRecorded() { return wasRecorded; }
    public void setWasRecorded(String wasRecorded) { this.wasRecorded = wasRecorded; }

    public int getSpinnerCallAboutIndex() { return spinnerCallAboutIndex; }
    public void setSpinnerCallAboutIndex(int spinnerCallAboutIndex) { this.spinnerCallAboutIndex = spinnerCallAboutIndex; }
}

package com.dalledor.spamreporter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class HelperMethods {

    /** The user's number from the last valid report. */
    private static String internalNumber = "";

    /**
     * True only for a real date written in exactly this layout: "02-30-2019" and "2019-03-07"
     * are both false for "MM-dd-yyyy".
     */
    public static boolean isThisDateValid(String date, String format) {
        if (date == null || date.length() != format.length()) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return sdf.parse(date, position) != null && position.getIndex() == date.length();
    }

    public static boolean areAllTrue(Boolean[] array) {
        for (Boolean b : array) {
            if (!b) {
                return false;
            }
        }
        return true;
    }

    public static void setInternalNumber(String number) {
        internalNumber = number;
    }
}

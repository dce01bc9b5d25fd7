/*
 * Static helpers for formatting times and dates and for locating the app's per-day XML file. That
 * file is named "sw_" plus the current date as yyyyMMdd plus ".xml" and sits in the app's files
 * directory. createFile and openFile build that name the same way, and getDateFromFileName reads
 * the date back from its characters.
 */
package com.evnolor.timeslot;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TSLib {

    public static String  getStringTime(long time) {
        SimpleDateFormat df;
        // Times are millis since the epoch formatted in UTC, so they read as a duration: 125000
        // gives 02:05 and 3725000 gives 1:02:05.
        if (time < 60*60*1000) {
            df = new SimpleDateFormat("mm:ss");
        } else {
            df = new SimpleDateFormat("H:mm:ss");
        }
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(time));
    }

    public static String getStringFragSec(long time) {
        // Integer division keeps hundredths: 12345 gives 345/10 = 34, shown as "34".
        int n = Math.round(time%1000/10);
        return new DecimalFormat("00").format(n);
    }



    public static File createFile(Context context) throws IOException {
        String Filename = "sw_"+new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())+".xml";
        File xmlDir = context.getFilesDir();

        xmlDir.mkdir();
        File newxmlfile = new File(xmlDir, Filename);
        // createNewFile leaves an existing file of the same name untouched, so repeated calls on
        // one day return the same file.
        newxmlfile.createNewFile();

        return newxmlfile;
    }

    public static File openFile(Context context) throws IOException {
        String Filename = "sw_"+new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())+".xml";
        File xmlDir = context.getFilesDir();

        xmlDir.mkdir();
        File newxmlfile = new File(xmlDir, Filename);
        if (newxmlfile.exists())   return  newxmlfile;
        else return  null;
    }

    /**
     * Pairs with Str2Date, which parses this same pattern.
     */
    public static String  Date2Str(Date date) {
        SimpleDateFormat df;
        df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
        return df.format(date);
    }

    public static Date Str2Date(String datestr)  {
        SimpleDateFormat df;
        df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
        Date d = null;
        try {
            d = df.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unparsable input logs the stack trace and yields the current time instead of null.
        if(d == null) d = new Date();

        return d;
    }

    public static Date Str2DateOnly(String datestr)  {
        SimpleDateFormat df;
        df = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = df.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(d == null) d = new Date();

        return d;
    }
    

    public static String getMonthNameVertical(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("LLLL");
        String monthName = sdf.format(date);
        String monthNameV = "";
        for (int i = 0; i<monthName.length(); i++){
            // Every character, the last included, is followed by a newline.
            monthNameV = monthNameV + monthName.charAt(i) + "\n" ;
        }
        return monthNameV;
    }

    public static Date getDateFromFileName(String fileName) {
        Date d = null;
        // Takes the eight characters after the three-character prefix; a name shorter than 11
        // characters throws StringIndexOutOfBoundsException.
        String datestr = fileName.substring(3,11);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        try {
            d = df.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(d == null) d = new Date();

        return d;
    }

}

/*
 * Builds US-locale SimpleDateFormat objects from the pattern constants and converts date strings
 * from one pattern to another. Every helper stores the format it creates in one shared static
 * field, so getDateFormat() returns whatever the most recent call built, and concurrent callers
 * overwrite each other's format.
 */
package com.telvizo.genepanel.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GenePanelDateUtil {
  private static SimpleDateFormat dateFormat;
 


  public final static String DATE_TIME_FORMAT_yyyy_MMM_dd_hh_mm_ss = "yyyy_MMM_dd_HH_mm_ss";
  public final static String DEFAULT_DATE_TIME_FORMAT = "dd-MMM-yyyy HH:mm:ss";
  public static final String DATE_FORMAT_ddMMMyyyy = "ddMMMyyyy";
  public static final String TIME_FORMAT_HHmmss="HH_mm_ss";
  /**
   * hh is a 12-hour clock and the pattern has no AM/PM marker, unlike the HH patterns.
   */
  public final static String DATE_TIME_FORMAT_MM_dd_yyyy_hh_mm_ss = "MM_dd_yyyy_hh_mm_ss";
  public static final String DATE_FORMAT_ddMMMyyyy_HH_mm_ss_SS = "ddMMMyyyy_HH_mm_ss_SS";
  
  public static SimpleDateFormat getDateFormat() {
    return dateFormat;
  }

  public static void setDateFormat(SimpleDateFormat argDateFormat) {
    GenePanelDateUtil.dateFormat = argDateFormat;
  }
  
  public static SimpleDateFormat getDefaultDateFormat() {
    setDateFormat(new SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT, Locale.US));
    return (getDateFormat());
  }
  
  public static SimpleDateFormat getDateFormat(String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
    setDateFormat(format);
    return format;
  }
  
  /**
   * Parses with formatFrom and reformats with formatTo. When stringFormat is false, the
   * reformatted text is parsed again, so fields that formatTo lacks are lost; for example, going
   * from dd-MMM-yyyy HH:mm:ss to ddMMMyyyy returns a Date at midnight.
   */
  public static Object changeDateFormat(String formatFrom, String formatTo, String date, boolean stringFormat) throws ParseException {
    setDateFormat(new SimpleDateFormat(formatFrom,Locale.US));
    Date parsedDate = getDateFormat().parse(date);
    setDateFormat(new SimpleDateFormat(formatTo,Locale.US));
    date = getDateFormat().format(parsedDate);
    return stringFormat ? date : getDateFormat().parse(date);
  }
}

/*
 * Holds the year, month, day, 24-hour hour and minute, which setData copies from a Calendar.
 */
package com.android.hfdrivingcool.ui.pickdatetime.bean;

import java.util.Calendar;

public class DatePick {
  public int year;
  public int month;
  public int day;
  public int hour;
  public int minute;

  public void setData(Calendar calendar) {
    this.year = calendar.get(Calendar.YEAR);
    // Calendar months start at 0, so March, stored as 2, becomes 3.
    this.month = calendar.get(Calendar.MONTH) + 1;
    this.day = calendar.get(Calendar.DAY_OF_MONTH);
    this.hour = calendar.get(Calendar.HOUR_OF_DAY);
    this.minute = calendar.get(Calendar.MINUTE);
  }
}

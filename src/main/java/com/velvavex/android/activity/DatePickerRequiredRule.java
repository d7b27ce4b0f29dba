/*
 * Rejects a birthday picker still set to today's date: isValid fails only when month, day and year
 * all match the current date.
 */
package com.velvavex.android.activity;

import com.mobsandgeeks.saripaar.Rule;

import java.util.Date;

import net.kapati.widgets.DatePicker;

@SuppressWarnings("all")
public class DatePickerRequiredRule extends Rule<DatePicker> {
  public DatePickerRequiredRule(final String failureMessage) {
    super(failureMessage);
  }
  
  /**
   * Valid when the picked month, day or year differs from the current date.
   */
  public boolean isValid(final DatePicker view) {
    final Date now = new Date();
    boolean _or = false;
    int _month = view.getMonth();
    int _month_1 = now.getMonth();
    boolean _notEquals = (_month != _month_1);
    if (_notEquals) {
      _or = true;
    } else {
      int _day = view.getDay();
      int _day_1 = now.getDate();
      boolean _notEquals_1 = (_day != _day_1);
      // In this branch the months are equal, so the result depends only on whether the days
      // differ.
      _or = (_notEquals || _notEquals_1);
    }
    if (_or) {
      return true;
    }
    int _year = view.getYear();
    // Date.getYear counts from 1900, so 1900 is added to get the full year before comparing. For
    // example, today's date one year earlier differs only in the year, and it passes.
    int _year_1 = now.getYear() + 1900;
    boolean _notEquals_1 = (_year != _year_1);
    return _notEquals_1;
  }
}

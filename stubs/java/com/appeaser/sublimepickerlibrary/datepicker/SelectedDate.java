// Stand-in for SublimePicker: the picked day, or range of days.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.text.DateFormat;
import java.util.Calendar;

public class SelectedDate {
    private final Calendar start;
    private final Calendar end;

    public SelectedDate(Calendar date) {
        this(date, date);
    }

    public SelectedDate(Calendar startDate, Calendar endDate) {
        start = startDate;
        end = endDate;
    }

    public Calendar getStartDate() {
        return start;
    }

    public Calendar getEndDate() {
        return end;
    }

    /** Three lines: a heading, then the start and the end day in the default locale's long date form. */
    @Override
    public String toString() {
        DateFormat f = DateFormat.getDateInstance(DateFormat.LONG);
        return "SelectedDate\n" + f.format(start.getTime()) + "\n" + f.format(end.getTime());
    }
}

// Stand-in for SublimePicker: holds the repeat choice reported with a picked date.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public final class SublimeRecurrencePicker {

    public enum RecurrenceOption {DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM}

    private SublimeRecurrencePicker() {
    }
}

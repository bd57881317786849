/*
 * Dialog fragment with a date picker and/or a 24-hour time picker and Cancel/OK buttons. The
 * SublimeOptions argument decides which pickers appear and the starting date. Both buttons dismiss
 * the dialog before notifying the callback.
 */
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

/**
 * 日期、时间选择对话框。参数 SUBLIME_OPTIONS 决定显示日期和/或时间及初始日期
 */
public class SublimePickerFragment extends DialogFragment {
    public interface Callback {
        void onCancelled();

        void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments or options the dialog shows only the date picker, starting from today.
        SublimeOptions options = getArguments() != null ? (SublimeOptions) getArguments().getParcelable("SUBLIME_OPTIONS") : null;
        int display = options != null ? options.getDisplayOptions() : SublimeOptions.ACTIVATE_DATE_PICKER;
        Calendar start = options != null && options.getDateParams() != null ? options.getDateParams() : Calendar.getInstance();

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(inflater.getContext());
        // The date picker is initialised even when it is hidden. Both APIs count months from 0, so
        // March is passed as 2 unchanged.
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(inflater.getContext());
        timePicker.setIs24HourView(true);
        // display is a bitmask: date, time, or both pickers are added according to the set bits.
        if ((display & SublimeOptions.ACTIVATE_DATE_PICKER) != 0) {
            root.addView(datePicker);
        }
        if ((display & SublimeOptions.ACTIVATE_TIME_PICKER) != 0) {
            root.addView(timePicker);
        }
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(inflater.getContext());
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(inflater.getContext());
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only year, month and day are set, so the other Calendar fields keep the current
                // time. Hour and minute go to the callback separately.
                Calendar date = Calendar.getInstance();
                date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dismiss();
                if (callback != null) {
                    // The hour and minute are passed even when the time picker is not shown, in
                    // which case they are its untouched values. Recurrence is always
                    // DOES_NOT_REPEAT with a null rule.
                    callback.onDateTimeRecurrenceSet(new SelectedDate(date), timePicker.getHour(), timePicker.getMinute(),
                            SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
                }
            }
        });
        return root;
    }
}

// Stand-in for Android-PickerView 3.x: a date/time picker (year to second wheels, as chosen) in a bottom dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePicker {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] values = new int[6];
    private final Calendar start;
    private final Calendar end;

    private TimePickerView(Builder b) {
        super(b.context, b.layoutRes, b.customListener, true, 0);
        listener = b.listener;
        start = b.start;
        end = b.end;
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (int i = 0; i < 6; i++) {
                    if (pickers[i] == picker) {
                        values[i] = newVal - (i == 1 ? 1 : 0);
                    }
                }
                update();
            }
        };
        for (int i = 0; i < 6; i++) {
            pickers[i] = addWheel(b.type[i] ? b.labels[i] : null);
            pickers[i].setOnValueChangedListener(change);
            if (!b.type[i]) {
                pickers[i].setVisibility(View.GONE);
            }
        }
        setDate(b.date == null ? Calendar.getInstance() : b.date);
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]);
        }
        update();
    }

    /** Keeps each wheel within the range of the fields before it. */
    private void update() {
        boolean atStart = true;
        boolean atEnd = true;
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < 6; i++) {
            int min = i == 0 ? start.get(Calendar.YEAR) : c.getActualMinimum(FIELDS[i]);
            int max = i == 0 ? end.get(Calendar.YEAR) : c.getActualMaximum(FIELDS[i]);
            if (atStart) {
                min = Math.max(min, start.get(FIELDS[i]));
            }
            if (atEnd) {
                max = Math.min(max, end.get(FIELDS[i]));
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart &= values[i] == start.get(FIELDS[i]);
            atEnd &= values[i] == end.get(FIELDS[i]);
            c.set(FIELDS[i], values[i]);
            int shift = i == 1 ? 1 : 0;
            pickers[i].setMinValue(min + shift);
            pickers[i].setMaxValue(max + shift);
            pickers[i].setValue(values[i] + shift);
        }
    }

    @Override
    public void returnData() {
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            for (int i = 0; i < 6; i++) {
                c.set(FIELDS[i], values[i]);
            }
            listener.onTimeSelect(c.getTime(), clickView != null ? clickView : root);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second have a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * Ignored in this stub, where each label always sits beside its wheel; the library uses
         * this flag to show a label only at the centre row.
         */
        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        /**
         * The multiplier is ignored here; in the library it sets the spacing between wheel rows.
         */
        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        /**
         * The colour is ignored in this stub; the library draws the wheels' divider lines in it.
         */
        public Builder setDividerColor(int color) {
            return this;
        }

        /**
         * The view is ignored here and the picker always opens in its own bottom dialog; the
         * library attaches the picker to the given view.
         */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public TimePickerView build() {
            if (start == null) {
                start = Calendar.getInstance();
                start.set(1900, 0, 1, 0, 0, 0);
            }
            if (end == null) {
                end = Calendar.getInstance();
                end.set(2100, 11, 31, 23, 59, 59);
            }
            return new TimePickerView(this);
        }
    }
}

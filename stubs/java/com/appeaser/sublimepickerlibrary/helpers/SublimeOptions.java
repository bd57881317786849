// Stand-in for SublimePicker: the options a date/time picker is opened with, passed in a Bundle.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class SublimeOptions implements Parcelable {
    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;

    public enum Picker {DATE_PICKER, TIME_PICKER}

    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private Picker pickerToShow = Picker.DATE_PICKER;
    private boolean canPickDateRange;
    private Calendar dateParams;

    public SublimeOptions() {
    }

    /** ACTIVATE_DATE_PICKER and/or ACTIVATE_TIME_PICKER. */
    public SublimeOptions setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    public int getDisplayOptions() {
        return displayOptions;
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        pickerToShow = picker;
        return this;
    }

    public Picker getPickerToShow() {
        return pickerToShow;
    }

    public SublimeOptions setCanPickDateRange(boolean canPickDateRange) {
        this.canPickDateRange = canPickDateRange;
        return this;
    }

    public boolean canPickDateRange() {
        return canPickDateRange;
    }

    /** The date the picker opens on. */
    public SublimeOptions setDateParams(Calendar calendar) {
        dateParams = calendar;
        return this;
    }

    /** The date set by setDateParams, else now. */
    public Calendar getDateParams() {
        return dateParams == null ? Calendar.getInstance() : (Calendar) dateParams.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayOptions);
        dest.writeInt(pickerToShow.ordinal());
        dest.writeInt(canPickDateRange ? 1 : 0);
        dest.writeLong(dateParams == null ? Long.MIN_VALUE : dateParams.getTimeInMillis());
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            SublimeOptions o = new SublimeOptions();
            o.displayOptions = in.readInt();
            o.pickerToShow = Picker.values()[in.readInt()];
            o.canPickDateRange = in.readInt() == 1;
            long millis = in.readLong();
            if (millis != Long.MIN_VALUE) {
                o.dateParams = Calendar.getInstance();
                o.dateParams.setTimeInMillis(millis);
            }
            return o;
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}

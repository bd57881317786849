// Stand-in for Android-PickerView 3.x: a one-wheel options picker in a bottom dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePicker {
    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;

    private OptionsPickerView(Builder b) {
        super(b.context, b.layoutRes, b.customListener, b.outSideCancelable, b.bgColor);
        listener = b.listener;
        textSize = b.textSize;
        wheel = addWheel(null);
        setPicker(null);
    }

    /** The wheel shows each option's toString(). */
    public void setPicker(List<T> options) {
        int n = options == null ? 0 : options.size();
        String[] shown = new String[Math.max(n, 1)];
        shown[0] = "";
        for (int i = 0; i < n; i++) {
            shown[i] = String.valueOf(options.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setValue(0);
    }

    public void setSelectOptions(int option1) {
        wheel.setValue(option1);
    }

    @Override
    public void returnData() {
        if (listener != null) {
            // This stub always hands the listener its root layout, even after show(View); the
            // library passes the view given to show(View), as TimePickerView does here.
            listener.onOptionsSelect(wheel.getValue(), 0, 0, root);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean outSideCancelable = true;
        private int bgColor;
        private int textSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder setContentTextSize(int size) {
            textSize = size;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        /**
         * The colour is ignored in this stub; the library draws the wheel's divider lines in it.
         */
        public Builder setDividerColor(int color) {
            return this;
        }

        /**
         * The multiplier is ignored here; in the library it sets the spacing between wheel rows.
         */
        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}

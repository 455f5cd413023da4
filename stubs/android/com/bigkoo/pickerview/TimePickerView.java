// Stands in for Android-PickerView 3.x TimePickerView: wheels for the enabled date/time fields within an optional range; confirming hands the date to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar date = Calendar.getInstance();
    private final Calendar start, end;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, builder.title, 0, builder.outSideCancelable);
        listener = builder.listener;
        start = builder.start;
        end = builder.end;
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) continue;
            final int index = i;
            pickers[i] = addWheel();
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    set(index, newVal);
                }
            });
        }
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        refresh();
    }

    // A month or year change keeps the day within the new month.
    private void set(int index, int value) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        if (index < 2) date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(FIELDS[index], index == 1 ? value - 1 : value);
        if (index < 2) date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    private void refresh() {
        if (start != null && date.before(start)) date.setTimeInMillis(start.getTimeInMillis());
        if (end != null && date.after(end)) date.setTimeInMillis(end.getTimeInMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) continue;
            int min, max;
            switch (i) {
                case 0:
                    min = start != null ? start.get(Calendar.YEAR) : 1900;
                    max = end != null ? end.get(Calendar.YEAR) : 2100;
                    break;
                // Months, days and times always show their full span, even in the first or last
                // year of the range, and a choice outside the range snaps to its end in the clamp
                // above. The library narrows these wheels at the range edges instead.
                case 1:
                    min = 1;
                    max = 12;
                    break;
                case 2:
                    min = 1;
                    max = date.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case 3:
                    min = 0;
                    max = 23;
                    break;
                default:
                    min = 0;
                    max = 59;
            }
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(i == 1 ? date.get(Calendar.MONTH) + 1 : date.get(FIELDS[i]));
        }
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(new Date(date.getTimeInMillis()), root);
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
        private String title;
        private boolean outSideCancelable = true;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The caller's layout replaces the title bar; customListener wires its buttons. */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Either end may be null (open). */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.start = startDate;
            this.end = endDate;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /** The platform wheels keep their own text size. */
        public Builder setContentSize(int size) {
            // The size is ignored here, while the library applies it as the wheels' text size.
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}

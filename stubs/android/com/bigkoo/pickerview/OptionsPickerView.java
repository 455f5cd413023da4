// Stands in for Android-PickerView 3.x OptionsPickerView (the 4-column variant these screens call): up to four wheels of options; confirming hands the chosen indices to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final List<NumberPicker> columns = new ArrayList<>();
    private final OnItemSelectedListener[] wheelListeners = new OnItemSelectedListener[4];

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, builder.title, builder.titleColor, builder.outSideCancelable);
        listener = builder.listener;
    }

    /** One wheel per non-null list, showing each item's toString(). */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3, List<T> options4) {
        wheels.removeAllViews();
        columns.clear();
        List<List<T>> lists = new ArrayList<>();
        lists.add(options1);
        lists.add(options2);
        lists.add(options3);
        lists.add(options4);
        // A null list gets no wheel, so later lists move to earlier columns: with options2 null,
        // options3's index comes back as options2. The library keeps each list on its own fixed
        // wheel and hides an unused one.
        for (List<T> list : lists) {
            if (list == null) continue;
            final int column = columns.size();
            String[] labels = new String[Math.max(1, list.size())];
            labels[0] = "";
            for (int i = 0; i < list.size(); i++) {
                labels[i] = String.valueOf(list.get(i));
            }
            NumberPicker wheel = addWheel();
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setWrapSelectorWheel(false);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (wheelListeners[column] != null) {
                        wheelListeners[column].onItemSelected(newVal);
                    }
                }
            });
            columns.add(wheel);
        }
    }

    public void setSelectOptions(int... options) {
        for (int i = 0; i < options.length && i < columns.size(); i++) {
            NumberPicker wheel = columns.get(i);
            wheel.setValue(Math.max(0, Math.min(options[i], wheel.getMaxValue())));
        }
    }

    /** The selected index of every wheel, in column order. */
    public int[] getCurrentSelect() {
        int[] select = new int[columns.size()];
        for (int i = 0; i < select.length; i++) {
            select[i] = columns.get(i).getValue();
        }
        return select;
    }

    public void setOnWheel1ItemSelectedListener(OnItemSelectedListener l) {
        wheelListeners[0] = l;
    }

    public void setOnWheel2ItemSelectedListener(OnItemSelectedListener l) {
        wheelListeners[1] = l;
    }

    public void setOnWheel3ItemSelectedListener(OnItemSelectedListener l) {
        wheelListeners[2] = l;
    }

    @Override
    public void returnData() {
        if (listener == null) return;
        int[] o = new int[4];
        int[] select = getCurrentSelect();
        System.arraycopy(select, 0, o, 0, Math.min(4, select.length));
        listener.onOptionsSelect(o[0], o[1], o[2], o[3], root);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private String title;
        private int titleColor;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The caller's layout replaces the title bar; customListener wires its buttons. */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /** Wheels here carry no unit labels, so there is nothing to centre. */
        public Builder isCenterLabel(boolean center) {
            // The argument is ignored here, while the library uses it to show unit labels only on
            // the centre row.
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}

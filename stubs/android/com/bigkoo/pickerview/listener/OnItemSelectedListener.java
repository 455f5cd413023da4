// Stands in for Android-PickerView 3.x OnItemSelectedListener: a wheel moved to a new index.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

// Stands in for Android-PickerView 3.x CustomListener: lets the caller wire its own picker header layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

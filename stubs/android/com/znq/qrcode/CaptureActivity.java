// Stands in for the QR scanner library's camera screen (no camera here): returns the Intent's or the pie.qrcode.text property's text as extra_string, else cancels.
package com.znq.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String EXTRA_STRING = "extra_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_STRING);
        if (text == null) {
            text = System.getProperty("pie.qrcode.text");
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_STRING, text));
        }
        finish();
    }
}

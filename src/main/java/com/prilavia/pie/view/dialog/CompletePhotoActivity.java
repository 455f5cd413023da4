/*
 * A full-screen prompt Activity whose only exit is its confirm button, which opens
 * NoHousePublishActivity with the "id" extra passed in and then finishes. The back key is
 * swallowed.
 */
package com.prilavia.pie.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.view.publish.NoHousePublishActivity;

public class CompletePhotoActivity extends Activity {
    private TextView TxOk;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_complete_photo);
        // May be null if the starting intent lacks the extra; it is forwarded unchanged.
        id = getIntent().getStringExtra("id");
        TxOk = findViewById(R.id.TxOk);
        TxOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoHousePublishActivity.start(CompletePhotoActivity.this, id);
                finish();
            }
        });
    }


    /**
     * Left empty so back does nothing; only TxOk leaves this screen.
     */
    @Override
    public void onBackPressed() {

    }
}

/*
 * Shows a list of house photos passed in by the caller, and closes when the back icon or any photo
 * is tapped. The images extra is read in onCreate before initView, because initView hands the list
 * to the adapter. initListener must follow initView, since it uses mAdapter.
 */
package com.prilavia.pie.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.pie.R;
import com.prilavia.pie.view.adapter.HousePhotoAdapter;
import com.base.library.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class HousePhotoActivity extends BaseActivity {
    private ImageView ivPhotoBack;
    private RecyclerView rvPhotoView;
    private HousePhotoAdapter mAdapter;
    private ArrayList<Object> images;

    /**
     * images travels as a Serializable extra, so every element must itself be serializable for the
     * intent to be written.
     */
    public static void start(Context context, ArrayList<Object> images) {
        Intent intent = new Intent(context, HousePhotoActivity.class);
        intent.putExtra("images", images);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_photo);
        images=(ArrayList<Object>)getIntent().getSerializableExtra("images");
        initView();
        initListener();
    }

    private void initListener() {
        ivPhotoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Tapping any photo, whatever its position, closes the viewer just like the back
                // icon.
                finish();
            }
        });
    }

    private void initView() {
        ivPhotoBack = findViewById(R.id.ivPhotoBack);
        rvPhotoView = findViewById(R.id.rvPhotoView);
        rvPhotoView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new HousePhotoAdapter();
        rvPhotoView.setAdapter(mAdapter);
        // replaceData makes the intent's list the adapter's whole data set.
        mAdapter.replaceData(images);
    }
}

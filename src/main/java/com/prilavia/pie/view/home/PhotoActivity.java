/*
 * Shows a full-screen, swipeable gallery of the images passed in the Intent with a "current/total"
 * page counter. start packs the starting index and the image list as extras; initData reads them
 * back, binds a CBPageAdapter whose HolderView builds a PhotoView per page and loads each entry
 * with Glide, then jumps to the starting page. The page listener rewrites the counter on each page
 * change, and tapping any photo closes the activity.
 */
package com.prilavia.pie.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.view.weidgets.LoopViewPager;
import com.base.library.BaseActivity;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class PhotoActivity extends BaseActivity {

    private ArrayList<Object> images;
    private int position;
    private LoopViewPager viewPager;
    private TextView tvPage;
    private CBPageAdapter pageAdapter;


    /**
     * The list travels as a Serializable extra, so each element must itself be serializable to be
     * carried.
     */
    public static void start(Context context, int position, ArrayList<Object> images) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("images", images);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initWidget();
        initData();
        initListener();
    }

    private void initWidget() {
        viewPager = findViewById(R.id.viewPager);
        tvPage = findViewById(R.id.tvPage);
    }

    private void initData() {
        // The index defaults to 0 and the counter is 1-based: index 2 with five images shows
        // "3/5".
        this.position = getIntent().getIntExtra("position", 0);
        this.images = (ArrayList<Object>) getIntent().getSerializableExtra("images");

        pageAdapter = new CBPageAdapter(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new HolderView();
            }
        }, images);
        viewPager.setAdapter(pageAdapter, true);
        viewPager.setCurrentItem(position);
        // With a null or empty list the counter is left as the layout sets it.
        if (images != null && images.size() > 0) {
            tvPage.setText((position + 1) + "/" + images.size());
        }
    }

    private void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The callback's position parameter shadows the field, so the field keeps the
                // starting index while the counter follows the page shown.
                if (images != null && images.size() > 0) {
                    tvPage.setText((position + 1) + "/" + images.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * createView builds one PhotoView per page, and UpdateUI binds it; each entry goes straight to
     * Glide's load(Object), with a placeholder shown until the image arrives, and the click
     * listener set on every bind finishes the activity.
     */
    public class HolderView implements Holder<Object> {
        PhotoView photoView;
        Context context;

        @Override
        public View createView(Context context) {
            this.context = context;
            photoView = new PhotoView(context);
            return photoView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            Glide.with(context).load(data)
                    .apply(new RequestOptions().placeholder(R.drawable.pic_loading2))
                    .into(photoView);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}

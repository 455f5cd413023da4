/*
 * Displays chat images full screen in a looping pager, starting at the index passed to start, with
 * a "current/total" counter. CBPageAdapter builds a HolderView with a PhotoView for each page and
 * loads either the remote original or the local path through Glide. The download button saves the
 * shown image into the app's "DCIM" cache folder, either by downloading the original URL or by
 * copying the local file. Tapping an image closes the viewer.
 */
package com.prilavia.pie.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.model.ChatImage;
import com.prilavia.pie.view.weidgets.LoopViewPager;
import com.base.library.BaseActivity;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.util.FileUtil;
import com.driver.util.ToastUtil;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

public class PhotoActivityV2 extends BaseActivity {

	/**
	 * The list travels as a Serializable extra, so ChatImage must be serializable for this to
	 * work.
	 */
	public static void start(Context context, int position, ArrayList<ChatImage> images) {
		Intent intent = new Intent(context, PhotoActivityV2.class);
		intent.putExtra("position", position);
		intent.putExtra("images", images);
		context.startActivity(intent);
	}

	private LoopViewPager viewPager;
	private TextView tvPage;
	private ImageView ivDownload;

	private int position;
	private ArrayList<ChatImage> images;
	private CBPageAdapter pageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_v2);

		initWidget();
		initData();
		initListener();
	}

	private void initWidget() {
		viewPager = findViewById(R.id.viewPager);
		tvPage = findViewById(R.id.tvPage);
		ivDownload = findViewById(R.id.ivDownload);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		position = getIntent().getIntExtra("position", 0);
		// getSerializableExtra returns Serializable, hence the unchecked cast back to the list
		// type.
		images = (ArrayList<ChatImage>) getIntent().getSerializableExtra("images");

		pageAdapter = new CBPageAdapter(new CBViewHolderCreator() {
			@Override
			public HolderView createHolder() {
				return new HolderView();
			}
		}, images);

		viewPager.setAdapter(pageAdapter, true);
		viewPager.setCurrentItem(position);

		if (images != null && images.size() > 0) {
			// The counter is one-based: index 0 of five images shows "1/5"; a null or empty list
			// leaves it unset.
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
				// The counter is updated on every page selection in the same format.
				if (images != null && images.size() > 0) {
					tvPage.setText((position + 1) + "/" + images.size());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		ivDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // The looping pager's index is mapped back to an index into images before the
                // lookup.
                int realPosition = viewPager.getRealItem();
                ChatImage chatImage = images.get(realPosition);
                // When an original URL exists, it is downloaded with OkHttp into the DCIM cache
                // folder as uuid.jpg, and each callback reports the outcome in a toast.
                if (!TextUtils.isEmpty(chatImage.original)) {
                    OkHttpUtils.get().url(chatImage.original).build()
                            .execute(new FileCallBack(FileUtil.getCacheFolder(PhotoActivityV2.this, "DCIM").getAbsolutePath(), chatImage.uuid + ".jpg") {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.show("下载失败");
                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    ToastUtil.show("下载成功  " + response.getAbsolutePath());
                                }
                            });
                } else {
                    // Without an original, the local file is copied under its own name; a
                    // RuntimeException from the copy shows a failure and returns before the
                    // success toast.
                    File file = new File(chatImage.path);
                    File newFile = new File(FileUtil.getCacheFolder(PhotoActivityV2.this, "DCIM").getAbsolutePath(), file.getName());
                    try {
                        FileUtil.copyFile(chatImage.path, newFile.getAbsolutePath());
                    } catch (RuntimeException e) {
                        ToastUtil.show("下载失败");
                        return;
                    }
                    ToastUtil.show("下载成功  " + newFile.getAbsolutePath());
                }

			}
		});
	}

	/**
	 * Page holder: createView makes one PhotoView, and UpdateUI binds an image to it and wires
	 * tap-to-close.
	 */
	public class HolderView implements Holder<ChatImage> {

		Context context;
		PhotoView photoView;

		@Override
		public View createView(Context context) {
			this.context = context;
			photoView = new PhotoView(context);
			return photoView;
		}

		@Override
		public void UpdateUI(Context context, int position, ChatImage data) {
			// With both sources, the local path loads as a thumbnail while the original arrives;
			// with only the original, a placeholder shows instead; with no original, the local
			// path loads with the placeholder.
			if (!TextUtils.isEmpty(data.original)) {
				if (!TextUtils.isEmpty(data.path)) {
					Glide.with(context).load(data.original).thumbnail(Glide.with(context).load(data.path)).into(photoView);
				} else {
					Glide.with(context).load(data.original).apply(new RequestOptions().placeholder(R.drawable.pic_loading2)).into(photoView);
				}
			} else {
				Glide.with(context).load(data.path).apply(new RequestOptions().placeholder(R.drawable.pic_loading2)).into(photoView);
			}
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

}

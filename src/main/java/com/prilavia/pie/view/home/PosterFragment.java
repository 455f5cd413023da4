/*
 * Shows a poster image, whose URL and tag come from the fragment arguments, and offers three
 * actions: share to Moments, share to a chat, or save to the album. Each action downloads the
 * image from the same URL again through OkHttpUtils into a cache folder, using a file named after
 * the current time. The file then goes either to a ShareUtils helper or to the media scanner, and
 * the fragment pops itself off the back stack. The inflated view is kept in rootView, so a second
 * onCreateView reuses it instead of rebuilding the widgets and listeners.
 */
package com.prilavia.pie.view.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.QuTrackUtils;
import com.prilavia.pie.utils.ShareUtils;
import com.prilavia.pie.utils.TrackUtil;
import com.base.library.BaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.util.FileUtil;
import com.driver.util.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import okhttp3.Call;

/**
 * Fragment that holds the poster URL and tag from its arguments; the single shareListener is
 * shared by both share buttons.
 */
public class PosterFragment extends BaseFragment {
    private View rootView;
    private ImageView ivPic;
    private TextView tvSave;
    private TextView tvShareTimeline;
    private TextView tvShareWx;
    /**
     * Read once in initData and then used by Glide and by all three download requests.
     */
    private String url;
    /**
     * Decides which tracking events the two share buttons send, and is passed to app_haibao_save
     * when saving.
     */
    private String tag;
    private LinearLayout llContent;
    private LinearLayout llLayout;
    private UMShareListener shareListener;

    /**
     * Puts the values in the argument Bundle so they survive the system re-creating the fragment;
     * the keys "url" and "tag" must match the ones read in initData.
     */
    public static PosterFragment newInstance(String url, String tag) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("tag", tag);

        PosterFragment fragment = new PosterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tracks a page view on every onCreateView call, including calls that reuse the cached
        // view.
        QuTrackUtils.trackPageView("海报弹窗");
        // The view is inflated and wired only the first time. Later calls first detach it from its
        // previous parent, because a View can have only one parent and the framework would refuse
        // to add it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_poster, null);
            initWidget(rootView);
            // initData and initListener both use widgets found by initWidget, so this order is
            // required.
            initData();
            initListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void initWidget(View rootView) {
        llContent = (LinearLayout) rootView.findViewById(R.id.llContent);
        llLayout = (LinearLayout) rootView.findViewById(R.id.llLayout);
        ivPic = (ImageView) rootView.findViewById(R.id.ivPic);
        tvSave = (TextView) rootView.findViewById(R.id.tvSave);
        tvShareTimeline = (TextView) rootView.findViewById(R.id.tvShareTimeline);
        tvShareWx = (TextView) rootView.findViewById(R.id.tvShareWx);
    }

    private void initData() {
        // Depends on the fragment having been created through newInstance, which sets the
        // arguments.
        url = getArguments().getString("url");
        tag = getArguments().getString("tag");
        RequestOptions options = new RequestOptions();
        options.apply(new RequestOptions().placeholder(R.drawable.post_loading));
        // Loads the poster URL into ivPic, with the post_loading drawable as a thumbnail request
        // that shows until the full image arrives.
        Glide.with(getActivity()).load(url).thumbnail(Glide.with(getActivity()).load(R.drawable.post_loading)).into(ivPic);
    }

    private void initListener() {
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Success needs no feedback here; error and cancel show a toast. This listener is handed
        // to both share helpers.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtil.show("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.show("分享取消");
            }
        };
        tvShareTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown before the download starts and is dismissed on all
                // three exits: success, a callback error, or an exception thrown while building or
                // sending the request.
                showProgressBar();
                // Calling equals on the literal sends a null tag to the else branch instead of
                // throwing.
                if ("口红".equals(tag)) {
                    TrackUtil.track("m_miss_mytag_circle");
                } else {
                    QuTrackUtils.trackEvent("海报弹窗", "app_qzq_haibao_moments");
                    TrackUtil.app_qzq_haibao_moments();
                }
                try {
                    // Fetches the image file again rather than reusing Glide's copy. The file name
                    // is the current millisecond time plus ".jpg", for example 12345.jpg, so
                    // repeated shares write separate files.
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new FileCallBack(FileUtil.getCacheFolder(getActivity(), "DCIM/Camera").getAbsolutePath(), System.currentTimeMillis() + ".jpg") {
                                @Override
                                public void onResponse(File response, int id) {
                                    dismissBar();
                                    // The callback can arrive after the fragment has been
                                    // detached; getActivity then returns null, and the share and
                                    // dismissal are skipped.
                                    if (getActivity() != null) {
                                        ShareUtils.sharePicToWXCircle(getActivity(), response.getAbsolutePath(), shareListener);
                                        // Closes the poster once the share has been handed off.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.show("图片下载失败");
                                    dismissBar();
                                }
                            });
                } catch (Exception e) {
                    dismissBar();
                    ToastUtil.show("图片下载失败");
                }
            }
        });
        // Same flow as the Moments button; only the tracking events and the share helper differ.
        tvShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                if ("口红".equals(tag)) {
                    TrackUtil.track("m_miss_mytag_wechat");
                } else {
                    QuTrackUtils.trackEvent("海报弹窗", "app_qzq_haibao_wechat");
                    TrackUtil.app_qzq_haibao_wechat();
                }
                try {
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new FileCallBack(FileUtil.getCacheFolder(getActivity(), "DCIM/Camera").getAbsolutePath(), System.currentTimeMillis() + ".jpg") {
                                @Override
                                public void onResponse(File response, int id) {
                                    dismissBar();
                                    if (getActivity() != null) {
                                        ShareUtils.sharePicToWX(getActivity(), response.getAbsolutePath(), shareListener);
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.show("图片下载失败");
                                    dismissBar();
                                }
                            });
                } catch (Exception e) {
                    dismissBar();
                    ToastUtil.show("图片下载失败");
                }
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the share buttons, saving shows no progress bar, so there is nothing to
                // dismiss on any of its paths.
                TrackUtil.app_haibao_save(tag);
                TrackUtil.app_qzq_haibao_save();
                try {
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new FileCallBack(FileUtil.getCacheFolder(getActivity(), "DCIM/Camera").getAbsolutePath(), System.currentTimeMillis() + ".jpg") {
                                @Override
                                public void onResponse(File response, int id) {
                                    ToastUtil.show("图片已保存至相册");
                                    if (getActivity() != null) {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        // Asks the media scanner to index the downloaded file so
                                        // it shows up in gallery apps. popBackStack runs
                                        // asynchronously, so getActivity is still available for
                                        // this call.
                                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response)));
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.show("图片保存失败");
                                }
                            });
                } catch (Exception e) {
                    ToastUtil.show("图片保存失败");
                }
            }
        });
        // Tapping either outer container closes the poster by popping the back stack.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}

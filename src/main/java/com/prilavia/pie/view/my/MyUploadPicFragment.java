/*
 * Shows a grid of picked and uploaded pictures and lets the user add more: a tap on the empty
 * trailing slot opens ImgSelActivity, the chosen local paths come back in onActivityResult, and
 * each one is compressed and sent through UploadPicTask. mPicList is shared with
 * PicSelectedAdapter, and an empty Picture (no url, no localPath) kept at its end serves as the
 * add slot. mAtomicLoop counts uploads still pending; whichever callback brings it to zero
 * restores the add slot, refreshes the grid and fires onUploadEnd, so listeners see onUploadBefore
 * and onUploadEnd once per batch. Arguments are read in onCreate, before onViewCreated builds the
 * adapter over the same list.
 */
package com.prilavia.pie.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Picture;
import com.prilavia.pie.uploadpic.BizService;
import com.prilavia.pie.uploadpic.UploadPicTask;
import com.prilavia.pie.utils.YunInitUtil;
import com.prilavia.pie.view.adapter.PicSelectedAdapter;
import com.base.library.BaseFragment;
import com.driver.util.CameraUtil;
import com.driver.util.ImageUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MyUploadPicFragment extends BaseFragment {

    /**
     * Request code passed to ImgSelActivity and checked in onActivityResult, so results of other
     * requests are ignored.
     */
    private final int PIC_SELECT_REQUEST = 1;

    private RecyclerView rvUploadPic;
    /**
     * Built in onViewCreated over mPicList itself, so list changes show only after
     * notifyDataSetChanged.
     */
    private PicSelectedAdapter mPicSelectedAdapter;
    //选择图片列表
    private LinkedList<Picture> mPicList = new LinkedList<>();
    //最多上传图片数
    private int MAX_PIC_SIZE = 8;

    //是否过滤不符合尺寸要求的图片
    private boolean limited = true;

    //传入网络图片
    private String mUrls = "";

    //是否需要裁剪，默认false
    public boolean mNeedCrop = false;

    //是否多选，默认true
    public boolean mMutilSelect = true;

    //是否需要拍照
    public boolean mNeedCamera = false;

    /**
     * When set, replaces the built-in picker options; its maxNum is overwritten before every
     * launch with the number of free slots.
     */
    private ImgSelConfig mSelConfig = null;

    private OnUploadListener listener;

    /**
     * When false, no add slot is appended in onCreate, and the adapter is told editing is off.
     */
    private boolean modifyEnable = true;
    //需要保持线程安全
    private AtomicInteger mAtomicLoop;

    /**
     * Arguments are read as given; a bundle without MAX_PIC_SIZE leaves the limit at 0, because
     * Bundle.getInt falls back to 0.
     */
    public static MyUploadPicFragment newInstance(Bundle bundle) {
        MyUploadPicFragment fragment = new MyUploadPicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MyUploadPicFragment newInstance(int maxPic) {
        MyUploadPicFragment fragment = new MyUploadPicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_PIC_SIZE", maxPic);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * urls is a comma-separated list shown as already uploaded pictures, e.g. "a,b" gives two
     * entries.
     */
    public static MyUploadPicFragment newInstance(int maxPic, String urls, boolean modifuEnable) {
        MyUploadPicFragment fragment = new MyUploadPicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_PIC_SIZE", maxPic);
        bundle.putString("PIC_URLS", urls);
        bundle.putBoolean("modifyEnable", modifuEnable);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MyUploadPicFragment newInstance(int maxPic, boolean limited) {
        MyUploadPicFragment fragment = new MyUploadPicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_PIC_SIZE", maxPic);
        bundle.putBoolean("LIMITED", limited);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setNeedCamera(boolean needCamera) {
        mNeedCamera = needCamera;
    }

    public void setSelConfig(ImgSelConfig config) {
        mSelConfig = config;
    }

    /**
     * The limit comes from Bundle.getInt with no default, so it overrides the field's initial 8
     * with 0 whenever arguments lack the key; LIMITED and modifyEnable default to true.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            MAX_PIC_SIZE = getArguments().getInt("MAX_PIC_SIZE");
            limited = getArguments().getBoolean("LIMITED", true);
            mUrls = getArguments().getString("PIC_URLS");
            modifyEnable = getArguments().getBoolean("modifyEnable", true);
            // Starts with only the add slot; the block below discards it and rebuilds the list
            // when URLs were passed.
            if (modifyEnable) {
                mPicList.add(new Picture());
            }

            if (!StringUtil.isNullOrEmpty(mUrls)) {
                mPicList.clear();
                String[] tempUrl = mUrls.split(",");
                for (String url : tempUrl) {
                    Picture picture = new Picture();
                    picture.url = url;
                    mPicList.add(picture);
                }
                // With preset URLs the add slot returns only while there is room and editing is
                // on, e.g. limit 8 with 8 URLs leaves none.
                if (mPicList.size() < MAX_PIC_SIZE && modifyEnable) {
                    mPicList.add(new Picture());
                }
            }
        }
        //初始化云账号
        YunInitUtil.initYunSign();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_upload_pic, null);
        rvUploadPic = (RecyclerView) view.findViewById(R.id.rvUploadPic);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The adapter receives the same LinkedList instance, so later changes to mPicList here
        // become visible to it.
        mPicSelectedAdapter = new PicSelectedAdapter(getActivity(), mPicList);
        mPicSelectedAdapter.setMaxSize(MAX_PIC_SIZE);
        mPicSelectedAdapter.setModifyEnable(modifyEnable);
        mPicSelectedAdapter.setOnItemClickListener(new PicSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only a tap on the trailing empty Picture opens the picker; taps on real pictures
                // are ignored here.
                if (mPicList.size() - 1 == position && mPicList.get(position).url == null && mPicList.get(position).localPath == null) {
                    if (mSelConfig != null) {
                        // Free slots are the limit minus the list size plus one for the add slot
                        // itself, e.g. limit 8 with 3 pictures plus the slot (size 4) allows 5
                        // more.
                        mSelConfig.maxNum = MAX_PIC_SIZE - mPicList.size() + 1;
                        selectPic(mSelConfig);
                    } else {
                        selectPIc(MAX_PIC_SIZE - mPicList.size() + 1);
                    }
                }
            }

            @Override
            public void onDeleteClick(View view) {
                if (listener != null) {
                    listener.onImgDelete();
                }
            }
        });
        // 这里防止recyclerview嵌套到scrollview时，滑动会卡住的问题
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvUploadPic.setLayoutManager(layoutManager);
        rvUploadPic.setAdapter(mPicSelectedAdapter);
        mPicSelectedAdapter.notifyDataSetChanged();
    }

    /**
     * In single-select mode the count is forced to 1 whatever maxNum is passed.
     */
    private void selectPIc(int maxNum) {
        ImgSelActivity.startActivity(MyUploadPicFragment.this, new ImgSelConfig.Builder(getActivity())
                // 多选 or 单选
                .multiSelect(mMutilSelect)
                        // 最大选择图片数量
                .maxNum(mMutilSelect ? maxNum : 1)
                        // 是否需要裁剪
                .needCrop(mNeedCrop)
                        // 第一个是否显示相机
                .needCamera(mNeedCamera)
                .build(), PIC_SELECT_REQUEST);
    }

    private void selectPic(ImgSelConfig config) {
        ImgSelActivity.startActivity(MyUploadPicFragment.this, config, PIC_SELECT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, other request codes and results without data.
        if (PIC_SELECT_REQUEST == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                //把要上传的本地路径
                List<String> localPicList = new ArrayList<>();
                // With filtering on, a picture is kept only if both values from getBitmapHW are at
                // least 300, and one toast is shown per rejected picture.
                if (limited) {
                    for (String path : pathList) {
                        int[] wh = ImageUtil.getBitmapHW(path);
                        if (wh[1] >= 300 && wh[0] >= 300) {
                            localPicList.add(path);
                        } else {
                            ToastUtil.show("已过滤不符合规范的图片");
                        }
                    }
                    pathList = localPicList;
                }
                if (pathList.size() > 0) {
                    // Checked before the add slot is removed, so a missing upload client leaves
                    // the list unchanged.
                    if (BizService.instance().cosClient == null) {
                        ToastUtil.show("上传服务初始化失败");
                        return;
                    }
                    //上传图片
                    if (listener != null) {
                        listener.onUploadBefore();
                    }
                    // The counter is set to the batch size before any upload starts, and
                    // removeLast then drops the add slot, which the callback that finishes last
                    // puts back.
                    mAtomicLoop = new AtomicInteger(pathList.size());

                    //去掉增加按钮
                    mPicList.removeLast();

                    for (final String path : pathList) {
                        upLoadPic(path);
                    }
                }
            }
        }
    }

    /**
     * Compresses the picked image into a new cache file and uploads that file; every exit path has
     * to decrement mAtomicLoop once so the batch can finish.
     */
    private void upLoadPic(final String path) {
        File file = CameraUtil.createCacheImage(getActivity());
        try {
            ImageUtil.compressBigPicForupload(file, path);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed compression counts as a finished upload; if it is the last one, the batch
            // ends as it does in the upload callbacks.
            if (mAtomicLoop.decrementAndGet() == 0) {
                if (mPicList.size() < MAX_PIC_SIZE) {
                    mPicList.addLast(new Picture());
                }
                mPicSelectedAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onUploadEnd();
                }
            }
            return;
        }
        // Pictures are appended as their uploads complete, so their order follows completion
        // rather than selection.
        new UploadPicTask(file.getPath()) {

            @Override
            public void onSuccess(String remotePath) {
                //保护请求返回时Activity已经不在的情况
                if (getActivity() == null) {
                    return;
                }
                // When the host activity is gone the early return skips this decrement, so the
                // batch never reaches zero.
                mAtomicLoop.getAndDecrement();
                Picture picture = new Picture();
                picture.url = remotePath;
                // Keeps the original path, not the compressed cache file, alongside the remote
                // address.
                picture.localPath = path;
                // Appends under a lock on the class object.
                synchronized (MyUploadPicFragment.class) {
                    mPicList.addLast(picture);
                }
                if (mAtomicLoop.get() == 0) {
                    if (mPicList.size() < MAX_PIC_SIZE) {
                        mPicList.addLast(new Picture());
                    }
                    mPicSelectedAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onUploadEnd();
                    }
                }
            }

            @Override
            public void onFailed(int bCode, String errMsg) {
                ToastUtil.show(errMsg);
                // A failed upload counts as finished, so the remaining uploads can still close the
                // batch and restore the add slot.
                mAtomicLoop.getAndDecrement();
                if (mAtomicLoop.get() == 0) {
                    if (mPicList.size() < MAX_PIC_SIZE) {
                        mPicList.addLast(new Picture());
                    }
                    mPicSelectedAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onUploadEnd();
                    }
                }
            }
        }.execute();
    }

    public void setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
    }

    public interface OnUploadListener {
        void onUploadBefore();

        void onUploadEnd();

        void onImgDelete();
    }

    /**
     * Returns null until onViewCreated has created the adapter; otherwise the adapter builds the
     * string.
     */
    public String getUrls() {
        if (mPicSelectedAdapter != null) {
            return mPicSelectedAdapter.getUrls();
        }
        return null;
    }

    /**
     * Returns the live list, including the trailing add slot when present, so changes made by
     * callers change what the grid shows.
     */
    public List<Picture> getPicList() {
        return mPicList;
    }

    /**
     * Replaces the whole list from a comma-separated string; a null or empty string leaves it
     * untouched.
     */
    public void setImageUrls(String imageUrls) {
        if (StringUtil.isNullOrEmpty(imageUrls)) {
            return;
        }
        if (mPicList != null) {
            mPicList.clear();
        } else {
            mPicList = new LinkedList<>();
        }
        String[] tempUrl = imageUrls.split(",");
        for (String url : tempUrl) {
            Picture picture = new Picture();
            picture.url = url;
            mPicList.add(picture);
        }
        // Unlike onCreate, this re-adds the add slot whenever there is room, whatever modifyEnable
        // is.
        if (mPicList.size() < MAX_PIC_SIZE) {
            mPicList.add(new Picture());
        }
        // Needs the view to be created already, since the adapter is set up only in onViewCreated.
        mPicSelectedAdapter.notifyDataSetChanged();
    }
}

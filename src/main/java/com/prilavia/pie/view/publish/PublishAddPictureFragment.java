/*
 * Shows a three-column grid of pictures for a publishing form. The grid is seeded from a
 * comma-separated URL string in the fragment arguments, and while editing is allowed and room
 * remains, an empty Picture at the end acts as the add slot. Tapping that slot opens the image
 * selector for the remaining count. Picked images below 400 px on either side are rejected, and
 * the rest are each passed through ImageUtil.compressBigPicForupload into a cache file and
 * uploaded. The shared counter mAtomicLoop tracks uploads still pending, and the callback that
 * brings it to zero trims the slot if over the limit, hides the progress bar and notifies
 * OnImageChangeListener. getUrls joins the uploaded URLs back into a comma-separated string.
 */
package com.prilavia.pie.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.pie.R;
import com.prilavia.pie.model.Picture;
import com.prilavia.pie.uploadpic.BizService;
import com.prilavia.pie.uploadpic.UploadPicTask;
import com.prilavia.pie.utils.ItemDragCallback;
import com.prilavia.pie.utils.YunInitUtil;
import com.prilavia.pie.view.adapter.HousePublishPicAdapter;
import com.prilavia.pie.view.weidgets.PublishPicGridDecoration;
import com.base.library.BaseActivity;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.driver.util.CameraUtil;
import com.driver.util.DisplayUtils;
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

/**
 * 发布时的图片选择框，选择后压缩并上传图片
 */
public class PublishAddPictureFragment extends BaseFragment {
    /**
     * Request code used both to launch the selector and to recognise its reply in
     * onActivityResult.
     */
    private final int PIC_SELECT_REQUEST = 1;

    private RecyclerView rvHasHouse;
    //适配器
    private HousePublishPicAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * When true, selectPIc ignores the multi-select, crop and camera fields and opens a
     * single-image, camera-enabled picker with a 1:1 crop.
     */
    public boolean fromNoHouse;

    /**
     * When set, this config is used instead of one built in selectPIc, and its maxNum is
     * overwritten on every tap of the add slot.
     */
    private ImgSelConfig mSelConfig = null;
    //是否需要相机
    public boolean mNeedCamera;
    //是否多选
    public boolean mMutilSelect = true;
    //是否需要裁剪
    public boolean mNeedCrop = false;

    /**
     * Handed to the adapter in onViewCreated; after that, the code reads and edits the pictures
     * through mAdapter.getData(), and a trailing Picture with no url is the add slot.
     */
    private LinkedList<Picture> mPicList = new LinkedList<>();
    //最多图片数量
    private int MAX_PIC_SIZE = 8;
    /**
     * Comma-separated URLs from the "PIC_URLS" argument, parsed once in onCreate.
     */
    private String mUrls = "";

    /**
     * Told after a delete and after each finished upload batch; it may be null.
     */
    private OnImageChangeListener listener;

    /*-----------------------------======上传图片的计数=====-----------------------------------*/
    private AtomicInteger mAtomicLoop;

    /*-----------------------------======拖拽图片的组件=====-----------------------------------*/
    private ItemDragCallback mItemDragCallback;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * When false, no add slot is created, dragging is not wired up and the adapter is disabled.
     */
    private boolean modifyEnable = true;

    /**
     * The bundle is read with the keys "MAX_PIC_SIZE", "PIC_URLS" and "modifyEnable".
     */
    public static PublishAddPictureFragment newInstance(Bundle args) {
        PublishAddPictureFragment fragment = new PublishAddPictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No "modifyEnable" key is written, so onCreate falls back to true and the grid is editable.
     */
    public static PublishAddPictureFragment newInstance(int maxSize, String urls) {
        PublishAddPictureFragment publishAddPictureFragment = new PublishAddPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_PIC_SIZE", maxSize);
        bundle.putString("PIC_URLS", urls);
        publishAddPictureFragment.setArguments(bundle);
        return publishAddPictureFragment;
    }

    public static PublishAddPictureFragment newInstance(int maxSize, String urls, String hint, boolean modifyEnable) {
        PublishAddPictureFragment publishAddPictureFragment = new PublishAddPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_PIC_SIZE", maxSize);
        bundle.putString("PIC_URLS", urls);
        bundle.putString("HINT", hint);
        bundle.putBoolean("modifyEnable", modifyEnable);
        publishAddPictureFragment.setArguments(bundle);
        return publishAddPictureFragment;
    }

    /**
     * Must be set before the user taps the add slot to take effect.
     */
    public void setSelConfig(ImgSelConfig selConfig) {
        mSelConfig = selConfig;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "MAX_PIC_SIZE"
            // replaces the default 8 with 0.
            MAX_PIC_SIZE = getArguments().getInt("MAX_PIC_SIZE");
            mUrls = getArguments().getString("PIC_URLS");
            modifyEnable = getArguments().getBoolean("modifyEnable", true);

            if (!StringUtil.isNullOrEmpty(mUrls)) {
                // Example: "a,b" with a maximum of 8 and editing on gives [a, b, empty slot].
                String[] urls = mUrls.split(",");
                Picture picture;
                for (String url : urls) {
                    picture = new Picture();
                    picture.url = url;
                    mPicList.add(picture);
                }
                // The add slot is only added while there is room, so 8 URLs with a maximum of 8
                // produce no slot.
                if (mPicList.size() < MAX_PIC_SIZE && modifyEnable)
                    mPicList.add(new Picture());
            } else if (modifyEnable)
                mPicList.add(new Picture());
        }
        // Runs on every create, whether or not arguments were supplied.
        YunInitUtil.initYunSign();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_has_house_publish, null);
        rvHasHouse = view.findViewById(R.id.rvHasHouse);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Built here rather than in onCreate because it needs mContext and the RecyclerView that
        // onCreateView provides.
        mAdapter = new HousePublishPicAdapter(mContext, mPicList);
        mAdapter.setEnable(modifyEnable);
        if (modifyEnable) {
            mItemDragCallback = new ItemDragCallback(mAdapter);
            // A dragged cell swaps with its neighbour only after moving half the neighbour's size.
            mItemDragCallback.setMoveThreshold(0.5f);
            mItemTouchHelper = new ItemTouchHelper(mItemDragCallback);
            mItemTouchHelper.attachToRecyclerView(rvHasHouse);
            mAdapter.enableDragItem(mItemTouchHelper);
            mAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                    // Decorations are recomputed after a drop because items have changed
                    // positions.
                    rvHasHouse.invalidateItemDecorations();
                }
            });
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Picture picture = (Picture) adapter.getItem(position);
                // Only the empty add slot opens the picker; tapping an uploaded picture does
                // nothing.
                if (picture == null || StringUtil.isNullOrEmpty(picture.url)) {
                    if (mSelConfig != null) {
                        // The count includes the add slot, so one is added back. Example: maximum
                        // 8 with [a, b, slot] gives 8 - 3 + 1 = 6.
                        mSelConfig.maxNum = (MAX_PIC_SIZE - adapter.getData().size() + 1);
                        selectPic(mSelConfig);
                    } else {
                        selectPIc(MAX_PIC_SIZE - adapter.getData().size() + 1);
                    }
                }
            }
        });
        //删除
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // If the last item is the add slot, the picture is simply removed. Otherwise the
                // grid was full without a slot, so the picture is removed and a new empty slot is
                // appended. Example: 8 of 8 pictures, delete one, result 7 pictures plus the slot.
                int lastIndex = adapter.getData().size() - 1;
                Picture last = (Picture) adapter.getData().get(lastIndex);
                if (StringUtil.isNullOrEmpty(last.url)) {
                    mAdapter.remove(position);
                } else {
                    adapter.getData().remove(position);
                    adapter.getData().add(new Picture());
                    adapter.notifyDataSetChanged();
                }

                if (null != listener) {
                    listener.onImageChange();
                }
            }
        });

        // Three columns with 4 dp spacing from PublishPicGridDecoration.
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        rvHasHouse.setNestedScrollingEnabled(false);
        rvHasHouse.setLayoutManager(mGridLayoutManager);
        rvHasHouse.addItemDecoration(new PublishPicGridDecoration(DisplayUtils.dip2px(mContext, 4.0f)));
        rvHasHouse.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PIC_SELECT_REQUEST == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The selector returns the chosen file paths under the "result" extra.
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                int count = 0;
                List<String> nativePath = new ArrayList<>();
                for (String path : pathList) {
                    int[] size = ImageUtil.getBitmapHW(path);
                    // Either value under 400 rejects the image, so 1080 by 300 counts as too
                    // small.
                    if (size[1] < 400 || size[0] < 400) {
                        count++;
                    } else {
                        nativePath.add(path);
                    }
                }

                if (0 != count) {
                    ToastUtil.show("有" + count + "张图片分辨率过小，请上传清晰的图片");
                }
                if (nativePath.size() > 0) {
                    // Aborts before the counter is set and before the progress bar is shown, so no
                    // upload starts.
                    if (null == BizService.instance().cosClient) {
                        ToastUtil.show("上传服务初始化失败");
                        return;
                    }
                    if (null != mContext) {
                        ((BaseActivity) mContext).showBar();
                    }
                    // Set to the full batch size before any upload begins, so every callback
                    // counts down from the same total.
                    mAtomicLoop = new AtomicInteger(nativePath.size());
                    for (final String path : nativePath) {
                        upLoadPic(path);
                    }
                }
            }
        }
    }

    //上传图片
    private void upLoadPic(final String path) {
        // Each upload gets its own cache file, so parallel uploads do not overwrite each other.
        File file = CameraUtil.createCacheImage(getActivity());
        try {
            ImageUtil.compressBigPicForupload(file, path);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed local step still counts as finished, so the batch can reach zero.
            finishOneUpload();
            return;
        }
        new UploadPicTask(file.getPath()) {
            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(msg);
                // On failure, reaching 0 still trims the slot, hides the progress bar and calls
                // the listener, so pictures added by earlier callbacks are reported.
                finishOneUpload();
            }

            @Override
            public void onSuccess(String url) {
                // Returns without touching the counter or the adapter once the fragment has no
                // activity.
                if (getActivity() == null) return;
                mAtomicLoop.getAndDecrement();
                Picture picture = new Picture();
                picture.url = url;
                picture.localPath = path;
                synchronized (PublishAddPictureFragment.class) {
                    // Inserts just before the last item, which is the add slot while there is
                    // room. Example: [a, slot] becomes [a, new, slot].
                    mAdapter.getData().add(mAdapter.getData().size() - 1, picture);
                    mAdapter.notifyDataSetChanged();
                }
                // Only the callback that brings the counter to zero finishes the batch.
                if (mAtomicLoop.get() == 0) {
                    // 超出上限时去掉末尾的添加占位
                    if (mAdapter.getData().size() > MAX_PIC_SIZE) {
                        // Example: a maximum of 8 with [7 pictures, slot] leaves room for 1; after
                        // the upload the list is 9 long, so the slot is dropped.
                        mAdapter.remove(mAdapter.getData().size() - 1);
                    }
                    if (null != mContext)
                        ((BaseActivity) mContext).dismissBar();
                    if (null != listener) {
                        listener.onImageChange();
                    }
                }
            }
        }.execute();
    }

    /**
     * Completion path shared by compression failures and upload failures. It decrements atomically
     * and does the same end-of-batch trimming, bar dismissal and notification as onSuccess.
     */
    private void finishOneUpload() {
        if (mAtomicLoop.decrementAndGet() != 0) return;
        if (mAdapter.getData().size() > MAX_PIC_SIZE) {
            mAdapter.remove(mAdapter.getData().size() - 1);
        }
        if (null != mContext)
            ((BaseActivity) mContext).dismissBar();
        if (null != listener) {
            listener.onImageChange();
        }
    }

    /**
     * 选择图片
     */
    private void selectPIc(final int size) {
        // With multi-select off, the limit is 1 whatever room remains.
        ImgSelConfig.Builder builder = new ImgSelConfig.Builder(getActivity())
                .multiSelect(mMutilSelect)
                .maxNum(mMutilSelect ? size : 1)
                .needCrop(mNeedCrop)
                .needCamera(mNeedCamera);
        // These settings overwrite the ones just set from the public fields.
        if (fromNoHouse) {
            builder.multiSelect(false)
                    .maxNum(1)
                    .needCrop(true)
                    .needCamera(true)
                    .cropSize(1, 1, 1, 1);
        }
        ImgSelActivity.startActivity(this, builder.build(), PIC_SELECT_REQUEST);
    }

    /**
     * Starts the selector with the caller's config unchanged apart from the maxNum set just before
     * the call.
     */
    private void selectPic(ImgSelConfig config) {
        ImgSelActivity.startActivity(this, config, PIC_SELECT_REQUEST);
    }

    /**
     * @return 获取已经上传的集合
     */
    public String getUrls() {
        // Returns null before onViewCreated has built the adapter.
        if (null == mAdapter) return null;
        List<Picture> list = mAdapter.getData();
        // Entries with no url, such as the add slot, are skipped.
        String urls = "";
        for (Picture picture : list) {
            if (!StringUtil.isNullOrEmpty(picture.url))
                urls = urls + picture.url + ",";
        }
        // Drops the trailing comma, so "a,b," becomes "a,b"; with no URLs the empty string is
        // returned.
        return !StringUtil.isNullOrEmpty(urls) ? urls.substring(0, urls.lastIndexOf(",")) : urls;
    }

    /**
     * Replaces any earlier listener; pass null to stop notifications.
     */
    public void setImageChangeListener(OnImageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Fires after a picture is deleted and after an upload batch finishes.
     */
    public interface OnImageChangeListener {
        void onImageChange();
    }
}

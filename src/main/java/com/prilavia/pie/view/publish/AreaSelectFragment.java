/*
 * Shows a two-column area picker. The first column loads the regions of the city passed to
 * newInstance. Tapping a region clears the second column and loads that region's business areas
 * into it. Tapping a business area sends both picks to the host through OnAreaCallBack and then
 * asks it to close. mCityId feeds both requests, and mPendingAreaId is shared between the tap
 * handler and the async reply so that only the last tapped region fills the second column.
 */
package com.prilavia.pie.view.publish;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.manager.API;
import com.prilavia.pie.model.Area2;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.AreaSelectAdapter;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * @desc 区域选择窗口
 */

public class AreaSelectFragment extends BaseFragment {

    private LinearLayout llAreaBg,llArea;
    private RecyclerView rvMenuArea1,rvMenuArea2;
    private ImageView ivMenuArea3Line;

    private AreaSelectAdapter areaAdapter,businessAdapter;
    private OnAreaCallBack callBack;
    private String mCityId;
    /**
     * Id of the region whose business-area request was started last; each region tap overwrites
     * it, and onResponse checks against it to drop replies that arrive late.
     */
    private String mPendingAreaId;

    /**
     * The city id is stored under "CITY_ID", the key onCreate reads back, so the fragment must be
     * built through this factory for onCreate to find its arguments.
     */
    public static AreaSelectFragment newInstance(String cityId) {
        AreaSelectFragment fragment = new AreaSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CITY_ID", cityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Kept for the whole life of the fragment and sent with both the region request and every
        // business-area request.
        mCityId = bundle.getString("CITY_ID");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_select, null);
        llAreaBg = (LinearLayout) view.findViewById(R.id.llAreaBg);
        llArea = (LinearLayout) view.findViewById(R.id.llArea);
        rvMenuArea1 = (RecyclerView) view.findViewById(R.id.rvMenuArea1);
        ivMenuArea3Line = (ImageView) view.findViewById(R.id.ivMenuArea3Line);
        rvMenuArea2 = (RecyclerView) view.findViewById(R.id.rvMenuArea2);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both adapters must exist before initListener runs, because it attaches item listeners to
        // them; the region request starts last, once the lists are ready to receive data.
        rvMenuArea1.setLayoutManager(new LinearLayoutManager(mContext));
        areaAdapter = new AreaSelectAdapter();
        rvMenuArea1.setAdapter(areaAdapter);

        rvMenuArea2.setLayoutManager(new LinearLayoutManager(mContext));
        businessAdapter = new AreaSelectAdapter();
        rvMenuArea2.setAdapter(businessAdapter);

        initListener();
        getData(mCityId);
    }

    private void initListener() {
        // A tap on the dimmed background only asks the host to close and reports no selection.
        llAreaBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null)
                    callBack.onAreaBackClick();
            }
        });

        areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The second column and its divider stay hidden until the first region tap and are
                // never hidden again here.
                rvMenuArea2.setVisibility(View.VISIBLE);
                ivMenuArea3Line.setVisibility(View.VISIBLE);

                areaAdapter.setSelectPosition(position);

                String areaId = "";
                // Reads the id back through the adapter's selection, so an empty list or a
                // negative selection yields "" and the method returns before any request is sent.
                if(areaAdapter.getData() != null&&areaAdapter.getData().size()>0&&areaAdapter.getSelectPosition()>=0){
                    areaId = areaAdapter.getData().get(areaAdapter.getSelectPosition()).id;
                }
                if(TextUtils.isEmpty(areaId)) return;

                // Clears the old business list and its selection before the new request, so the
                // previous region's rows neither show while loading nor stay selected by index in
                // the new list.
                businessAdapter.replaceData(new ArrayList<Area2>());
                businessAdapter.setSelectPosition(-1);

                // Each request captures its own region id while mPendingAreaId tracks the newest.
                // Example: tap region A, then B; when A's reply arrives, "A" does not equal the
                // pending "B" and it is dropped.
                final String requestedAreaId = areaId;
                mPendingAreaId = areaId;
                // mCityId is sent under the key "cityId" along with the region-specific
                // business-area path.
                HttpUtil.get(API.getBusinessArea(areaId),"cityId",mCityId).execute(new GsonCallback<ArrayList<Area2>>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On either kind of failure only a toast is shown; the second column stays
                        // empty, since it was cleared before the request.
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show(API.getErrorMsg(code));
                    }

                    @Override
                    public void onResponse(ArrayList<Area2> areaList) {
                        // ignore a response for an area that is no longer selected
                        if (!requestedAreaId.equals(mPendingAreaId)) return;
                        // A null list leaves the cleared second column empty.
                        if (areaList != null) {
                            // only the first entry of each pinyin group keeps its pinyin
                            String preAreaName="";
                            for (Area2 area : areaList
                                    ) {
                                // Only adjacent repeats are blanked, compared without case.
                                // Example: pinyin "A", "a", "B" becomes "A", "", "B", and
                                // preAreaName stays "A" across the blanked entry.
                                if (preAreaName.equalsIgnoreCase(area.pinyin)) {
                                    area.pinyin = "";
                                } else {
                                    preAreaName = area.pinyin;
                                }
                            }
                            businessAdapter.replaceData(areaList);
                        }
                    }

                });

            }
        });

        businessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The tapped row becomes the selection first, so the lookups below read the row
                // just tapped; parentArea is null when no region is selected.
                businessAdapter.setSelectPosition(position);
                Area2 parentArea =
                        areaAdapter.getData()!=null&&areaAdapter.getData().size()>0&&areaAdapter.getSelectPosition()>=0
                                ?areaAdapter.getData().get(areaAdapter.getSelectPosition()):null;
                Area2 area =
                        businessAdapter.getData()!=null&&businessAdapter.getData().size()>0&&businessAdapter.getSelectPosition()>=0
                                ?businessAdapter.getData().get(businessAdapter.getSelectPosition()):null;
                // Data is delivered before the close request, so the host has both areas when it
                // dismisses the picker.
                if(callBack!=null){
                    callBack.onAreaDataBack(parentArea,area);
                    callBack.onAreaBackClick();
                }
            }
        });
    }

    /**
     * Host-side receiver. onAreaDataBack gets the selected region and business area, either of
     * which may be null; onAreaBackClick asks the host to close the picker.
     */
    public interface OnAreaCallBack {
        void onAreaDataBack(Area2 parentArea, Area2 area);

        void onAreaBackClick();
    }

    public void setAreaCallBack(OnAreaCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Public, so it can reload the region column with another city, but it does not change
     * mCityId, so later business-area requests still send the city from the arguments.
     */
    public void getData(String cityId) {
        HttpUtil.get(API.getRegions(),"cityId",cityId).execute(new GsonCallback<ArrayList<Area2>>(){

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(API.getErrorMsg(code));
            }

            @Override
            public void onResponse(ArrayList<Area2> areaList) {
                if (areaList != null) {
                    // Replaces the whole region column; the region selection position is not reset
                    // here.
                    areaAdapter.replaceData(areaList);
                }
            }

        });
    }
}

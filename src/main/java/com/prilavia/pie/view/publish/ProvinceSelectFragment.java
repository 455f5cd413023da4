/*
 * Shows a two-level province and city picker. The province column loads when the view is created.
 * Tapping a province clears the city column and requests that province's cities. Tapping a city
 * sends the selected province and city to the host through OnCityCallBack and then asks it to
 * close. A late city reply is dropped when the province selection has moved since its request
 * started.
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
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.HouseCityAdapter;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @desc 地区二级联动选择
 */
public class ProvinceSelectFragment extends BaseFragment {

    private OnCityCallBack callBack;
    private LinearLayout llSubwayBg;
    private RecyclerView rvMenu1, rvMenu2;

    private ImageView ivMenuLine;

    private HouseCityAdapter mProvinceAdapter;
    private HouseCityAdapter mCityAdapter;

    private String mCityId;

    /**
     * Takes no arguments; the province list is fetched without any parameters.
     */
    public static ProvinceSelectFragment newInstance() {
        return new ProvinceSelectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_city_province, null);
        llSubwayBg = (LinearLayout) view.findViewById(R.id.llSubwayBg);
        rvMenu1 = (RecyclerView) view.findViewById(R.id.rvMenu1);
        ivMenuLine = (ImageView) view.findViewById(R.id.ivMenuLine);
        rvMenu2 = (RecyclerView) view.findViewById(R.id.rvMenu2);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both adapters are created before initListener attaches item listeners to them, and the
        // province request starts last.
        rvMenu1.setLayoutManager(new LinearLayoutManager(mContext));

        mProvinceAdapter = new HouseCityAdapter();
        rvMenu1.setAdapter(mProvinceAdapter);

        rvMenu2.setLayoutManager(new LinearLayoutManager(mContext));
        mCityAdapter = new HouseCityAdapter();
        rvMenu2.setAdapter(mCityAdapter);

        initListener();

        getData();

    }

    private void initListener() {

        // A tap on the dimmed background only asks the host to close and delivers no data.
        llSubwayBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null)
                    callBack.onBackClick();
            }
        });

        mProvinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The city column and its divider appear on the first province tap and stay
                // visible afterwards.
                rvMenu2.setVisibility(View.VISIBLE);
                ivMenuLine.setVisibility(View.VISIBLE);

                mProvinceAdapter.setSelectPosition(position);

                String provinceId="";

                if(mProvinceAdapter.getData() != null && mProvinceAdapter.getData().size()>0 && mProvinceAdapter.getSelectPosition()>=0){
                    // Uses the tapped position, which equals the selection just set on the
                    // previous line.
                    provinceId = mProvinceAdapter.getData().get(position).id;
                }

                // On an empty id the method returns after the selection has moved, so the city
                // column keeps its previous rows.
                if(TextUtils.isEmpty(provinceId))return;

                // The city column is cleared before the request, so the old province's cities are
                // not shown while the new list loads.
                mCityAdapter.replaceData(new ArrayList<Condition>());
                // The reply is matched by province position, not id. Example: tap row 0, then row
                // 2; when row 0's reply arrives the selection is 2, so it is ignored.
                final int requestPosition = position;

                HttpUtil.get(API.getHomeCity(provinceId)).execute(new GsonCallback<List<Condition>>() {

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        // Unlike the network-error branch, this shows the server's message text
                        // directly.
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(List<Condition> cityList) {
                        if (mProvinceAdapter.getSelectPosition() != requestPosition) return;
                        if (cityList != null) {
                            // The city column was cleared when the province was tapped.
                            // A null response leaves it empty.
                            mCityAdapter.replaceData(cityList);
                        }
                    }

                });
            }
        });

        mCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Reads the current province selection, so the host gets the province whose cities
                // are shown.
                int provPosition = mProvinceAdapter.getSelectPosition();
                Condition provinceBean = mProvinceAdapter.getItem(provPosition);
                Condition cityBean = mCityAdapter.getItem(position);
                // Data is delivered before the close request, so the host has both values when it
                // dismisses the picker.
                if (callBack != null) {
                    callBack.onDataBack(provinceBean, cityBean);
                    callBack.onBackClick();
                }
            }
        });
    }

    public void setCallBack(OnCityCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Host-side receiver: onDataBack gets the selected province and city, and onBackClick asks the
     * host to close the picker.
     */
    public interface OnCityCallBack {
        void onDataBack(Condition provinceCondition, Condition cityCondition);

        void onBackClick();
    }

    /**
     * Public and parameterless; calling it again replaces the province column but leaves the city
     * column and province selection as they were.
     */
    public void getData() {
        HttpUtil.get(API.getHomeProvince()).execute(new GsonCallback<List<Condition>>() {

            @Override
            public void onError(Call call,Exception e, int id) {
                ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
            }

            @Override
            public void onError(int ret, int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onResponse(List<Condition> provinceList) {
                if (provinceList != null) {
                    // A null reply leaves the province column unchanged.
                    mProvinceAdapter.replaceData(provinceList);
                }
            }

        });
    }

}

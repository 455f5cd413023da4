/*
 * Two-level subway picker. On view creation it loads the city's lines into the first list. Tapping
 * a line marks it selected, reveals the station list and divider, clears the stations and fetches
 * that line's stations, showing them only if the same line is still selected when the reply
 * arrives. Tapping a station passes the selected line and the station to OnSubwayCallBack, then
 * asks it to close; tapping the background only asks to close. With no callback set, both taps are
 * ignored.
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
import com.prilavia.pie.model.Subway;
import com.prilavia.pie.utils.HttpUtil;
import com.prilavia.pie.view.adapter.SubwayAdapter;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class SubwaySelectFragment extends BaseFragment {

    private LinearLayout llSubwayBg;
    private LinearLayout llSubway;
    private RecyclerView rvMenuArea1;
    private ImageView ivMenuArea3Line;
    private RecyclerView rvMenuArea2;

    private OnSubwayCallBack callBack;

    /**
     * City id from the "CITY_ID" argument; used for the first line request in onViewCreated.
     */
    private String mCityId;
    /**
     * Both lists use the same adapter class. This one holds lines and remembers which one is
     * selected.
     */
    private SubwayAdapter mLineAdapter;
    /**
     * Holds the stations of the selected line; it is cleared whenever a new line is chosen or the
     * lines are reloaded.
     */
    private SubwayAdapter mStationAdapter;

    public static SubwaySelectFragment newInstance(String cityId) {
        SubwaySelectFragment subwaySelectFragment = new SubwaySelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CITY_ID", cityId);
        subwaySelectFragment.setArguments(bundle);
        return subwaySelectFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced without a check, so the fragment must be created through
        // newInstance.
        mCityId = getArguments().getString("CITY_ID");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subway_select, null);
        llSubwayBg = view.findViewById(R.id.llSubwayBg);
        llSubway = view.findViewById(R.id.llSubway);
        rvMenuArea1 = view.findViewById(R.id.rvMenuArea1);
        ivMenuArea3Line = view.findViewById(R.id.ivMenuArea3Line);
        rvMenuArea2 = view.findViewById(R.id.rvMenuArea2);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvMenuArea1.setLayoutManager(new LinearLayoutManager(mContext));
        mLineAdapter = new SubwayAdapter();
        rvMenuArea1.setAdapter(mLineAdapter);

        rvMenuArea2.setLayoutManager(new LinearLayoutManager(mContext));
        mStationAdapter = new SubwayAdapter();
        rvMenuArea2.setAdapter(mStationAdapter);


        // Listeners are attached before the first request so the list is clickable as soon as the
        // lines arrive.
        initListener();
        getData(mCityId);
    }

    private void initListener() {

        // Tapping the background only asks the host to close; no selection is reported.
        llSubwayBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onSubwayBackClick();
                }
            }
        });

        mLineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The station list and its divider stay hidden until the first line is tapped.
                rvMenuArea2.setVisibility(View.VISIBLE);
                ivMenuArea3Line.setVisibility(View.VISIBLE);
                // Set before the reply is handled, because onResponse compares against this
                // position.
                mLineAdapter.setSelectPosition(position);

                String lineId = "";
                String cityId = "";
                // The selection was just set to a non-negative position, so in practice this
                // checks that the data is non-empty.
                if (mLineAdapter.getData() != null && mLineAdapter.getData().size() > 0 && mLineAdapter.getSelectPosition() >= 0) {
                    lineId = mLineAdapter.getData().get(position).id;
                    cityId = mLineAdapter.getData().get(position).cityId;
                }
                // A line with no id sends no request and leaves the station list as it was.
                if (TextUtils.isEmpty(lineId)) return;
                // Cleared first so the previous line's stations do not show while the new ones
                // load.
                mStationAdapter.replaceData(new ArrayList<Subway>());
                HttpUtil.get(API.getSubwayStation(lineId), "cityId", cityId).execute(new GsonCallback<ArrayList<Subway>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                    }

                    @Override
                    public void onError(int ret, int code, String msg) {
                        ToastUtil.show(API.getErrorMsg(code));
                    }

                    @Override
                    public void onResponse(ArrayList<Subway> stations) {

                        if (stations != null && mLineAdapter.getSelectPosition() == position) {
                            mStationAdapter.replaceData(stations);
                        }
                    }
                });
            }
        });


        //地铁站点回调
        mStationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The line comes from the line adapter's current selection, not from the station
                // row.
                int linePosition = mLineAdapter.getSelectPosition();
                Subway subway = mLineAdapter.getItem(linePosition);
                Subway station = mStationAdapter.getItem(position);
                if (callBack != null) {
                    // The data is delivered before the close request, so the host has the choice
                    // before it closes the picker.
                    callBack.onSubwayDataBack(subway, station);
                    callBack.onSubwayBackClick();
                }
            }
        });
    }

    public void setCallBack(OnSubwayCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Public, so it can be called again to reload. Each successful reply resets the line selection
     * to -1 and empties the stations.
     */
    public void getData(String cityid) {
            HttpUtil.get(API.getSubwayLine(),"cityId",cityid).execute(new GsonCallback<ArrayList<Subway>>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.show(API.getErrorMsg(API.NET_ERROR));
                }

                @Override
                public void onError(int ret, int code, String msg) {
                    // Unlike the station request, a server error here shows the server's message
                    // text rather than a message mapped from the code.
                    ToastUtil.show(msg);
                }

                @Override
                public void onResponse(ArrayList<Subway> subways) {
                    if (subways != null) {
                        // Any previous selection is cleared before new data lands, so no stale
                        // position points into the new list.
                        mLineAdapter.setSelectPosition(-1);
                        mStationAdapter.replaceData(new ArrayList<Subway>());
                        mLineAdapter.replaceData(subways);
                    }
                }
            });
    }

    /**
     * onSubwayDataBack receives the selected line and then the tapped station. onSubwayBackClick
     * is also called after every station pick.
     */
    public interface OnSubwayCallBack {
        void onSubwayBackClick();

        void onSubwayDataBack(Subway line, Subway station);
    }
}

/*
 * Shows a "more filters" panel with seven single-choice option groups: house source, activity,
 * rent type, rooms, payment, gender and other, each laid out as a three-column grid. The caller
 * passes the current selection of each group through newInstance, and initData highlights those
 * items by id once the option lists are filled. Item clicks overwrite the matching Condition
 * field, Clear (tvQingKong) resets the groups that hold a value to their first "不限" entry, and OK
 * passes all seven fields to the fragment given to setHouseFragment when that fragment is a
 * HouseFragment. The view and the selections live in fields and are built only once, so they
 * survive the view being recreated.
 */
package com.prilavia.pie.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.pie.PieApp;
import com.prilavia.pie.R;
import com.prilavia.pie.manager.PrefCache;
import com.prilavia.pie.model.Condition;
import com.prilavia.pie.view.adapter.MoreFilterAdapter;
import com.prilavia.pie.view.home.HouseFragment;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.LinkedList;

public class FilterMoreFragment extends BaseFragment{
    /**
     * Inflated once and kept for the fragment's lifetime. The cached view carries the user's
     * selections between onCreateView calls.
     */
    private View rootView;
    // 房源类型条件
    private Condition houseSourceCondition;
    // 活动条件
    private Condition activityCondition;

    // 租房方式
    private Condition rentTypeCondition;
    //户型条件
    private Condition roomsCondition;
    //付款方式
    private Condition paymentCondition;

    // 性别条件
    private Condition genderCondition;
    // 其他条件
    private Condition otherCondition;

    /**
     * Read from the arguments in initData. It decides whether the gender title, grid and payment
     * separator line are shown.
     */
    private boolean isShowGender = false;
    private RecyclerView rvHouseSource;
    private RecyclerView rvActivityType;
    private RecyclerView rvRentType;
    private RecyclerView rvRooms;
    private RecyclerView rvPayment;
    private TextView tvGender;
    private RecyclerView rvGender;
    private RecyclerView rvOthers;

    /**
     * Confirms the selection. Its click hands the seven current Condition fields to the fragment
     * given to setHouseFragment.
     */
    private TextView tvOk;
    /**
     * Clears the selection. Its click resets each group that holds a value back to the "不限" entry,
     * without notifying anyone.
     */
    private TextView tvQingKong;

    /**
     * One adapter per group. initData fills each with a list whose index 0 is the "-1"/"不限" entry,
     * and the Clear handler relies on that position.
     */
    private MoreFilterAdapter houseSourceAdapter;
    private MoreFilterAdapter activityAdapter;
    private MoreFilterAdapter rentTypeAdapter;
    private MoreFilterAdapter roomsAdapter;
    private MoreFilterAdapter paymentAdapter;
    private MoreFilterAdapter genderAdapter;
    private MoreFilterAdapter otherAdapter;

    /**
     * Receives the result on OK. It is only used when it is a HouseFragment; if it is null or
     * another type, OK does nothing.
     */
    private BaseFragment baseFragment;
    /**
     * Separator line that is shown or hidden together with the gender group.
     */
    private ImageView ivPaymentLine;

    /**
     * Each Condition may be null, meaning nothing is preselected for that group. The same order of
     * the seven values is used later when OK calls moreFilter.
     */
    public static FilterMoreFragment newInstance(Condition houseSourceCondition, Condition activityCondition, Condition rentTypeCondition,Condition roomsCondition,Condition paymentCondition,Condition genderCondition,Condition otherCondition,boolean isShowGender){
        FilterMoreFragment fragment = new FilterMoreFragment();

        Bundle args = new Bundle();
        args.putSerializable("houseSourceCondition",houseSourceCondition);
        args.putSerializable("activityCondition",activityCondition);
        args.putSerializable("rentTypeCondition",rentTypeCondition);
        args.putSerializable("roomsCondition",roomsCondition);
        args.putSerializable("paymentCondition",paymentCondition);
        args.putSerializable("genderCondition",genderCondition);
        args.putSerializable("otherCondition",otherCondition);
        args.putBoolean("isShowGender",isShowGender);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Must be called before the user presses OK, since the target is not part of the arguments and
     * is not restored from them.
     */
    public void setHouseFragment(BaseFragment baseFragment){
        this.baseFragment = baseFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the view, and the three init steps must run in this order:
        // initData needs the views found by initWidget, and initListener needs the adapters
        // created by initData. Later calls reuse the same view, so the arguments are not reread
        // and in-progress selections stay.
        if (rootView == null){
            // Inflating with a null root drops the layout parameters of the XML root, which is why
            // match-parent parameters are set explicitly below.
            rootView = inflater.inflate(R.layout.fragment_more,null);
            initWidget(rootView);
            initData();
            initListener();
        }else{
            // A reused view may still be attached to the container from the previous view
            // creation. It has to be detached before being returned, because a view can have only
            // one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }
        }
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }

    private void initWidget(View view) {
        rvHouseSource = view.findViewById(R.id.rvHouseSource);
        rvActivityType = view.findViewById(R.id.rvActivityType);
        rvRentType = view.findViewById(R.id.rvRentType);
        rvRooms = view.findViewById(R.id.rvRooms);
        rvPayment = view.findViewById(R.id.rvPayment);
        tvGender = view.findViewById(R.id.tvGender);
        rvGender = view.findViewById(R.id.rvGender);
        rvOthers = view.findViewById(R.id.rvOthers);

        tvOk = view.findViewById(R.id.tvOk);
        tvQingKong = view.findViewById(R.id.tvQingKong);

        ivPaymentLine = view.findViewById(R.id.ivPaymentLine);
    }


    private void initData() {
        // getArguments() is expected to be set by newInstance. A missing key simply yields null,
        // which means no preselection for that group.
        houseSourceCondition = (Condition) getArguments().getSerializable("houseSourceCondition");
        activityCondition = (Condition) getArguments().getSerializable("activityCondition");
        rentTypeCondition = (Condition) getArguments().getSerializable("rentTypeCondition");
        roomsCondition = (Condition) getArguments().getSerializable("roomsCondition");
        paymentCondition = (Condition) getArguments().getSerializable("paymentCondition");
        genderCondition = (Condition) getArguments().getSerializable("genderCondition");
        otherCondition = (Condition) getArguments().getSerializable("otherCondition");
        isShowGender = getArguments().getBoolean("isShowGender",false);

        // The gender title, grid and separator line are toggled together, so hiding gender also
        // removes the line above it.
        if (isShowGender){
            tvGender.setVisibility(View.VISIBLE);
            rvGender.setVisibility(View.VISIBLE);
            ivPaymentLine.setVisibility(View.VISIBLE);
        }else{
            tvGender.setVisibility(View.GONE);
            rvGender.setVisibility(View.GONE);
            ivPaymentLine.setVisibility(View.GONE);
        }


        // 房源类型
        rvHouseSource.setLayoutManager(new GridLayoutManager(getActivity(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // White spacing between cells, sized by divider_height_14, with no divider after the last
        // item. The same setup is repeated for every grid.
        RecyclerViewDivider
                .with(getActivity())
                .color(Color.WHITE)
                .size(getResources().getDimensionPixelSize(R.dimen.divider_height_14))
                .hideLastDivider()
                .build()
                .addTo(rvHouseSource);
        houseSourceAdapter = new MoreFilterAdapter();
        rvHouseSource.setAdapter(houseSourceAdapter);

        // 活动类型
        rvActivityType.setLayoutManager(new GridLayoutManager(getActivity(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        RecyclerViewDivider
                .with(getActivity())
                .color(Color.WHITE)
                .size(getResources().getDimensionPixelSize(R.dimen.divider_height_14))
                .hideLastDivider()
                .build()
                .addTo(rvActivityType);
        activityAdapter = new MoreFilterAdapter();
        rvActivityType.setAdapter(activityAdapter);

        // 租房方式
        rvRentType.setLayoutManager(new GridLayoutManager(getActivity(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        RecyclerViewDivider
                .with(getActivity())
                .color(Color.WHITE)
                .size(getResources().getDimensionPixelSize(R.dimen.divider_height_14))
                .hideLastDivider()
                .build()
                .addTo(rvRentType);
        rentTypeAdapter = new MoreFilterAdapter();
        rvRentType.setAdapter(rentTypeAdapter);

        // 户型
        rvRooms.setLayoutManager(new GridLayoutManager(getActivity(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Only the rooms grid also has nested scrolling disabled.
        rvRooms.setNestedScrollingEnabled(false);
        RecyclerViewDivider
                .with(getActivity())
                .color(Color.WHITE)
                .size(getResources().getDimensionPixelSize(R.dimen.divider_height_14))
                .hideLastDivider()
                .build()
                .addTo(rvRooms);
        roomsAdapter = new MoreFilterAdapter();
        rvRooms.setAdapter(roomsAdapter);

        // 付款方式
        rvPayment.setLayoutManager(new GridLayoutManager(getActivity(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        RecyclerViewDivider
                .with(getActivity())
                .color(Color.WHITE)
                .size(getResources().getDimensionPixelSize(R.dimen.divider_height_14))
                .hideLastDivider()
                .build()
                .addTo(rvPayment);
        paymentAdapter = new MoreFilterAdapter();
        rvPayment.setAdapter(paymentAdapter);

        // 性别
        rvGender.setLayoutManager(new GridLayoutManager(getActivity(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        RecyclerViewDivider
                .with(getActivity())
                .color(Color.WHITE)
                .size(getResources().getDimensionPixelSize(R.dimen.divider_height_14))
                .hideLastDivider()
                .build()
                .addTo(rvGender);
        genderAdapter = new MoreFilterAdapter();
        rvGender.setAdapter(genderAdapter);

        // 其他
        rvOthers.setLayoutManager(new GridLayoutManager(getActivity(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        RecyclerViewDivider
                .with(getActivity())
                .color(Color.WHITE)
                .size(getResources().getDimensionPixelSize(R.dimen.divider_height_14))
                .hideLastDivider()
                .build()
                .addTo(rvOthers);

        otherAdapter = new MoreFilterAdapter();
        rvOthers.setAdapter(otherAdapter);


        // Each list starts with id "-1" ("不限"). Clear reads get(0) and selects "-1", so that entry
        // must stay first in every list.
        LinkedList<Condition> list  = new LinkedList<>();
        list.add(new Condition("-1","不限"));
        list.add(new Condition("1","个人发布"));
        list.add(new Condition("2","优质公寓"));
        list.add(new Condition("3","认证中介"));
        // The extra house-source option with id "4" is added only when the cached city's id is
        // "1". The list is built once per view, so a later city change does not update it.
        if ("1".equals(PrefCache.getCity().id)) {
            list.add(new Condition("4","金牌经纪人"));
        }
        houseSourceAdapter.replaceData(list);

        list = new LinkedList<>();
        list.add(new Condition("-1","不限"));
        list.add(new Condition("1","成交立减"));
        list.add(new Condition("2","签约返现"));
        list.add(new Condition("3","费用减免"));
        list.add(new Condition("4","有免租期"));
        // The option with id "51" needs a loaded app config with promotionsFlagQt set. A null
        // config leaves the list at five entries.
        if (PieApp.getConfig() != null && PieApp.getConfig().promotionsFlagQt) {
            list.add(new Condition("51","签约有礼"));
        }

        activityAdapter.replaceData(list);

        list = new LinkedList<>();
        list.add(new Condition("-1","不限"));
        list.add(new Condition("1","整租"));
        list.add(new Condition("2","合租"));
        list.add(new Condition("3","开间"));
        list.add(new Condition("4","转租"));
        rentTypeAdapter.replaceData(list);

        list = new LinkedList<>();
        list.add(new Condition("-1","不限"));
        list.add(new Condition("1","一居"));
        list.add(new Condition("2","两居"));
        list.add(new Condition("3","三居"));
        list.add(new Condition("4","四居及以上"));
        roomsAdapter.replaceData(list);

        list = new LinkedList<>();
        list.add(new Condition("-1","不限"));
        list.add(new Condition("1","月付"));
        list.add(new Condition("2","季付"));
        list.add(new Condition("3","半年付"));
        list.add(new Condition("4","年付"));
        list.add(new Condition("5","面议"));
        list.add(new Condition("6","押一付二"));
        list.add(new Condition("7","押二付三"));
        paymentAdapter.replaceData(list);

        list = new LinkedList<>();
        list.add(new Condition("-1","不限"));
        list.add(new Condition("1","男性"));
        list.add(new Condition("2","女性"));
        genderAdapter.replaceData(list);

        // The ids here are not in display order: "4" comes second. This is why selection always
        // goes by id and never by position.
        list = new LinkedList<>();
        list.add(new Condition("-1","不限"));
        list.add(new Condition("4","可短租"));
        list.add(new Condition("1","独卫"));
        list.add(new Condition("2","阳台"));
        otherAdapter.replaceData(list);

        // Preselection is matched by the Condition's id, not by object identity. A group whose
        // Condition is null keeps the adapter's default highlighting.
        if (houseSourceCondition != null){
            houseSourceAdapter.setSelect(houseSourceCondition.id);
        }
        if (activityCondition != null){
            activityAdapter.setSelect(activityCondition.id);
        }
        if (rentTypeCondition != null){
            rentTypeAdapter.setSelect(rentTypeCondition.id);
        }
        if (roomsCondition != null){
            roomsAdapter.setSelect(roomsCondition.id);
        }
        if (paymentCondition != null){
            paymentAdapter.setSelect(paymentCondition.id);
        }
        if (genderCondition != null){
            genderAdapter.setSelect(genderCondition.id);
        }
        if (otherCondition != null){
            otherAdapter.setSelect(otherCondition.id);
        }


    }

    private void initListener() {
        tvQingKong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only groups whose field is non-null are reset. These are groups that were passed
                // in or clicked since the view was built. A reset field points to the list's "不限"
                // object rather than becoming null, so moreFilter then receives a Condition with
                // id "-1".
                if (houseSourceCondition != null){
                    houseSourceCondition = houseSourceAdapter.getData().get(0);
                    houseSourceAdapter.setSelect("-1");
                }
                if (activityCondition != null){
                    activityCondition = activityAdapter.getData().get(0);
                    activityAdapter.setSelect("-1");
                }
                if (rentTypeCondition != null){
                    rentTypeCondition = rentTypeAdapter.getData().get(0);
                    rentTypeAdapter.setSelect("-1");
                }
                if (roomsCondition != null){
                    roomsCondition = roomsAdapter.getData().get(0);
                    roomsAdapter.setSelect("-1");
                }
                if (paymentCondition != null){
                    paymentCondition = paymentAdapter.getData().get(0);
                    paymentAdapter.setSelect("-1");
                }
                if (genderCondition != null){
                    genderCondition = genderAdapter.getData().get(0);
                    genderAdapter.setSelect("-1");
                }
                if (otherCondition != null){
                    otherCondition = otherAdapter.getData().get(0);
                    otherAdapter.setSelect("-1");
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current fields, some possibly null, are passed in the same order as the
                // newInstance parameters. Nothing here closes the panel.
                if (baseFragment instanceof HouseFragment){
                    ((HouseFragment) baseFragment).moreFilter(houseSourceCondition,activityCondition,rentTypeCondition,roomsCondition,paymentCondition,genderCondition,otherCondition);
                }
            }
        });

        // A click makes the clicked entry the group's value and highlights it by id, so each group
        // holds exactly one choice. Clicking "不限" stores that entry rather than null.
        houseSourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                houseSourceCondition = houseSourceAdapter.getData().get(position);
                houseSourceAdapter.setSelect(houseSourceCondition.id);

            }
        });

        // Same single-choice rule for the activity group. When the config flag added it, the "51"
        // entry is handled like any other.
        activityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                activityCondition = activityAdapter.getData().get(position);
                activityAdapter.setSelect(activityCondition.id);
            }
        });

        // Rent type keeps one choice. The stored Condition is the adapter's own list object.
        rentTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                rentTypeCondition = rentTypeAdapter.getData().get(position);
                rentTypeAdapter.setSelect(rentTypeCondition.id);
            }
        });

        // Rooms group selection follows the same pattern as the other groups.
        roomsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                roomsCondition = roomsAdapter.getData().get(position);
                roomsAdapter.setSelect(roomsCondition.id);
            }
        });

        // Payment selection. With 8 entries, position 7 maps to id "7".
        paymentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                paymentCondition = paymentAdapter.getData().get(position);
                paymentAdapter.setSelect(paymentCondition.id);
            }
        });


        // Gender clicks are still recorded when the group is hidden, but a hidden grid receives no
        // clicks, so only a value passed to newInstance can reach OK.
        genderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                genderCondition = genderAdapter.getData().get(position);
                genderAdapter.setSelect(genderCondition.id);
            }
        });


        // Other group. Because the ids are out of order, position 1 maps to id "4", which is why
        // the id is read from the entry.
        otherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                otherCondition = otherAdapter.getData().get(position);
                otherAdapter.setSelect(otherCondition.id);
            }
        });
    }

}

/*
 * Shows a full-screen overlay of three house-security tip cards in a horizontal carousel. The
 * overlay closes itself by popping the fragment back stack. onCreateView inflates the layout only
 * once, then runs widget lookup, data setup and listener wiring in that order, because the
 * listeners use the adapter that initData builds. Tapping a card scrolls it to the center, the
 * close icon pops the back stack, and the content container absorbs taps.
 */
package com.prilavia.pie.view.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.pie.R;
import com.prilavia.pie.model.HouseSecurity;
import com.prilavia.pie.view.adapter.HouseSecurityTipsAdapter;
import com.base.library.BaseFragment;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class HouseSecurityTipsFragment extends BaseFragment {

    /**
     * Cached root view that survives across onCreateView calls, so the widgets, adapter and
     * listeners are built once per fragment instance.
     */
    private View rootView;
    private LinearLayout llContent;
    private RecyclerView rvCard;
    private HouseSecurityTipsAdapter tipsAdapter;
    private ImageView ivClose;

    /**
     * Takes no arguments, so nothing is put in the fragment's argument bundle.
     */
    public static HouseSecurityTipsFragment newInstance() {

        HouseSecurityTipsFragment fragment = new HouseSecurityTipsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view may still be attached to its old parent; detaching it
        // first keeps the container from rejecting a child that already has a parent.
        if (rootView == null) {
            // Inflated with a null parent, so the root's layout params from XML are not resolved
            // against the container.
            rootView = inflater.inflate(R.layout.fragment_house_security_tips, null);
            initWidget(rootView);
            initData();
            initListener();
        } else {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Must run before initData and initListener, since both dereference these fields.
     */
    private void initWidget(View rootView) {
        llContent = (LinearLayout) rootView.findViewById(R.id.llContent);
        rvCard = (RecyclerView) rootView.findViewById(R.id.rvCard);
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
    }

    private void initData() {
        tipsAdapter = new HouseSecurityTipsAdapter(getActivity(), this);

        // A horizontal carousel; the true flag turns on the library's circular layout, so
        // scrolling wraps around the cards.
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        // At most five cards are laid out at once, and the zoom listener shrinks cards the farther
        // they sit from the center.
        layoutManager.setMaxVisibleItems(5);

        rvCard.setLayoutManager(layoutManager);
        rvCard.setHasFixedSize(true);
        rvCard.setAdapter(tipsAdapter);
        // When scrolling stops, the nearest card is snapped to the center.
        rvCard.addOnScrollListener(new CenterScrollListener());

        // Three fixed cards are built here. Each gets a title, body text, an icon, a sequential
        // integer 0, 1 or 2, a button label and a button background shape.
        ArrayList<HouseSecurity> list = new ArrayList<>();
        list.add(
                new HouseSecurity(
                        "实名认证",
                        "发布房源必须经过微信/芝麻信用/手机认证，并经过系统＋人工筛选核实，合租趣全力保障房源真实。找到真房源，就在合租趣！",
                        R.drawable.house_security_phone,
                        0,
                        "立即认证",
                        R.drawable.shape_security_yellow_radius));
        list.add(
                new HouseSecurity(
                        "在线签约",
                        "合租趣为租赁双方提供由专业法务出具的电子版合约，省去打印、签字盖章等复杂流程，看房成功后手机确认即可生效，可下载保存，不怕丢失！",
                        R.drawable.house_security_contract,
                        1,
                        "查看合约内容",
                        R.drawable.shape_security_red_radius));
        list.add(
                new HouseSecurity(
                        "押金险",
                        "退不了押金？押金险来啦！只要您是在三个月内完成的租房交易，无论是提前退租、损坏家具家电设施、工作地点变动导致的意外退租，均可以享受上限5000元押金退还，申请简便，秒级到账！",
                        R.drawable.house_security_deposit,
                        2,
                        "获取押金险",
                        R.drawable.shape_security_blue_radius));

        // Runs after setAdapter, so the carousel shows the three cards as soon as the data is
        // replaced.
        tipsAdapter.replaceData(list);
    }

    private void initListener() {
        tipsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Brings a side card to the center; the center scroll listener then settles it
                // there.
                rvCard.smoothScrollToPosition(position);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBack();
            }
        });

        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consume clicks so they don't fall through to views below
            }
        });
    }

    /**
     * Pops whatever entry is on top of the fragment manager's back stack, so it closes this
     * overlay only when the overlay was the latest entry added.
     */
    public void popBack() {
        getFragmentManager().popBackStack();
    }
}

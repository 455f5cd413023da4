/*
 * Shows a list of Baidu map place suggestions in a vertical RecyclerView and lets the user pick
 * one or tap the llBg view to close. The first list comes through the fragment arguments under
 * "DATA". It is read in onCreate and added to the adapter in onViewCreated, after onCreateView has
 * built that adapter. Later results arrive through setData. Picking a row opens HouseActivity with
 * that suggestion's point and key. Both a pick and a tap on llBg call the optional DismissListener
 * so the host can hide the fragment.
 */
package com.prilavia.pie.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.prilavia.pie.R;
import com.prilavia.pie.view.adapter.CompanyChoiceAdapter;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CompanyChoiceFragment extends BaseFragment {

    /**
     * The host implements this to hide or remove the fragment; both click handlers in
     * onViewCreated call it.
     */
    public interface DismissListener {
        void dismiss();
    }

    private LinearLayout llBg;
    private RecyclerView rvCompanyList;
    private CompanyChoiceAdapter mAdapter;
    private List<SuggestionResult.SuggestionInfo> dataList;

    private DismissListener listener;

    public static CompanyChoiceFragment newInstance(ArrayList<SuggestionResult.SuggestionInfo> dataList) {
        CompanyChoiceFragment fragment = new CompanyChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("DATA", dataList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works only after onCreateView, because mAdapter and rvCompanyList are unset before then. It
     * replaces every row and scrolls back to the first one, so a new result list starts at its
     * top.
     */
    public void setData(ArrayList<SuggestionResult.SuggestionInfo> dataList) {
        this.dataList = dataList;
        this.mAdapter.replaceData(this.dataList);
        this.rvCompanyList.smoothScrollToPosition(0);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance so the arguments carry the starting
        // list.
        this.dataList =  getArguments().getParcelableArrayList("DATA");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_company_select, null);
        this.llBg = rootView.findViewById(R.id.llBg);
        this.rvCompanyList = rootView.findViewById(R.id.rvCompanyList);

        this.rvCompanyList.setLayoutManager(new LinearLayoutManager(getActivity()));

        this.mAdapter = new CompanyChoiceAdapter(getActivity());
        this.rvCompanyList.setAdapter(this.mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap on llBg only dismisses; it selects nothing.
        this.llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.dismiss();
                }
            }
        });

        this.mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows come only from dataList, so each item is a SuggestionInfo and the cast
                // holds.
                SuggestionResult.SuggestionInfo suggestionInfo = (SuggestionResult.SuggestionInfo) adapter.getItem(position);
                HouseActivity.start(getActivity(), suggestionInfo.pt, suggestionInfo.key);

                if(listener != null) {
                    listener.dismiss();
                }
            }
        });

        // Each onCreateView makes a new, empty adapter, so this append does not duplicate rows
        // when the view is rebuilt. dataList also holds any list passed to setData.
        this.mAdapter.addData(this.dataList);
    }

    /**
     * The listener may stay null, since both click paths check it before calling.
     */
    public void setDisMissListener(DismissListener listener) {
        this.listener = listener;
    }
}

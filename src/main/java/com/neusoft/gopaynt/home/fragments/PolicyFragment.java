/*
 * Shows the home policy and query tab as eleven tappable layouts, each of which passes two strings
 * and a title to the hosting HomeActivity's executeFunc. Four rows pass fixed portal addresses.
 * Six build their address from HttpHelper.loadCmclHttpUrl plus a page path. The suggestion row
 * passes "1" and "73" instead of an address. initView caches the activity in mActivity before
 * initData uses it for the toolbar title, so the call order in onCreateView matters.
 */
package com.neusoft.gopaynt.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaynt.home.HomeActivity;

public class PolicyFragment extends SiHomeFragment {

    private View mView;
    private Toolbar toolbar;

    /**
     * Activity cached in initView and used for titles, address bases and executeFunc; the click
     * handlers cast it, or getActivity(), to HomeActivity, so any other host makes a click throw
     * ClassCastException.
     */
    private Context mActivity;

    private RelativeLayout layoutDrug;
    private RelativeLayout layoutMedical;
    private RelativeLayout layoutGov;
    private RelativeLayout layoutStore;
    private RelativeLayout layoutCare;
    private RelativeLayout layoutCom;
    private RelativeLayout layoutDrugInfo;
    private RelativeLayout layoutLaw;
    private RelativeLayout layoutPolicy;
    private RelativeLayout layoutFocus;
    private RelativeLayout layoutSuggest;

    public PolicyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_policy, container, false);
        initView();
        initData();
        initEvent();
        // isInit is raised only after the views are looked up and the listeners set, and before
        // the base class's isCanLoadData runs.
        isInit = true;
        super.isCanLoadData();
        return mView;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);

        layoutDrug = (RelativeLayout) mView.findViewById(R.id.layoutDrug);
        layoutMedical = (RelativeLayout) mView.findViewById(R.id.layoutMedical);
        layoutGov = (RelativeLayout) mView.findViewById(R.id.layoutGov);
        layoutStore = (RelativeLayout) mView.findViewById(R.id.layoutStore);
        layoutCare = (RelativeLayout) mView.findViewById(R.id.layoutCare);
        layoutCom = (RelativeLayout) mView.findViewById(R.id.layoutCom);
        layoutDrugInfo = (RelativeLayout) mView.findViewById(R.id.layoutDrugInfo);
        layoutLaw = (RelativeLayout) mView.findViewById(R.id.layoutLaw);
        layoutPolicy = (RelativeLayout) mView.findViewById(R.id.layoutPolicy);
        layoutFocus = (RelativeLayout) mView.findViewById(R.id.layoutFocus);
        layoutSuggest = (RelativeLayout) mView.findViewById(R.id.layoutSuggest);

        // Cached last in initView; initData reads it right after, so running initData before
        // initView would hit a null mActivity and toolbar.
        mActivity = getActivity();
    }

    /**
     * Sets the title by finding textViewTitle inside the toolbar, using the toolbar and mActivity
     * set in initView.
     */
    @Override
    protected void initData() {
        ((TextView) toolbar.findViewById(R.id.textViewTitle)).setText(mActivity.getString(R.string.main_tab_title_interact));
    }

    @Override
    protected void initEvent() {

        // This and the next three rows pass complete fixed addresses with "3y" as the first
        // argument, the same first argument as the six rows that follow.
        layoutDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        "https://portal.example/hsa-mobile-nt-prd/#/home?path=/layout/business/query/drug-catalogue",
                        getString(R.string.main_query_drug));

            }
        });

        layoutMedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        "https://portal.example/hsa-mobile-nt-prd/#/home?path=/layout/business/query/diagnosis-project",
                        getString(R.string.main_query_medical));
            }
        });

        layoutGov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        "https://portal.example/hsa-mobile-nt-prd/#/home?path=/layout/business/query/new-hospital-query",
                        getString(R.string.main_query_gov));
            }
        });

        layoutStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        "https://portal.example/hsa-mobile-nt-prd/#/home?path=/layout/business/query/med-agency",
                        getString(R.string.main_query_store));
            }
        });

        // This and the next five rows call HttpHelper.loadCmclHttpUrl inside onClick, so the base
        // address is resolved on each click rather than when the listener is set.
        layoutCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/nursecx.html",
                        getString(R.string.main_query_care));
            }
        });

        layoutCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/companycx.html",
                        getString(R.string.main_query_com));
            }
        });

        layoutDrugInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/drugInfo.html",
                        getString(R.string.main_query_druginfo));
            }
        });

        layoutLaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        HttpHelper.loadCmclHttpUrl(mActivity) + "/hudong/view/laws_regulations.html",
                        getString(R.string.main_entry_law));
            }
        });

        layoutPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).executeFunc("3y",
                        HttpHelper.loadCmclHttpUrl(mActivity) + "/hudong/view/laws_read.html",
                        getString(R.string.main_entry_policy));
            }
        });

        layoutFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("3y",
                        HttpHelper.loadCmclHttpUrl(mActivity) + "/hudong/view/hotQuestion.html",
                        getString(R.string.main_entry_focus));
            }
        });

        // Unlike the other ten rows, this one passes "1" and "73" rather than "3y" and an address.
        layoutSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).executeFunc("1", "73",
                        getString(R.string.main_entry_suggest));
            }
        });

    }

    /**
     * Public entry for outside callers that runs this fragment's lazyLoad.
     */
    public void setData() {
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {

    }
}

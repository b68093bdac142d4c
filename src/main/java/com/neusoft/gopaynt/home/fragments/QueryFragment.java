/*
 * Builds a fixed menu of seven query rows, and tapping a row hands a fixed label, a page URL and a
 * title string to the hosting HomeActivity through executeFunc. onCreateView inflates the layout
 * and then runs initView, initData and initEvent in that order: initData needs the toolbar and
 * context that initView looks up, and the click listeners need the rows it binds. No data is
 * fetched here. Each URL is built at tap time from the base address returned by
 * HttpHelper.loadCmclHttpUrl plus a fixed page path.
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

public class QueryFragment extends SiHomeFragment {


    private Toolbar toolbar;

    private View mView;

    /**
     * Host activity captured in initView. initData and every click handler read it, and the
     * handlers cast it to HomeActivity, so this fragment works only inside that activity.
     */
    private Context mActivity;

    private RelativeLayout layoutDrug;
    private RelativeLayout layoutMedical;
    private RelativeLayout layoutStore;
    private RelativeLayout layoutGov;
    private RelativeLayout layoutCare;
    private RelativeLayout layoutCom;
    private RelativeLayout layoutDrugInfo;

    public QueryFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_query, container, false);
        initView();
        initData();
        initEvent();
        // isInit is raised after the three init steps and before the base-class isCanLoadData
        // call, so that call runs with the flag already set.
        isInit = true;
        super.isCanLoadData();
        return mView;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        layoutDrug = (RelativeLayout) mView.findViewById(R.id.layoutDrug);
        layoutMedical = (RelativeLayout) mView.findViewById(R.id.layoutMedical);
        layoutStore = (RelativeLayout) mView.findViewById(R.id.layoutStore);
        layoutGov = (RelativeLayout) mView.findViewById(R.id.layoutGov);
        layoutCare = (RelativeLayout) mView.findViewById(R.id.layoutCare);
        layoutCom = (RelativeLayout) mView.findViewById(R.id.layoutCom);
        layoutDrugInfo = (RelativeLayout) mView.findViewById(R.id.layoutDrugInfo);
        // This must run here, before initData, which calls getString on this context to set the
        // toolbar title.
        mActivity = getActivity();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData() {
        // The title view sits inside the toolbar, so it is looked up from the toolbar rather than
        // from the root view.
        TextView title = (TextView)toolbar.findViewById(R.id.textViewTitle);
        title.setText(mActivity.getString(R.string.main_tab_title_interact));
    }

    @Override
    protected void initEvent() {
        // All seven listeners follow one pattern. The base address is read again on every tap, so
        // a changed base takes effect without rebuilding the view. For example, a base B gives B +
        // /businessQuery/drugcx.html for the drug row, and each row differs only in its path and
        // its title string.
        layoutDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mActivity).executeFunc("3y", HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/drugcx.html", getString(R.string.main_query_drug));
            }
        });
        layoutMedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mActivity).executeFunc("3y", HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/itemcx.html", getString(R.string.main_query_medical));
            }
        });
        layoutStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mActivity).executeFunc("3y", HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/drugstorecx.html", getString(R.string.main_query_store));
            }
        });
        layoutGov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mActivity).executeFunc("3y", HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/medicalcx.html", getString(R.string.main_query_gov));
            }
        });
        layoutCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mActivity).executeFunc("3y", HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/nursecx.html", getString(R.string.main_query_care));
            }
        });
        layoutCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mActivity).executeFunc("3y", HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/companycx.html", getString(R.string.main_query_com));
            }
        });
        layoutDrugInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mActivity).executeFunc("3y", HttpHelper.loadCmclHttpUrl(mActivity) + "/businessQuery/drugInfo.html", getString(R.string.main_query_druginfo));
            }
        });
    }

    public void setData() {
        lazyLoad();
    }
}

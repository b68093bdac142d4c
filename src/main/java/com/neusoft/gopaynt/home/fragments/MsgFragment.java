/*
 * Shows the home message tab: a pull-to-refresh list of message categories, with an empty view
 * that switches between a plain empty label and a login prompt depending on LoginModel.hasLogin().
 * onCreateView builds the views in initView, wires the refresh and login-button listeners in
 * initEvent, then calls the base class's isCanLoadData. lazyLoad and setMsg share msgList, its
 * adapter and the isRequested flag. lazyLoad shows the refresh spinner once while the list is
 * empty, and data arrives from outside through setMsg, which fills the list, resets isRequested
 * and stops the spinner. setLogout clears the list and returns to the login prompt.
 */
package com.neusoft.gopaynt.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiToolBar;
import com.neusoft.gopaynt.message.MessageReceiveActivity;
import com.neusoft.gopaynt.message.adapter.MessageCategoryListAdapter;
import com.neusoft.gopaynt.message.data.MessageCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends SiHomeFragment {

    private SwipeToLoadLayout msgSwipeLoadView;
    private ListView realListView;
    private RelativeLayout emptyView;
    private Button emptyLoginButton;
    private TextView emptyLoginLabel;
    private TextView emptyLabel;
    private TextView emptyNetLabel;

    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place and
     * never reassigned after initView, so each change must be followed by notifyDataSetChanged on
     * msgListAdapter.
     */
    private List<MessageCategoryEntity> msgList;
    private MessageCategoryListAdapter msgListAdapter;

    /**
     * Root view from onCreateView; it is null until then, and setMsg and setLogout use that null
     * as the sign that none of the child views exist yet.
     */
    private View mView;
    /**
     * Set when lazyLoad starts the spinner for an empty list and cleared by setMsg, so repeated
     * lazyLoad calls while a response is pending don't start it again.
     */
    private boolean isRequested = false;

    public MsgFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_msg, container, false);
        initView();
        initData();
        initEvent();
        // isInit is raised only after the three init steps; lazyLoad in this class dereferences
        // the views and msgList without null checks, so it depends on initView having run.
        isInit = true;
        super.isCanLoadData();
        return mView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        msgSwipeLoadView = (SwipeToLoadLayout) mView.findViewById(R.id.msgSwipeLoadView);
        // The ListView is looked up by the swipe_target id, the id SwipeToLoadLayout uses for its
        // scrolling child.
        realListView = (ListView) mView.findViewById(R.id.swipe_target);
        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
        emptyLoginLabel = (TextView) mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel = (TextView) mView.findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) mView.findViewById(R.id.emptyNetLabel);
        emptyLoginButton = (Button) mView.findViewById(R.id.emptyLoginButton);

        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        // The toolbar's image button opens MessageReceiveActivity; the title text comes from
        // string resources.
        SiToolBar.getTitleAndImageButton(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MessageReceiveActivity.class);
                startActivity(intent);
            }
        }, getResources().getString(R.string.message_title));

        msgList = new ArrayList<>();
        // Only pull-to-refresh is used; load-more is set to disabled in every state this class
        // sets.
        msgSwipeLoadView.setRefreshEnabled(true);
        msgSwipeLoadView.setLoadMoreEnabled(false);
        // The adapter reads msgList directly, which is why later updates mutate this same list
        // instead of assigning a new one.
        msgListAdapter = new MessageCategoryListAdapter(getActivity(), msgList);
        realListView.setAdapter(msgListAdapter);
        //显示错误提示功能
        emptyLoginButton.setVisibility(View.GONE);
        // The initial empty-view state assumes a logged-in user: only emptyLabel shows until
        // setMsg, lazyLoad or setLogout switch to the login prompt.
        emptyLoginLabel.setVisibility(View.GONE);
        emptyLabel.setVisibility(View.VISIBLE);
        emptyNetLabel.setVisibility(View.GONE);

        // setEmptyView makes the ListView show emptyView whenever the adapter has no rows and hide
        // it otherwise.
        realListView.setEmptyView(emptyView);
    }

    @Override
    protected void initEvent() {

        msgSwipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        emptyLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The login button is visible only in the logged-out states set by setMsg,
                // lazyLoad and setLogout.
                LoginModel.Instance(getActivity()).startLoginActivity();
            }
        });
    }

    public void setMsg(List<MessageCategoryEntity> msgs) {
        // Cleared first, even when the views don't exist yet, so a later lazyLoad may start the
        // spinner again for an empty list.
        isRequested = false;
        // Before onCreateView the data is dropped; only isRequested is reset.
        if (mView != null) {
            if (LoginModel.hasLogin()) {
                emptyLoginButton.setVisibility(View.GONE);
                emptyLoginLabel.setVisibility(View.GONE);
                emptyLabel.setVisibility(View.VISIBLE);
                emptyNetLabel.setVisibility(View.GONE);

                // A null list leaves msgList and the empty view unchanged; an empty list only
                // shows emptyView and keeps whatever msgList already holds. Example: msgs with 3
                // items replace the old contents, notify the adapter, re-enable refresh and hide
                // emptyView.
                if (msgs != null) {
                    if (!msgs.isEmpty()) {
                        msgList.clear();
                        msgList.addAll(msgs);
                        msgListAdapter.notifyDataSetChanged();
                        msgSwipeLoadView.setRefreshEnabled(true);
                        msgSwipeLoadView.setLoadMoreEnabled(false);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Logged out: show the login prompt and disable refresh; msgList is not cleared
                // here, only lazyLoad and setLogout clear it.
                emptyLoginButton.setVisibility(View.VISIBLE);
                emptyLoginLabel.setVisibility(View.VISIBLE);
                emptyLabel.setVisibility(View.GONE);
                emptyNetLabel.setVisibility(View.GONE);
                msgSwipeLoadView.setRefreshEnabled(false);
                msgSwipeLoadView.setLoadMoreEnabled(false);
            }
        }
        // A separate null check because this line also runs when mView is null; once initView has
        // run, every setMsg call stops the spinner.
        if (msgSwipeLoadView != null)
            msgSwipeLoadView.setRefreshing(false);
    }

    @Override
    protected void lazyLoad() {

        if (LoginModel.hasLogin()) {
            emptyLoginButton.setVisibility(View.GONE);
            emptyLoginLabel.setVisibility(View.GONE);
            emptyLabel.setVisibility(View.VISIBLE);
            emptyNetLabel.setVisibility(View.GONE);

            // Example: the first load with no rows and isRequested false starts the spinner and
            // sets the flag; a second call before setMsg arrives leaves the spinner as it is.
            if (msgList.isEmpty() && !isRequested) {
                msgSwipeLoadView.setRefreshing(true);
                isRequested = true;
            }
            msgSwipeLoadView.setRefreshEnabled(true);
            msgSwipeLoadView.setLoadMoreEnabled(false);

        } else {
            emptyLoginButton.setVisibility(View.VISIBLE);
            emptyLoginLabel.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);
            emptyNetLabel.setVisibility(View.GONE);
            // Logged out: rows are dropped and the adapter notified, so the empty view, now
            // showing the login prompt, is what appears; the spinner is stopped as well.
            msgList.clear();
            msgListAdapter.notifyDataSetChanged();
            msgSwipeLoadView.setRefreshEnabled(false);
            msgSwipeLoadView.setLoadMoreEnabled(false);
            realListView.setEmptyView(emptyView);
            msgSwipeLoadView.setRefreshing(false);
        }
    }

    public void setLogout() {
        // Guard for calls before onCreateView, when neither the views nor msgList exist.
        if (mView != null && msgList != null) {

            emptyLoginButton.setVisibility(View.VISIBLE);
            emptyLoginLabel.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);
            emptyNetLabel.setVisibility(View.GONE);

            realListView.setEmptyView(emptyView);
            msgSwipeLoadView.setRefreshEnabled(false);
            msgSwipeLoadView.setLoadMoreEnabled(false);
            msgList.clear();
            msgListAdapter.notifyDataSetChanged();
        }
    }
}

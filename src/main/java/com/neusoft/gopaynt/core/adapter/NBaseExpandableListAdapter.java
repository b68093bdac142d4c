/*
 * Base for two-level ExpandableListView adapters: groups come from one list and the children of
 * group i from the i-th inner list. Counts and lookups are answered from those lists, and building
 * views is left to subclasses.
 */
package com.neusoft.gopaynt.core.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 两级列表适配器基类：groupList 为分组，childList.get(i) 为第 i 组的子项；子类只需实现两个 getView
 */
public abstract class NBaseExpandableListAdapter<G, C> extends BaseExpandableListAdapter {

    private final Context context;

    private final List<G> groupList;

    private final List<List<C>> childList;

    public NBaseExpandableListAdapter(Context context, List<G> groupList, List<List<C>> childList) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a missing outer list, a group index past its end or a null inner list, so
        // groupList and childList may differ in length.
        if (childList == null || groupPosition >= childList.size() || childList.get(groupPosition) == null) {
            return 0;
        }
        return childList.get(groupPosition).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        // Unlike the counts, these lookups have no null or range guard and rely on positions below
        // getGroupCount and getChildrenCount.
        return groupList.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the index within its group, so children of different groups share ids 0,
        // 1, 2 and so on.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False matches the position-based ids above, which change when items are inserted or
        // removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

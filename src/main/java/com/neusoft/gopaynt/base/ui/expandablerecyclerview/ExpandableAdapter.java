/*
 * Flattens groups, and the children of expanded groups, into one RecyclerView list in which each
 * group header is followed by its children while that group is expanded. getItemViewType and
 * onBindViewHolder map a position to a group and child through locate, which walks the groups from
 * the start using the subclass counts and the shared expandedGroups set. getItemCount sums the
 * same layout. Group and child view types share one int space by parity, and onCreateViewHolder
 * unpacks them. Every change to expansion calls notifyDataSetChanged, so the whole list is
 * recomputed.
 */
package com.neusoft.gopaynt.base.ui.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * 可展开分组的 RecyclerView 适配器：把分组头和已展开分组的子项排成一列。
 * 子类提供分组/子项数量、类型以及各自的 ViewHolder。
 */
public abstract class ExpandableAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 日志标签（子类的类名） */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Keyed by group position, not by data, so inserting or removing groups does not shift these
     * entries. It starts empty, so every group starts collapsed.
     */
    private final Set<Integer> expandedGroups = new HashSet<>();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract int getGroupItemViewType(int groupPosition);

    public abstract int getChildItemViewType(int groupPosition, int childPosition);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    public boolean isExpanded(int groupPosition) {
        return expandedGroups.contains(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        // add returns false for a group that is already expanded, so no redundant refresh is made.
        if (expandedGroups.add(groupPosition)) {
            notifyDataSetChanged();
        }
    }

    public void collapseGroup(int groupPosition) {
        if (expandedGroups.remove(groupPosition)) {
            notifyDataSetChanged();
        }
    }

    public void collapseAllGroup() {
        if (!expandedGroups.isEmpty()) {
            expandedGroups.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 列表位置对应的 {分组, 子项}，子项为 -1 表示分组头
     */
    private int[] locate(int position) {
        // Linear in the group count on every call. Example: three groups, with group 1 expanded
        // and holding 2 children, map position 0 to {0,-1}, 1 to {1,-1}, 2 to {1,0}, 3 to {1,1}
        // and 4 to {2,-1}.
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            if (position == 0) {
                return new int[]{group, -1};
            }
            position--;
            if (isExpanded(group)) {
                int children = getChildCount(group);
                if (position < children) {
                    return new int[]{group, position};
                }
                position -= children;
            }
        }
        // Reached only for a position at or beyond getItemCount.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            // Each group adds its header, plus its children only when expanded; the example above
            // gives 1 + 3 + 1 = 5.
            count += 1 + (isExpanded(group) ? getChildCount(group) : 0);
        }
        return count;
    }

    /**
     * 分组头的类型为偶数，子项为奇数，以免两者的 viewType 冲突
     */
    @Override
    public int getItemViewType(int position) {
        int[] loc = locate(position);
        if (loc[1] < 0) {
            return getGroupItemViewType(loc[0]) * 2;
        }
        return getChildItemViewType(loc[0], loc[1]) * 2 + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses the packing in getItemViewType: group type 3 arrives as 6, and child type 3
        // arrives as 7, which (7 - 1) / 2 turns back into 3.
        if (viewType % 2 == 0) {
            return onCreateGroupViewHolder(parent, viewType / 2);
        }
        return onCreateChildViewHolder(parent, (viewType - 1) / 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this position's type, so the cast matches as long as the
        // subclass factories return GVH and CVH.
        int[] loc = locate(position);
        if (loc[1] < 0) {
            onBindGroupViewHolder((GVH) holder, loc[0]);
        } else {
            onBindChildViewHolder((CVH) holder, loc[0], loc[1]);
        }
    }
}

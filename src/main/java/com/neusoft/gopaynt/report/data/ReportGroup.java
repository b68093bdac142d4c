/*
 * Groups report list entries under a name and an index, both fixed at construction; entries are
 * kept in the order they are added.
 */
package com.neusoft.gopaynt.report.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表的分组 (检验报告/检查报告), 含组名、组序号和组内报告
 */
public class ReportGroup implements Serializable {

    private static final long serialVersionUID = -1428393917232542160L;

    private String groupName;
    private int groupIndex;
    /**
     * Starts empty, so getSubs never returns null; getSubs hands out this same list, so edits made
     * through it change the group.
     */
    private List<CheckListResponse> subs = new ArrayList<>();

    public ReportGroup(String groupName, int groupIndex) {
        this.groupName = groupName;
        this.groupIndex = groupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public List<CheckListResponse> getSubs() {
        return subs;
    }

    public void addEntryToSubs(CheckListResponse entry) {
        subs.add(entry);
    }
}

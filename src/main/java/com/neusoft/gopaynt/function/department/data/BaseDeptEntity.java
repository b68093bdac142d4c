/*
 * Holds one department from a search result together with the id and name of its hospital, so a
 * list can show the hospital without another lookup. BaseDepartmentListAdapter displays name and
 * hosName.
 */
package com.neusoft.gopaynt.function.department.data;

import java.io.Serializable;

/**
 * 搜索结果中的科室, 带所属医院
 */
public class BaseDeptEntity implements Serializable {

    private static final long serialVersionUID = 7240917763925104335L;

    private Long id;
    private String name;
    private Long hosId;
    private String hosName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getHosId() {
        return hosId;
    }

    public void setHosId(Long hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }
}

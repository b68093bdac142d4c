/*
 * Holds a department category with its id, name and the id of the hospital it belongs to, as a
 * Serializable object with a fixed serialVersionUID.
 */
package com.neusoft.gopaynt.function.department.data;

import java.io.Serializable;

/**
 * 科室大类
 */
public class DivisionEntity implements Serializable {

    private static final long serialVersionUID = -6811302563391902240L;

    private Long id;
    private String name;
    private Long hosId;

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
}

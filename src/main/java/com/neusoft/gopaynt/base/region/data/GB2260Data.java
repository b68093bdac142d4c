/*
 * A serializable value object for one region row, holding the code, the name and the parent code.
 * It is filled either through the three-argument constructor or field by field through the no-arg
 * constructor and setters.
 */
package com.neusoft.gopaynt.base.region.data;

import java.io.Serializable;

/**
 * 行政区划（GB/T 2260）：6位代码、名称、上级代码
 */
public class GB2260Data implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String parentId;

    /**
     * The no-arg constructor and setters allow the object to be built one field at a time.
     */
    public GB2260Data() {
    }

    public GB2260Data(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}

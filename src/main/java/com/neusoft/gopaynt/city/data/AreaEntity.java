/*
 * Serializable holder for an area's numeric id, code and name, so it can travel in an Intent or
 * Bundle as a Serializable extra.
 */
package com.neusoft.gopaynt.city.data;

import java.io.Serializable;

/**
 * 区域（城市/区县）
 */
public class AreaEntity implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String code;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Serializable policy category holding just an id and a display name, with getters and setters.
 */
package com.neusoft.gopaynt.law.data;

import java.io.Serializable;

/**
 * 政策法规分类
 */
public class SiPolicyCategoryEntity implements Serializable {

    /**
     * An explicit serial version keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = -778301532466301559L;

    private Long id;
    private String name;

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
}

/*
 * Serializable entry in the linked-person list of BaseUserForcz, holding an id, a name and a
 * person number as strings, all null until set.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 统一认证平台用户关联的人员
 */
public class BaseUserForczPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and personNumber are separate fields; nothing here ties one to the other.
     */
    private String id;
    private String name;
    private String personNumber;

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

    public String getPersonNumber() {
        return personNumber;
    }

    public void setPersonNumber(String personNumber) {
        this.personNumber = personNumber;
    }
}

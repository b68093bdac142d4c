package com.neusoft.gopaynt.function.department.data;

import java.io.Serializable;
import java.util.List;

/**
 * 科室大类, 含其下的科室列表
 */
public class DivisionEntity implements Serializable {

    private static final long serialVersionUID = -6811302563391902240L;

    private Long id;
    private String name;
    private List<HisDepartmentEntity> depts;// 下属科室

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

    public List<HisDepartmentEntity> getDepts() {
        return depts;
    }

    public void setDepts(List<HisDepartmentEntity> depts) {
        this.depts = depts;
    }
}

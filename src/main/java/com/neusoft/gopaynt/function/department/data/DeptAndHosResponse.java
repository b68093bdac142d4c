/*
 * Serializable holder pairing one HisDepartmentEntity with one HisHospitalEntity, with plain
 * getters and setters. It does no validation, and each field stays null until its setter is
 * called.
 */
package com.neusoft.gopaynt.function.department.data;

import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import java.io.Serializable;

public class DeptAndHosResponse implements Serializable{
    
    /**
     * An explicit id means Java serialization does not derive one from the class structure.
     */
    private static final long serialVersionUID = 2524838594626768030L;

    private HisDepartmentEntity departmentEntity;
    
    private HisHospitalEntity hospitalEntity;

    /**
     * @return departmentEntity
     */
    public HisDepartmentEntity getDepartmentEntity() {
        return departmentEntity;
    }

    /**
     * @param departmentEntity the departmentEntity to set
     */
    public void setDepartmentEntity(HisDepartmentEntity departmentEntity) {
        this.departmentEntity = departmentEntity;
    }

    /**
     * @return hospitalEntity
     */
    public HisHospitalEntity getHospitalEntity() {
        return hospitalEntity;
    }

    /**
     * @param hospitalEntity the hospitalEntity to set
     */
    public void setHospitalEntity(HisHospitalEntity hospitalEntity) {
        this.hospitalEntity = hospitalEntity;
    }
}

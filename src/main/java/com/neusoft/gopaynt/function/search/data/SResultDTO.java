/*
 * Groups one search's results into three separately paged collections of doctors, departments and
 * hospitals. It is serializable so it can be passed as a whole, and any of the three may stay null
 * because nothing here gives them a default.
 */
package com.neusoft.gopaynt.function.search.data;

import com.neusoft.gopaynt.function.department.data.BaseDeptEntity;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;

import java.io.Serializable;

public class SResultDTO implements Serializable {
    
    /**
     * A fixed serial version keeps the serialized form stable between builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2320031553841935762L;
    private PaginationEntity<HisDoctorEntity> docts;
    private PaginationEntity<BaseDeptEntity> depts;
    private PaginationEntity<HisHospitalEntity> hoss;
    
    public PaginationEntity<HisDoctorEntity> getDocts() {
        return docts;
    }
    
    public void setDocts(PaginationEntity<HisDoctorEntity> docts) {
        this.docts = docts;
    }
    
    public PaginationEntity<BaseDeptEntity> getDepts() {
        return depts;
    }
    
    public void setDepts(PaginationEntity<BaseDeptEntity> depts) {
        this.depts = depts;
    }
    
    public PaginationEntity<HisHospitalEntity> getHoss() {
        return hoss;
    }
    
    public void setHoss(PaginationEntity<HisHospitalEntity> hoss) {
        this.hoss = hoss;
    }
}

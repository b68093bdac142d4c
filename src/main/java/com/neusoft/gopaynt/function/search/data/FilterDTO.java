/*
 * Holds the criteria for one search as a single serializable value: a keyword, city, area id,
 * hospital grade and category, and doctor title. It also records which kind of result to search
 * and how to order the results. Every field starts as null until set, except searchType and
 * orderType, which start at ALL and Default.
 */
package com.neusoft.gopaynt.function.search.data;

import com.neusoft.gopaynt.function.doctor.data.HisDoctorTitle;
import com.neusoft.gopaynt.function.hospitallist.data.HosCategory;
import com.neusoft.gopaynt.function.hospitallist.data.HosGradeAppType;

import java.io.Serializable;

public class FilterDTO implements Serializable {
    public enum SearchType {
        ALL, DOCT, DEPT, HOS
    }
    
    /**
     * Constant names use mixed case, so any code that matches them by name() or valueOf must use
     * them exactly as written.
     */
    public enum OrderType {
        Default, grade, title
    }
    
    /**
     * A fixed serial version lets instances serialized by one build be read by another as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 8602723620768478531L;
    private String keyword;
    private String city;
    private HosGradeAppType hosGrade;
    private HosCategory hosCategory;
    private HisDoctorTitle doctTitle;
    private String areaId;
    private SearchType searchType = SearchType.ALL; // 默认是查询全部：医生/科室/医院
    private OrderType orderType = OrderType.Default; // 默认排序
    
    public String getKeyword() {
        return keyword;
    }
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public HosGradeAppType getHosGrade() {
        return hosGrade;
    }
    
    public void setHosGrade(HosGradeAppType hosGrade) {
        this.hosGrade = hosGrade;
    }
    
    public HosCategory getHosCategory() {
        return hosCategory;
    }
    
    public void setHosCategory(HosCategory hosCategory) {
        this.hosCategory = hosCategory;
    }
    
    public HisDoctorTitle getDoctTitle() {
        return doctTitle;
    }
    
    public void setDoctTitle(HisDoctorTitle doctTitle) {
        this.doctTitle = doctTitle;
    }
    
    public String getAreaId() {
        return areaId;
    }
    
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
    
    public SearchType getSearchType() {
        return searchType;
    }
    
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }
    
    public OrderType getOrderType() {
        return orderType;
    }
    
    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }
}

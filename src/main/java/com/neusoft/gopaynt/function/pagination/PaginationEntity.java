/*
 * Generic page holder: pageNo is whatever page number the source reports and list holds that
 * page's items, both stored as given.
 */
package com.neusoft.gopaynt.function.pagination;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询结果：当前页码与本页数据
 */
public class PaginationEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when unset; no 0-based or 1-based numbering is enforced here.
     */
    private int pageNo;

    private List<T> list;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}

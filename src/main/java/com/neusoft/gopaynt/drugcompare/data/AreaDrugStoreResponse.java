/*
 * Pairs a drug's store and price record with its map query result, so a list row can show both and
 * the pair can be handed whole to another activity as a Serializable extra.
 */
package com.neusoft.gopaynt.drugcompare.data;

import java.io.Serializable;

public class AreaDrugStoreResponse implements Serializable {
    private SiExtEntity siExtEntity;//查询药品药店名及价格信息
    private GDQueryTableResult gdResult;//高德数据信息

    public SiExtEntity getSiExtEntity() {
        return siExtEntity;
    }

    public void setSiExtEntity(SiExtEntity siExtEntity) {
        this.siExtEntity = siExtEntity;
    }

    public GDQueryTableResult getGdResult() {
        return gdResult;
    }

    public void setGdResult(GDQueryTableResult gdResult) {
        this.gdResult = gdResult;
    }
}

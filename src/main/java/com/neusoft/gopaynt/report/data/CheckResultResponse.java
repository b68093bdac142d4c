/*
 * Holds one line of a lab report result as plain strings: the item, its value, unit, reference
 * range and a flag. Values are set and read through accessors, and no field is checked or
 * converted.
 */
package com.neusoft.gopaynt.report.data;

import java.io.Serializable;

/**
 * 检验报告的一项结果
 */
public class CheckResultResponse implements Serializable {

    /**
     * Fixed so that serialized instances stay compatible while the field set does not change.
     */
    private static final long serialVersionUID = 2287461983301647732L;

    private String itemName;// 项目名称
    private String result;// 结果值
    private String unit;// 单位
    private String range;// 参考范围
    private String normalFlag;// 1 正常, 2 偏高, 3 偏低

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getNormalFlag() {
        return normalFlag;
    }

    public void setNormalFlag(String normalFlag) {
        this.normalFlag = normalFlag;
    }
}

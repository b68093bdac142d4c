/*
 * Five relations, each with a Chinese label that toString returns, so any string conversion shows
 * the label instead of the constant name.
 */
package com.neusoft.gopaynt.insurance.data;

/**
 * 参保人与账户本人的关系。PersonInfoEntity.relation 保存的是本枚举的序号字符串，
 * self 必须是第一个常量（序号 0）。
 */
public enum PersonRelation {
    self("本人"),
    spouse("配偶"),
    parent("父母"),
    child("子女"),
    other("其他");

    private final String label;

    PersonRelation(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}

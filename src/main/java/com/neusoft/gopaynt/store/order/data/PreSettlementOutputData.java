/*
 * Holds a pre-settlement result as a plain serializable bean with one getter and setter per field.
 * Every value, amounts and the date included, is kept as text. Nothing is parsed, validated or
 * computed here, so any arithmetic or formatting is left to the caller.
 */
package com.neusoft.gopaynt.store.order.data;

import java.io.Serializable;

public class PreSettlementOutputData implements Serializable {
	/**
	 * The fixed serial version lets stored or passed copies deserialize across builds as long as
	 * the field set stays compatible.
	 */
	private static final long serialVersionUID = 9098928677304822307L;
	private String persionNum;
	private String name;
	private String sum;
	private String accountSum;
	private String ownSum;
	private String bxSum;
	private String jsdate;
	private String beforeAccount;
	private String afterAccount;

	/**
	 * The no-arg constructor leaves every field null, so readers must handle values that were
	 * never set.
	 */
	public PreSettlementOutputData() {
	}

	public String getPersionNum() {
		return persionNum;
	}
	public void setPersionNum(String persionNum) {
		this.persionNum = persionNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getAccountSum() {
		return accountSum;
	}
	public void setAccountSum(String accountSum) {
		this.accountSum = accountSum;
	}
	public String getOwnSum() {
		return ownSum;
	}
	public void setOwnSum(String ownSum) {
		this.ownSum = ownSum;
	}
	public String getBxSum() {
		return bxSum;
	}
	public void setBxSum(String bxSum) {
		this.bxSum = bxSum;
	}
	public String getJsdate() {
		return jsdate;
	}
	public void setJsdate(String jsdate) {
		this.jsdate = jsdate;
	}
	public String getBeforeAccount() {
		return beforeAccount;
	}
	public void setBeforeAccount(String beforeAccount) {
		this.beforeAccount = beforeAccount;
	}

	public String getAfterAccount() {
		return afterAccount;
	}

	public void setAfterAccount(String afterAccount) {
		this.afterAccount = afterAccount;
	}
}

/*
 * Serializable result carrying a canPay flag, a sign string, an int leftTime and a canPaidMsg
 * string, each with a plain getter and setter.
 */
package com.neusoft.gopaynt.reg.data;

import java.io.Serializable;

public class RegCanPayDto implements Serializable{

	private static final long serialVersionUID = -2640476524807308816L;
	
	private boolean canPay;
	private String sign;
	/**
	 * Primitive int, so it reads 0 until setLeftTime is called; canPay likewise defaults to false.
	 */
	private int leftTime;
	private String canPaidMsg;
	
	public boolean isCanPay() {
		return canPay;
	}
	public void setCanPay(boolean canPay) {
		this.canPay = canPay;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public int getLeftTime() {
		return leftTime;
	}
	public void setLeftTime(int leftTime) {
		this.leftTime = leftTime;
	}
	public String getCanPaidMsg() {
		return canPaidMsg;
	}
	public void setCanPaidMsg(String canPaidMsg) {
		this.canPaidMsg = canPaidMsg;
	}
	
	
}

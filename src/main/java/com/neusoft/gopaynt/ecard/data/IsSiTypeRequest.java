/*
 * Serializable request body that EcardNetOperate.getSitypeStatus posts for the insurance-type
 * check. It carries the person's ID number, the insurance type code to test and the name, each
 * through a plain getter and setter.
 */
package com.neusoft.gopaynt.ecard.data;

import java.io.Serializable;

public class IsSiTypeRequest implements Serializable {

	private static final long serialVersionUID = 2356754094901676511L;
	
	//个人身份证号
	private  String idNumber;
	
	//参保类型代码
	private  String siTypeCode;
	
	//姓名
	private String name;
	

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getSiTypeCode() {
		return siTypeCode;
	}

	public void setSiTypeCode(String siTypeCode) {
		this.siTypeCode = siTypeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

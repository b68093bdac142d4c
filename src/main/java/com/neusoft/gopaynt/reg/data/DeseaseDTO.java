/*
 * Serializable holder pairing a disease code with its name; MedicalAndDiseaseDTO keeps a list of
 * these, so instances travel wherever that DTO is serialized.
 */
package com.neusoft.gopaynt.reg.data;

import java.io.Serializable;

public class DeseaseDTO  implements Serializable{
	
	private static final long serialVersionUID = -2274287393296440697L;
	
	/**
	 * 疾病编码
	 */
	private String deseaseCode;
	
	/**
	 * 疾病名称
	 */
	private String deseaseName;

	public String getDeseaseCode() {
		return deseaseCode;
	}

	public void setDeseaseCode(String deseaseCode) {
		this.deseaseCode = deseaseCode;
	}

	public String getDeseaseName() {
		return deseaseName;
	}

	public void setDeseaseName(String deseaseName) {
		this.deseaseName = deseaseName;
	}
	
}

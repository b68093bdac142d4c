/*
 * Serializable grouping of one medical type, by code and name, with the DeseaseDTO entries that
 * belong to it.
 */
package com.neusoft.gopaynt.reg.data;

import java.io.Serializable;
import java.util.List;

public class MedicalAndDiseaseDTO  implements Serializable{

	private static final long serialVersionUID = 636271171734467433L;
	
	/**
	 * 看病类型编号
	 */
	private String medicalTypeCode;
	
	/**
	 * 看病类型名称
	 */
	private String medicalTypeName;
	
	/**
	 * 疾病名称列表
	 */
	private List<DeseaseDTO> deseaseDTOList;

	public String getMedicalTypeCode() {
		return medicalTypeCode;
	}

	public void setMedicalTypeCode(String medicalTypeCode) {
		this.medicalTypeCode = medicalTypeCode;
	}

	public String getMedicalTypeName() {
		return medicalTypeName;
	}

	public void setMedicalTypeName(String medicalTypeName) {
		this.medicalTypeName = medicalTypeName;
	}

	/**
	 * Returns the stored list reference itself, or null when setDeseaseDTOList was never called;
	 * changes made through it affect this DTO.
	 */
	public List<DeseaseDTO> getDeseaseDTOList() {
		return deseaseDTOList;
	}

	public void setDeseaseDTOList(List<DeseaseDTO> deseaseDTOList) {
		this.deseaseDTOList = deseaseDTOList;
	}
	
	
	
}

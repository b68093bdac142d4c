/*
 * Serializable bean for one medical-type row: an id, a sitype_code, the type's code and name, and
 * an int order field, each reached through a plain getter and setter pair.
 */
package com.neusoft.gopaynt.reg.data;

import java.io.Serializable;

public class MdicalTypeEntity  implements Serializable{
	
	private static final long serialVersionUID = -7518901773216113793L;

	/**
	 * id
	 */
	private Long id;
	
	private String sitype_code;
	
	/**
	 * 看病类型代码
	 */
	private String mdicaltype_code;
	
	/**
	 * 看病类型名称
	 */
	private String mdicaltype_name;
	
	/**
	 * 顺序
	 */
	private int order;

	/**
	 * id is a boxed Long, so it reads null until setId is called.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSitype_code() {
		return sitype_code;
	}

	public void setSitype_code(String sitype_code) {
		this.sitype_code = sitype_code;
	}

	public String getMdicaltype_code() {
		return mdicaltype_code;
	}

	public void setMdicaltype_code(String mdicaltype_code) {
		this.mdicaltype_code = mdicaltype_code;
	}

	public String getMdicaltype_name() {
		return mdicaltype_name;
	}

	public void setMdicaltype_name(String mdicaltype_name) {
		this.mdicaltype_name = mdicaltype_name;
	}

	/**
	 * order is a primitive int, so an entity whose order was never set reports 0 rather than null.
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
	
}

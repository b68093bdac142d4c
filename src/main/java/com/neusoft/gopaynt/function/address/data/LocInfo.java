/*
 * A serializable holder pairing a map coordinate with its display text. It starts with a null
 * coordinate and an empty title, and setters store values unchanged.
 */
package com.neusoft.gopaynt.function.address.data;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class LocInfo implements Serializable {

	private static final long serialVersionUID = 1571120780914609042L;

	// 位置坐标
	private LatLng ll = null;
	
	/* 位置所对应的中文 */
	private String title =  "";

	public LatLng getLl() {
		return ll;
	}

	public void setLl(LatLng ll) {
		this.ll = ll;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}

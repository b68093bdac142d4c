/*
 * Serializable reply to the insurance-type check, holding one flag that says whether the person
 * matches the requested type.
 */
package com.neusoft.gopaynt.ecard.data;

import java.io.Serializable;

public class IsSiTypeResponse  implements Serializable{

	private static final long serialVersionUID = -483514563596563702L;
	
	// 是否符合参保类型
	private boolean siType;

	public boolean isSiType() {
		return siType;
	}

	public void setSiType(boolean siType) {
		this.siType = siType;
	}

}

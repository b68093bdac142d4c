/*
 * Request body for EpayNetOperate.authByEpay, carrying a person id and a redirect URL as two plain
 * string bean properties that can be serialized.
 */
package com.neusoft.gopaynt.epay.data;

import java.io.Serializable;

public class HSECSaveAuthCodeDto implements Serializable {

	private static final long serialVersionUID = 7121656782729704021L;

	/**
	 * personId<br>
	 * 人员id<br>
	 */
	private String personId;

	/**
	 * redirectURL<br>
	 * 跳转的URL<br>
	 */
	private String redirectURL;

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}
}

/*
 * Response body for EpayNetOperate.authByEpay. It holds the person's info entity, a redirect URL
 * and an int URL type as plain bean properties, which the network callback fills and callers then
 * read.
 */
package com.neusoft.gopaynt.epay.data;

import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

import java.io.Serializable;

public class HSECSaveAuthCodeResponseDto implements Serializable {

	/**
	 * An explicit serialVersionUID fixes the serialized version, so it does not change whenever
	 * the compiler would compute a different one.
	 */
	private static final long serialVersionUID = 8329447587696216412L;

	/**
	 * PersonInfoEntity
	 * 人员的个人及其社保ecard信息
	 */
	private PersonInfoEntity personInfoEntity;

	/**
	 * redirectURL
	 * 跳转的URL
	 */
	private String redirectURL;

	/**
	 * urlType<br>
	 * URL的类型<br>
	 */
	private int urlType;

	public PersonInfoEntity getPersonInfoEntity() {
		return personInfoEntity;
	}

	public void setPersonInfoEntity(PersonInfoEntity personInfoEntity) {
		this.personInfoEntity = personInfoEntity;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
}

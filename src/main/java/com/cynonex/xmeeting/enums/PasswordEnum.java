package com.cynonex.xmeeting.enums;

/**
 * Description: 密码
 */
public enum PasswordEnum {

  NONEED(
      "0"),// no password needed
  NEED(
      "1");// password needed

  private String mValue;

  private PasswordEnum(String value) {
    mValue = value;
  }

  public String getValue() {
    return mValue;
  }
}

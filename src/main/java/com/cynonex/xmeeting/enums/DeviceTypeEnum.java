/*
 * Device types, each paired with an int code from 1 to 7 in declaration order, returned by
 * getType.
 */
package com.cynonex.xmeeting.enums;

/**
 * Description: 设备类型
 */
public enum DeviceTypeEnum {
  
  TYPE_GVC(1),
  
  TYPE_WEBRTC(2),//Web
  
  TYPE_ANDROID(3),//Android
  
  TYPE_IOS(4),//苹果
  
  TYPE_PSTN(5),//PSTN
  
  TYPE_OTHER(6),//其他
  
  TYPE_GXV(7),
  ;
  
  private int type;
  
  private DeviceTypeEnum(int status) {
    this.type = status;
  }
  
  public int getType() {
    return type;
  }
}

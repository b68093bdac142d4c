// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.LivenessTypeEnum): the liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye("眨眨眼"), Mouth("张张嘴"), HeadUp("缓慢抬头"), HeadDown("缓慢低头"),
    HeadLeft("向左缓慢转头"), HeadRight("向右缓慢转头"), HeadLeftOrRight("左右摇头");

    private final String desc;

    LivenessTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}

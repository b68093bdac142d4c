// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceConfig): the actions asked for and
// how long the screen waits for a face.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceConfig {
    private List<LivenessTypeEnum> livenessTypeList =
            new ArrayList<>(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth, LivenessTypeEnum.HeadLeftOrRight));
    private long timeDetectModule = 15000;

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list == null ? new ArrayList<LivenessTypeEnum>() : new ArrayList<>(list);
    }

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public void setTimeDetectModule(long ms) {
        timeDetectModule = ms;
    }

    public long getTimeDetectModule() {
        return timeDetectModule;
    }
}

/*
 * Holds one user's session state as a serializable base class for concrete singletons: identity
 * fields, two separate token objects, region, face images keyed by string, fetch and login status,
 * and their error messages. Every accessor is a plain getter or setter with no validation or
 * copying. Fields start as null or false, except networkState, which starts at -1. Because the
 * class is Serializable, instances can be written and read with Java object streams.
 */
package com.neusoft.si.lib.lvrip.base.singleton;

import com.neusoft.si.lib.lvrip.base.token.AuthToken;
import com.neusoft.si.lib.lvrip.base.token.NAuthToken;

import java.io.Serializable;
import java.util.Map;

/**
 * 抽象单例类，可序列化以便持久化到本地文件
 */
public abstract class AbsSingleton implements Serializable {

    /**
     * The fixed serialVersionUID lets streams written earlier still be read after compatible
     * changes to the class. Changing it makes older persisted instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4075924695119579206L;

    private String idType;
    private String idNo;

    /**
     * Serializing an instance requires the runtime class of both tokens to be serializable, or
     * writeObject throws NotSerializableException.
     */
    private AuthToken authToken;

    private String name;
    private String idCard;
    private String region;          //所属地区
    /**
     * The getter returns this same map and the setter stores the caller's map, so changes made
     * through either reference show up here.
     */
    private Map<String, byte[]> faceImgMap;  //人脸照片Map
    private String delta;           //增量标识
    private String faceFetch;       //人脸拉取状态
    private boolean exist;          //服务器是否存在
    /**
     * -1 stays in place until setNetworkState is called, so the value can tell "never set" apart
     * from any state a caller stores.
     */
    private int networkState = -1;   //网络状态，默认 -1
    private String faceFetchErrorMsg;           //人脸拉取错误信息
    private String liveLoginErrorMsg;
    private boolean isLogin;

    /**
     * This NAuthToken is kept apart from authToken, and each has its own accessor pair.
     */
    private NAuthToken token;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Map<String, byte[]> getFaceImgMap() {
        return faceImgMap;
    }

    public void setFaceImgMap(Map<String, byte[]> faceImgMap) {
        this.faceImgMap = faceImgMap;
    }

    public String getFaceFetch() {
        return faceFetch;
    }

    public void setFaceFetch(String faceFetch) {
        this.faceFetch = faceFetch;
    }

    public int getNetworkState() {
        return networkState;
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }

    public String getFaceFetchErrorMsg() {
        return faceFetchErrorMsg;
    }

    public void setFaceFetchErrorMsg(String faceFetchErrorMsg) {
        this.faceFetchErrorMsg = faceFetchErrorMsg;
    }

    public String getLiveLoginErrorMsg() {
        return liveLoginErrorMsg;
    }

    public void setLiveLoginErrorMsg(String liveLoginErrorMsg) {
        this.liveLoginErrorMsg = liveLoginErrorMsg;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    @Override
    public String toString() {
        // Every field is included, the raw tokens as well. The byte[] values in faceImgMap print
        // as array type and hash, not their contents, so this output cannot rebuild the images.
        return "AbsSingleton{" +
                "authToken=" + authToken +
                ", token=" + token +
                ", name='" + name + '\'' +
                ", idCard='" + idCard + '\'' +
                ", idType='" + idType + '\'' +
                ", idNo='" + idNo + '\'' +
                ", region='" + region + '\'' +
                ", faceImgMap=" + faceImgMap +
                ", delta='" + delta + '\'' +
                ", faceFetch='" + faceFetch + '\'' +
                ", exist=" + exist +
                ", networkState=" + networkState +
                ", faceFetchErrorMsg='" + faceFetchErrorMsg + '\'' +
                ", liveLoginErrorMsg='" + liveLoginErrorMsg + '\'' +
                ", isLogin=" + isLogin +
                '}';
    }

    public NAuthToken getToken() {
        return token;
    }

    public void setToken(NAuthToken token) {
        this.token = token;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}

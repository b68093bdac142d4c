/*
 * Models one conference participant read from a user XML element. XStream maps most fields from
 * attributes and maps reason from a child element. The strings s, sx and options pack per-position
 * flags where '1' means set, and the boolean helpers each test single characters of them.
 * setHandUpTime should run after sx changes so that mHandUpTime follows isHand().
 */
package com.cynonex.xmeeting.entity.xml;

import android.os.SystemClock;
import android.text.TextUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

@XStreamAlias("user")
public class User implements Serializable {
	@XStreamAlias("callid")
	@XStreamAsAttribute
	private String callid;

	@XStreamAlias("conf_p")
	@XStreamAsAttribute
	private String conf_p;

	@XStreamAlias("entity")
	@XStreamAsAttribute
	private String entity;

	@XStreamAlias("state")
	@XStreamAsAttribute
	private String state;

	@XStreamAlias("display")
	@XStreamAsAttribute
	private String display;

	@XStreamAlias("ua")
	@XStreamAsAttribute
	private String ua;

	@XStreamAlias("type")
	@XStreamAsAttribute
	private int type;

	@XStreamAlias("s")
	@XStreamAsAttribute
	private String s;

	@XStreamAlias("options")
	@XStreamAsAttribute
	private String options;

	@XStreamAlias("region")
	@XStreamAsAttribute
	private String region;

	@XStreamAlias("sx")
	@XStreamAsAttribute
	private String sx;

	@XStreamAlias("role")
	@XStreamAsAttribute
	private String role;

	@XStreamAlias("reason")
	private Reason reason;

	private int mNumber = 0;

	// 作为缓存的举手时间
	private long mHandUpTime = -1;

	

	public String getCallid() {
		return callid;
	}

	public String getConf_p() {
		return conf_p;
	}

	/**
	 * Returns entity when display is null or empty.
	 */
	public String getDisplay() {
		return TextUtils.isEmpty(display) ? entity : display;
	}

	public String getEntity() {
		return entity;
	}

	public long getHandUpTime() {
		return mHandUpTime;
	}

	public int getNumber() {
		return mNumber;
	}

	public String getOptions() {
		return options;
	}

	public Reason getReason() {
		return reason;
	}

	public String getRegion() {
		return region;
	}

	public String getRole() {
		return role;
	}

	public String getS() {
		return s;
	}

	public String getState() {
		return state;
	}

	public String getSx() {
		return sx;
	}

	public int getType() {
		return type;
	}

	public String getUa() {
		return ua;
	}

	/**
	 * Flag positions in s: isMuteBySelf reads 0, isMuteByHost 1, hasMic 2, isCameraOpenOfSelf 4
	 * and isCameraOpenOfHost 5. For s "001011", hasMic, both camera checks and isCameraShare are
	 * true, while both mute checks are false.
	 */
	public boolean hasMic() {
		return !TextUtils.isEmpty(s) && s.charAt(2) == '1';
	}

	public boolean isCameraOpenOfHost() {
		return !TextUtils.isEmpty(s) && s.length() > 5 && s.charAt(5) == '1';
	}

	public boolean isCameraOpenOfSelf() {
		return !TextUtils.isEmpty(s) && s.length() > 5 && s.charAt(4) == '1';
	}

	/**
	 * True only when positions 4 and 5 are both '1', that is, when both camera checks hold.
	 */
	public boolean isCameraShare() {
		return (!TextUtils.isEmpty(s) && s.length() > 5 && s.charAt(4) == '1' && s
				.charAt(5) == '1');
	}

	/**
	 * Tests the same sx position as isPresenter, so the two return the same result.
	 */
	public boolean isDemo() {
		return !TextUtils.isEmpty(sx) && sx.length() > 1 && sx.charAt(1) == '1';
	}

	// 是否举手
	public boolean isHand() {
		// Flag positions in sx: isHand reads 0, isDemo and isPresenter read 1, isWaiting reads 2.
		// For sx "101", the hand is raised and waiting is set, but presenter is not.
		return !TextUtils.isEmpty(sx) && sx.charAt(0) == '1';
	}

	/**
	 * Uses a constant-first equals, so a null role gives false.
	 */
	public boolean isHost() {
		if ("host".equals(role)) {
			return true;
		}
		return false;
	}

	public boolean isMuteByHost() {
		return !TextUtils.isEmpty(s) && s.charAt(1) == '1';
	}

	public boolean isMuteBySelf() {
		return !TextUtils.isEmpty(s) && s.charAt(0) == '1';
	}

	public boolean isPanelist() {
		if ("webinar_panelist".equals(role)) {
			return true;
		}
		return false;
	}

	public boolean isPresenter() {
		return !TextUtils.isEmpty(sx) && sx.length() > 1 && sx.charAt(1) == '1';
	}

	public boolean isWaiting() {
		return !TextUtils.isEmpty(sx) && sx.length() > 2 && sx.charAt(2) == '1';
	}

	public boolean isWebinarRegular() {
		return !TextUtils.isEmpty(role)
				&& role.equals("webinar_regular");
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	public void setConf_p(String conf_p) {
		this.conf_p = conf_p;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	/**
	 * Records the time the first time isHand() is seen true and leaves it unchanged on later calls
	 * while the hand stays up, so repeated updates keep the original time. Any call with the hand
	 * down resets it to -1. elapsedRealtime counts from boot, so these values compare only with
	 * each other and not with wall-clock time.
	 */
	public void setHandUpTime() {
		if (isHand()) {
			if (mHandUpTime == -1) {
				mHandUpTime = SystemClock.elapsedRealtime();
			}
		} else {
			mHandUpTime = -1;
		}
	}

	public void setNumber(int number) {
		this.mNumber = number;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setReason(Reason reason) {
		this.reason = reason;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSx(String sx) {
		this.sx = sx;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	@Override
	public String toString() {
		return "User [entity=" + entity + ", state=" + state + ", display="
				+ display + ", ua=" + ua + ", type=" + type + ", s=" + s
				+ ", options=" + options + ", region=" + region + ", callid="
				+ callid + ", sx=" + sx + ", conf_p=" + conf_p + ", role="
				+ role + ", presenter=" + isPresenter() + ", mNumber="
				+ mNumber + ",reason=" + reason + "]";
	}

	/**
	 * Flag positions in options: canShareCamera reads 1, canShareDemo 2, canHandup 3, canUnMute 4
	 * and canViewList 5. For example, "011111" makes all five true.
	 */
	public boolean canHandup() {
		return !TextUtils.isEmpty(options) && options.charAt(3) == '1';
	}

	public boolean canShareCamera() {
		return !TextUtils.isEmpty(options) && options.charAt(1) == '1';
	}

	public boolean canShareDemo() {
		return !TextUtils.isEmpty(options) && options.charAt(2) == '1';
	}

	public boolean canUnMute() {
		return !TextUtils.isEmpty(options) && options.charAt(4) == '1';
	}

	public boolean canViewList() {
		return !TextUtils.isEmpty(options) && options.length() > 5
				&& options.charAt(5) == '1';
	}
}

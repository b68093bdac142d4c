/*
 * Maps a conference-info XML element for XStream, under the same root alias as AllUser, with extra
 * attributes refresh and share_type and nested action, info and users elements. Every attribute is
 * held as a String and returned unchanged, including null for a missing host or presenter, unlike
 * AllUser's getters. The only conversion is getRefreshValue, which turns refresh into an int with
 * a fallback of -3.
 */
package com.cynonex.xmeeting.entity.xml;

import android.text.TextUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

@XStreamAlias("conference-info")
public class ConfConfig {

    /**
     * Raw text; read it as a number through getRefreshValue rather than getRefresh.
     */
    @XStreamAlias("refresh")
    @XStreamAsAttribute
    private String refresh;

    @XStreamAlias("entity")
    @XStreamAsAttribute
    private String entity;

    @XStreamAlias("state")
    @XStreamAsAttribute
    private String state;

    @XStreamAlias("s")
    @XStreamAsAttribute
    private String s;

    @XStreamAlias("options")
    @XStreamAsAttribute
    private String options;

    @XStreamAlias("time")
    @XStreamAsAttribute
    private String time;

    @XStreamAlias("host")
    @XStreamAsAttribute
    private String host;

    @XStreamAlias("presenter")
    @XStreamAsAttribute
    private String presenter;

    @XStreamAlias("presenter_display")
    @XStreamAsAttribute
    private String presenter_display;

    @XStreamAlias("region")
    @XStreamAsAttribute
    private String region;

    /**
     * Unlike AllUser, maxusercount, maxmic and the camera and mic counts stay text here; getMaxmic
     * and getMaxusercount return Strings, not parsed ints.
     */
    @XStreamAlias("maxusercount")
    @XStreamAsAttribute
    private String maxusercount;

    @XStreamAlias("creator")
    @XStreamAsAttribute
    private String creator;

    /**
     * 摄像机最大值
     */
    @XStreamAlias("max_cam")
    @XStreamAsAttribute
    private String max_cam;

    /**
     * 麦克风最大值
     */
    @XStreamAlias("maxmic")
    @XStreamAsAttribute
    private String maxmic;

    /**
     * 麦克风数量
     */
    @XStreamAlias("mic_count")
    @XStreamAsAttribute
    private String mic_count;

    /**
     * 摄像机数量
     */
    @XStreamAlias("cur_cam_count")
    @XStreamAsAttribute
    private String cur_cam_count;

    /**
     * Kept as raw text and returned unchanged by getShare_type; nothing here interprets it.
     */
    @XStreamAlias("share_type")
    @XStreamAsAttribute
    private String share_type;

    /**
     * Nested action element mapped to Action, which carries its own type attribute and reason
     * element.
     */
    @XStreamAlias("action")
    private Action action;

    @XStreamAlias("info")
    private Info info;

    /**
     * Null when no users element was set; getUsers returns the list reference as-is.
     */
    @XStreamAlias("users")
    private List<User> users;

    public Action getAction() {
        return action;
    }

    public String getCreator() {
        return creator;
    }

    public String getCur_cam_count() {
        return cur_cam_count;
    }

    public String getEntity() {
        return entity;
    }

    /**
     * May return null, unlike AllUser.getHost, which substitutes an empty string; the same holds
     * for getPresenter and getPresenter_display.
     */
    public String getHost() {
        return host;
    }

    public Info getInfo() {
        return info;
    }

    public String getMax_cam() {
        return max_cam;
    }

    public String getMaxmic() {
        return maxmic;
    }

    public String getMaxusercount() {
        return maxusercount;
    }

    public String getMic_count() {
        return mic_count;
    }

    public String getOptions() {
        return options;
    }

    public String getPresenter() {
        return presenter;
    }

    public String getPresenter_display() {
        return presenter_display;
    }

    public String getRefresh() {
        return refresh;
    }
    
    /**
     * A missing refresh and unparseable text both give -3, so a caller cannot tell them apart, nor
     * from a refresh that really is "-3".
     */
    public int getRefreshValue() {
    	// Null or "" skips parsing and goes straight to the -3 branch.
    	if(!TextUtils.isEmpty(refresh)) {
    		try {
				// E.g. "30" returns 30 and "-1" returns -1; values beyond int range throw and fall
				// to the catch.
				return Integer.parseInt(refresh);
			} catch (Exception e) {
				// Reached for text like "30s" or " 30", since parseInt accepts no spaces or
				// suffixes.
				return -3;
			}
    	} else {
    		return -3;
    	}
    }

    public String getRegion() {
        return region;
    }

    public String getS() {
        return s;
    }

    public String getShare_type() {
        return share_type;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCur_cam_count(String cur_cam_count) {
        this.cur_cam_count = cur_cam_count;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setMax_cam(String max_cam) {
        this.max_cam = max_cam;
    }

    public void setMaxmic(String maxmic) {
        this.maxmic = maxmic;
    }

    public void setMaxusercount(String maxusercount) {
        this.maxusercount = maxusercount;
    }

    public void setMic_count(String mic_count) {
        this.mic_count = mic_count;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public void setPresenter_display(String presenter_display) {
        this.presenter_display = presenter_display;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // action prints through Action.toString, which shows only its type; a null action or info
        // prints as "null".
        return "ConfConfig [refresh=" + refresh + ", entity=" + entity + ", state=" + state + ", s=" + s + ", options="
                + options + ", time=" + time + ", host=" + host + ", presenter=" + presenter + ", presenter_display="
                + presenter_display + ", region=" + region + ", maxusercount=" + maxusercount + ", creator=" + creator
                + ", max_cam=" + max_cam + ", maxmic=" + maxmic + ", mic_count=" + mic_count + ", cur_cam_count="
                + cur_cam_count + ", share_type=" + share_type + ", action=" + action + ", info=" + info + ", users="
                + users + "]";
    }

}

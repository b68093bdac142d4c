/*
 * Maps a conference-info XML element for XStream, reading conference state from attributes and a
 * nested users list of User. Many flags are packed into the text attribute s, one character per
 * position. Each helper checks a fixed index and reports true only when the string is long enough
 * and that character is '1'. options feeds the chat flag the same way through its first character.
 * Numeric limits kept as text are parsed on demand with a fallback of 0, and the host and
 * presenter getters replace null with an empty string.
 */
package com.cynonex.xmeeting.entity.xml;

import android.text.TextUtils;

import com.cynonex.xmeeting.common.Log;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

@XStreamAlias("conference-info")
public class AllUser {

    @XStreamAlias("entity")
    @XStreamAsAttribute
    private String entity;

    @XStreamAlias("state")
    @XStreamAsAttribute
    private String state;

    /**
     * Position-coded flag string; the helpers below read indices 2, 3, 6, 8, 10, 11, 12 and 15. A
     * missing, empty or too-short value reads as all flags off.
     */
    @XStreamAlias("s")
    @XStreamAsAttribute
    private String s;

    /**
     * Only its first character is read, by canMeetingChat.
     */
    @XStreamAlias("options")
    @XStreamAsAttribute
    private String options;

    /**
     * Kept as text and parsed by getMaxusercount. usercount and active are declared int and
     * converted by XStream when read.
     */
    @XStreamAlias("maxusercount")
    @XStreamAsAttribute
    private String maxusercount;

    @XStreamAlias("usercount")
    @XStreamAsAttribute
    private int usercount;

    @XStreamAlias("maxmic")
    @XStreamAsAttribute
    private String maxmic;

    // 会议的最大摄像头数目
    @XStreamAlias("max_cam")
    @XStreamAsAttribute
    private String max_cam;

    @XStreamAlias("active")
    @XStreamAsAttribute
    private int active;

    @XStreamAlias("creator")
    @XStreamAsAttribute
    private String creator;

    @XStreamAlias("host")
    @XStreamAsAttribute
    private String host;

    @XStreamAlias("presenter")
    @XStreamAsAttribute
    private String presenter;

    @XStreamAlias("presenter_display")
    @XStreamAsAttribute
    private String presenter_display;

    // 摄像头的数目
    @XStreamAlias("cur_cam_count")
    @XStreamAsAttribute
    private String cur_cam_count;

    // 麦克风的数目
    @XStreamAlias("mic_count")
    @XStreamAsAttribute
    private String mic_count;

    @XStreamAlias("now_time")
    @XStreamAsAttribute
    private String now_time;

    @XStreamAlias("start_time")
    @XStreamAsAttribute
    private String start_time;

    @XStreamAlias("time")
    @XStreamAsAttribute
    private String time;

    @XStreamAlias("region")
    @XStreamAsAttribute
    private String region;

    /**
     * Stays null when no users element has been set; getUsers returns the reference unchanged.
     */
    @XStreamAlias("users")
    private List<User> users;

    // s的第15位
    public boolean allowRecord() {
        // Index 15 is the 16th character, so the guard needs at least 16 characters; e.g. a
        // 16-char s ending in '1' gives true, while any 15-char s gives false.
        return !TextUtils.isEmpty(s) && s.length() >= 16 && s.charAt(15) == '1';
    }

    // 主持人权限麦克风状态
    // 对应s的第6位
    public boolean isMeetingMute() {
        // The length guard makes a non-empty s shorter than 7 chars return false.
        return !TextUtils.isEmpty(s) && s.length() > 6 && s.charAt(6) == '1';
    }

    // 主持人权限视频状态
    // 对应s的第3位
    public boolean hasRemoteVideo() {
        // A non-empty s shorter than 4 chars returns false.
        return !TextUtils.isEmpty(s) && s.length() > 3 && s.charAt(3) == '1';
    }

    // 对应s的第8位
    public boolean canMeetingViewList() {
        // A non-empty s shorter than 9 chars returns false.
        return !TextUtils.isEmpty(s) && s.length() > 8 && s.charAt(8) == '1';
    }

    /**
     * Reads only options, not s; with options "10" this is true and with "01" false.
     */
    public boolean canMeetingChat() {
        // The non-empty check ensures charAt(0) exists, so no length check is needed.
        return !TextUtils.isEmpty(options) && (options.charAt(0) == '1');
    }

    // 对应s的第二位
    public boolean isMeetingRecord() {
        // A non-empty s shorter than 3 chars returns false.
        return !TextUtils.isEmpty(s) && s.length() > 2 && s.charAt(2) == '1';
    }

    // 是否开始
    // 对应s的第十位
    public boolean isConfStart() {
        // s must have at least 11 characters so index 10 exists; an 11-char s is decided by its
        // last character.
        return !TextUtils.isEmpty(s) && s.length() > 10 && s.charAt(10) == '1';
    }

    // 判断是否开启视频
    // ---对应s的第11位
    public boolean isVideoON() {
        // The length guard makes a non-empty s shorter than 12 chars return false.
        return !TextUtils.isEmpty(s) && s.length() > 11 && s.charAt(11) == '1';
    }

    // ---对应s的第12位
    public boolean isPresentON() {
        // Needs at least 13 characters for index 12; a shorter non-empty s gives false.
        return !TextUtils.isEmpty(s) && s.length() > 12 && s.charAt(12) == '1';
    }

    public boolean isMaxCamera() {
        // Logs both values under tag hhp on every call.
        Log.d("hhp", "isMaxCamera max_cam = " + max_cam + ",cur_cam_count =" + cur_cam_count);
        // Compares the two counts as text, not numbers: true only when max_cam is non-empty and
        // equals cur_cam_count exactly, so a null cur_cam_count gives false.
        return !TextUtils.isEmpty(max_cam) && max_cam.equals(cur_cam_count);
    }

    public int getActive() {
        return active;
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

    public String getHost() {
        // Null becomes "", so callers can compare the host without a null check; getPresenter and
        // getPresenter_display below do the same.
        return host != null ? host : "";
    }

    public String getMax_cam() {
        return max_cam;
    }

    public int getMaxmic() {
        // Missing, empty or non-numeric text returns 0, e.g. "8" gives 8 and "abc" gives 0.
        // Catching Exception also absorbs the overflow of a value such as "99999999999".
        if (!TextUtils.isEmpty(maxmic)) {
            try {
                return Integer.parseInt(maxmic);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public int getMaxusercount() {
        // Same parsing as getMaxmic: "50" gives 50, while null, "" or "5x" give 0, so 0 can mean
        // either absent or a real zero.
        if (!TextUtils.isEmpty(maxusercount)) {
            try {
                return Integer.parseInt(maxusercount);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public String getMic_count() {
        return mic_count;
    }

    public String getNow_time() {
        return now_time;
    }

    public String getOptions() {
        return options;
    }

    public String getPresenter() {
        return presenter != null ? presenter : "";
    }

    public String getPresenter_display() {
        return presenter_display != null ? presenter_display : "";
    }

    public String getRegion() {
        return region;
    }

    public String getS() {
        return s;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public int getUsercount() {
        return usercount;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setActive(int active) {
        this.active = active;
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

    public void setNow_time(String now_time) {
        this.now_time = now_time;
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

    public void setRegion(String region) {
        this.region = region;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // Prints the raw host and presenter fields, so nulls show as "null" unlike their getters;
        // creator appears under the label creater and region is left out.
        return "AllUser [entity=" + entity + ", state=" + state + ", s=" + s + ", options=" + options
                + ", maxusercount=" + maxusercount + ", usercount=" + usercount + ", maxmic=" + maxmic + ", max_cam="
                + max_cam + ", active=" + active + ", creater=" + creator + ", host=" + host + ", presenter="
                + presenter + ", presenter_display=" + presenter_display + ", cur_cam_count=" + cur_cam_count
                + ", mic_count=" + mic_count + ", now_time=" + now_time + ", start_time=" + start_time + ", time="
                + time + ", users=" + users + "]";
    }

}

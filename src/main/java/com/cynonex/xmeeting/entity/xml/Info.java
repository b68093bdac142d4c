/*
 * Holds the attributes of an XML element that XStream maps onto this object. Each field is aliased
 * to an attribute (text, time-left, end-time, code), so the underscored Java names match the
 * hyphenated XML names, and code is converted to an int.
 */
package com.cynonex.xmeeting.entity.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class Info {
	@XStreamAlias("text")
	@XStreamAsAttribute
	private String text;

	@XStreamAlias("time-left")
	@XStreamAsAttribute
	private String time_left;

	@XStreamAlias("end-time")
	@XStreamAsAttribute
	private String end_time;

	/**
	 * Read as an int, so the field keeps its default of 0 when the attribute is absent.
	 */
	@XStreamAlias("code")
	@XStreamAsAttribute
	private int code;

	public int getCode() {
		return code;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getText() {
		return text;
	}

	public String getTime_left() {
		return time_left;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime_left(String time_left) {
		this.time_left = time_left;
	}

	@Override
	public String toString() {
		return "Info [text=" + text + ", time_left=" + time_left
				+ ", end_time=" + end_time + ", code=" + code + "]";
	}
	
	

}

/*
 * Holds the cause code and text of a reason element, both read as XStream attributes. The
 * capitalised field Text is aliased to the lowercase attribute text.
 */
package com.cynonex.xmeeting.entity.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class Reason {

	@XStreamAlias("cause")
	@XStreamAsAttribute
	private int cause;
	
	@XStreamAlias("text")
	@XStreamAsAttribute 
	private String Text;

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public int getCause() {
		return cause;
	}

	public void setCause(int cause) {
		this.cause = cause;
	}

	@Override
	public String toString() {
		return "Reason [cause=" + cause + ", text=" + Text + "]";
	}
	
	
}

/*
 * Maps an XML action element for XStream: its type comes from an attribute and its reason from a
 * nested reason element read into Reason.
 */
package com.cynonex.xmeeting.entity.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 类说明   xml格式的会议返回
 */
public class Action {
    @XStreamAlias("type")
    @XStreamAsAttribute
    private String type;
    
    @XStreamAlias("reason")
    private Reason reason;

    public Reason getReason() {
        return reason;
    }

    public String getType() {
        return type;
    }

    public void setReason(Reason reason) {
        this.reason = reason;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only type is printed and reason is omitted, so a ConfConfig logged through its toString
        // shows no reason either.
        return "Action [type=" + type + "]";
    }
    
  
}

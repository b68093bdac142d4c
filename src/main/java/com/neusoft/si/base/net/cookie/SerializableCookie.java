/*
 * Wraps an HttpCookie so it can pass through Java object serialization. The cookie sits in a
 * transient field, so writeObject stores its fields one by one, and readObject builds a fresh
 * HttpCookie from them in the same order.
 */
package com.neusoft.si.base.net.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * 将HttpCookie持久化
 */
public class SerializableCookie implements Serializable {

    /**
     * Kept fixed so streams written earlier still match; changing it makes stored cookies
     * unreadable.
     */
    private static final long serialVersionUID = -6051428667568260064L;

    private transient HttpCookie cookie;

    public SerializableCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    /**
     * readObject must read in exactly this order; reordering or adding a field breaks any stream
     * written before the change.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeBoolean(cookie.getDiscard());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeBoolean(cookie.getSecure());
        out.writeInt(cookie.getVersion());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // Name and value go to the constructor, which throws IllegalArgumentException for an
        // invalid name; the other fields are set afterwards.
        cookie = new HttpCookie(name, value);
        cookie.setComment((String) in.readObject());
        cookie.setCommentURL((String) in.readObject());
        cookie.setDiscard(in.readBoolean());
        cookie.setDomain((String) in.readObject());
        // Max-age is relative, so after restoring, hasExpired counts it from when this new cookie
        // was built, not from when the original was received.
        cookie.setMaxAge(in.readLong());
        cookie.setPath((String) in.readObject());
        cookie.setPortlist((String) in.readObject());
        cookie.setSecure(in.readBoolean());
        cookie.setVersion(in.readInt());
    }
}

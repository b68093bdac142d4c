/*
 * Wraps a java.net.HttpCookie so it can travel through Java serialization, writing and reading its
 * attributes by hand. writeObject and readObject share one fixed field order, and changing either
 * one without the other corrupts the stream.
 */
package com.neusoft.commpay.base.net.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableCookie implements Serializable {
    /**
     * Transient because HttpCookie does not implement Serializable; its attributes are carried by
     * writeObject and readObject instead.
     */
    private transient HttpCookie cookie;

    /**
     * Fixed so that existing serialized streams keep matching this class as long as the field
     * layout stays the same.
     */
    private static final long serialVersionUID = -6051428667568260064L;

    public SerializableCookie(HttpCookie cookie)
    {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    /**
     * 自定义内部实现
     * @param out
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException{

        // This sequence is the stream format: readObject must read the same eleven values in the
        // same order and types, or every later field is misread.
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

    /**
     * 自定义内部实现
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // Name and value must go through the HttpCookie constructor; the remaining attributes are
        // then set in the order they were written.
        cookie = new HttpCookie(name, value);
        cookie.setComment((String) in.readObject());
        cookie.setCommentURL((String) in.readObject());
        cookie.setDiscard(in.readBoolean());
        cookie.setDomain((String) in.readObject());
        cookie.setMaxAge(in.readLong());
        cookie.setPath((String) in.readObject());
        cookie.setPortlist((String) in.readObject());
        cookie.setSecure(in.readBoolean());
        cookie.setVersion(in.readInt());
    }
}

/*
 * Describes the older handler contract, in which cookies come from a whole CookieStore rather than
 * a single cookie.
 */
package com.neusoft.si.base.net.adapter;

import android.content.Context;

import java.net.CookieStore;

@Deprecated
public interface RestAdapterHandler<T extends BaseRestAdapter> {

    public void                    initConfig();

    public void                    noNetwork(Context context);

    @Deprecated
    public T                       setCookie(CookieStore cookieStore);

}

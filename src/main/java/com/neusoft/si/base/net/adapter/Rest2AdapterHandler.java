package com.neusoft.si.base.net.adapter;

import android.content.Context;

import java.net.HttpCookie;

/**
 * Describes an adapter handler that sets itself up, reacts to a missing network, and returns
 * itself when a cookie is set.
 */
public interface Rest2AdapterHandler<T extends BaseRest2Adapter> {

    public void                      initConfig();

    public void                      noNetwork(Context context);

    public T                         setCookie(HttpCookie cookie);

}

package com.neusoft.si.base.net.callback;

import com.neusoft.si.base.net.error.NetErrorKind;

/**
 * Defines a callback that receives either a status with data or a classified error.
 */
public interface CallbackHandler<T> {

    public void onSuccess(int status, T t);

    public void onFailure(NetErrorKind errorKind, String error);

}

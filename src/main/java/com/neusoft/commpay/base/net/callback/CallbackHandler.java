/*
 * Result hooks that the JInfo callbacks call: the status with the decoded data, or an error kind
 * with a message.
 */
package com.neusoft.commpay.base.net.callback;

import com.neusoft.commpay.base.net.error.NetErrorKind;

public interface CallbackHandler<T> {

    public void onSuccess(int status, T t);

    public void onFailure(NetErrorKind errorKind, String error);

}

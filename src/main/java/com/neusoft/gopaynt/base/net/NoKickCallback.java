/*
 * An NCallback subclass whose only change is that kickOnUnauthorized returns false. Both
 * constructors forward the response type to the parent, as a Class or as a TypeReference for
 * generic types.
 */
package com.neusoft.gopaynt.base.net;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * 与 NCallback 相同，但 401 时不清除登录状态、不打开登录页（用于退出登录时的解绑等请求）
 */
public abstract class NoKickCallback<T> extends NCallback<T> {

    public NoKickCallback(Context context, Class<T> valueType) {
        super(context, valueType);
    }

    public NoKickCallback(Context context, TypeReference<T> typeReference) {
        super(context, typeReference);
    }

    /**
     * The parent's 401 handling consults this hook, and this subclass turns it off.
     */
    @Override
    protected boolean kickOnUnauthorized() {
        return false;
    }
}

/*
 * Retrofit 2 callback for JInfo envelopes holding a JsonNode. For a 2xx reply, the envelope is
 * checked and its data decoded to T, using the TypeReference or Class from the constructor, before
 * onSuccess is called; an envelope failure becomes a BUSINESS error with the envelope's message.
 * Other codes are sorted into the auth overload of onFailure, then into SiNetError2 kinds for 4xx,
 * for 5xx and for the rest. A set cancel flag drops every reply.
 */
package com.neusoft.commpay.base.net.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.neusoft.commpay.base.core.utils.JsonUtil;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.net.data.JInfo;
import com.neusoft.commpay.base.net.error.NetErrorKind;
import com.neusoft.commpay.base.net.error.SiNetError2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseJInfoCallback2<T> implements Callback<JInfo<JsonNode>>, CallbackHandler<T> {

    private Response<JInfo<JsonNode>> response;
    private boolean                   isCancel = false;
    private boolean                   isUseTypeReference = false;
    private Context context;
    private TypeReference<T> typeReference;
    private Class<T> valueType;

    public BaseJInfoCallback2(Context context, TypeReference<T> typeReference) {
        this.context = context;
        this.typeReference = typeReference;
        this.isUseTypeReference = true;
    }

    public BaseJInfoCallback2(Context context, Class<T> valueType) {
        this.context = context;
        this.valueType = valueType;
    }

    @Override
    public void onResponse(Call<JInfo<JsonNode>> call, Response<JInfo<JsonNode>> response) {
        if (isCancel) {
            return;
        }
        this.response = response;
        // The body is read before the status check; Retrofit 2 leaves it null for non-2xx replies,
        // and it is used only inside the 2xx branch.
        JInfo<JsonNode> body = response.body();
        if (response.code() >= 200 && response.code() < 300) {
            try {
                // A 2xx reply with no body, such as a 204, throws here and is reported as
                // CONVERSION.
                if (body.fine()) {
                    JsonNode busssinessData = body.fetchData();
                    // Missing data inside a successful envelope is also routed to the CONVERSION
                    // catch.
                    if (busssinessData == null) {
                        throw new Exception("Empty JInfo Body!");
                    }
                    T t = null;
                    if (isUseTypeReference) {
                        t = JsonUtil.decode(busssinessData, typeReference);
                    } else {
                        t = JsonUtil.decode(busssinessData, valueType);
                    }
                    onSuccess(response.code(), t);
                } else {
                    onFailure(new SiNetError2(NetErrorKind.BUSINESS, body.getInfomessage(), response));
                }
            } catch (Exception e) {
                LogUtil.e("JInfoCallback", e.getMessage());
                onFailure(new SiNetError2(NetErrorKind.CONVERSION, response));
            }
        } else {
            // Auth codes are matched before the 4xx range, so 401 gives AUTH, 422 gives HTTP, 500
            // gives BUSINESS and 304 gives UNEXPECTED.
            if (response.code() == 401 || response.code() == 403) {
                onFailure(NetErrorKind.AUTH, response.message());
            } else if (response.code() >= 400 && response.code() < 500) {
                onFailure(new SiNetError2(NetErrorKind.HTTP, response));
            } else if (response.code() >= 500) {
                onFailure(new SiNetError2(NetErrorKind.BUSINESS, response));
            } else {
                onFailure(new SiNetError2(NetErrorKind.UNEXPECTED, response));
            }
        }
    }

    @Override
    public void onFailure(Call<JInfo<JsonNode>> call, Throwable throwable) {
    }

    public Response getResponse() {
        return response;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * This only suppresses hooks for replies that arrive afterwards; the request keeps running.
     */
    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    @Override
    public abstract void onFailure(NetErrorKind errorKind, String error);

    public abstract void onFailure(SiNetError2 error);

    @Override
    public abstract void onSuccess(int status, T t);

}

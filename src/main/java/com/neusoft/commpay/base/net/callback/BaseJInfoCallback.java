/*
 * Deprecated Retrofit 1 callback for replies wrapped in a JInfo envelope whose data is a JsonNode.
 * When the envelope reports success, its data is decoded to T with the TypeReference or Class
 * given at construction and passed to onSuccess. An envelope failure becomes a BUSINESS error
 * carrying the envelope's message, and a transport error becomes a SiNetError built from the
 * RetrofitError.
 */
package com.neusoft.commpay.base.net.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.neusoft.commpay.base.core.utils.JsonUtil;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.net.data.JInfo;
import com.neusoft.commpay.base.net.error.NetErrorKind;
import com.neusoft.commpay.base.net.error.SiNetError;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public abstract class BaseJInfoCallback<T> implements Callback<JInfo<JsonNode>>, CallbackHandler<T> {

    private Response response;
    private boolean  isCancel = false;
    private boolean  isUseTypeReference = false;
    private Context context;
    private TypeReference<T> typeReference;
    private Class<T> valueType;

    public BaseJInfoCallback(Context context, TypeReference<T> typeReference) {
        this.context = context;
        this.typeReference = typeReference;
        this.isUseTypeReference = true;
    }

    public BaseJInfoCallback(Context context, Class<T> valueType) {
        this.context = context;
        this.valueType = valueType;
    }

    @Override
    public void success(JInfo<JsonNode> jInfo, Response response) {
        if (isCancel) {
            return;
        }
        this.response = response;
        try {
            if (jInfo.fine()) {
                JsonNode body = jInfo.fetchData();
                // A missing data node is turned into an exception so that it is reported through
                // the CONVERSION path below.
                if (body == null) {
                    throw new Exception("Empty JInfo Body!");
                }
                T t = null;
                // This is set only by the TypeReference constructor, which allows generic targets
                // such as a List of some type.
                if (isUseTypeReference) {
                    t = JsonUtil.decode(body, typeReference);
                } else {
                    t = JsonUtil.decode(body, valueType);
                }
                onSuccess(response.getStatus(), t);
            } else {
                onFailure(new SiNetError(NetErrorKind.BUSINESS, jInfo.getInfomessage(), response));
            }
        } catch (Exception e) {
            // This catch also takes exceptions thrown by onSuccess itself and by a null envelope,
            // so those are reported as CONVERSION failures too.
            LogUtil.e("JInfoCallback", e.getMessage());
            onFailure(new SiNetError(NetErrorKind.CONVERSION, response));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (isCancel) {
            return;
        }
        response = error.getResponse();
        onFailure(new SiNetError(error));
    }

    public Response getResponse() {
        return response;
    }

    public abstract void onFailure(SiNetError error);

}

/*
 * Resolves one delivery address for ordering and passes it, or null, to the subclass's
 * onGetDataSuccess. getData first checks login, then builds a REST client for the store server
 * with persisted cookies. With a cached selection that has an aid, it fetches that address again
 * by aid. Otherwise it asks for the address list filtered by the current city and picks the entry
 * marked def, or else the first one. On a network failure it falls back to the cached selection,
 * or to null in the list case.
 */
package com.neusoft.gopaynt.function.address;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.address.AddressManagementActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.address.data.AddressEntity;

import java.util.List;

import retrofit.client.Header;

/**
 * 取得下单用的收货地址: 已选过地址时取该地址的最新数据, 否则取本市地址中的默认地址 (没有默认时取第一个).
 * 未登录或没有地址时回调 null.
 */
public abstract class DefaultAddressAgent {

    private Context context;

    public DefaultAddressAgent(Context context) {
        this.context = context;
    }

    public void getData() {
        // Logged-out users get null at once, with no request and no cache read.
        if (!LoginModel.hasLogin()) {
            onGetDataSuccess(null);
            return;
        }
        AddressManagementActivity.AddressOperation operation = new NRestAdapter<AddressManagementActivity.AddressOperation>(
                context, HttpHelper.loadStoreHttpUrl(context), AddressManagementActivity.AddressOperation.class)
                .setCookie(new PersistentCookieStore(context)).create();
        // Read before the client null check so that the cached address can still be returned when
        // no client could be built.
        final AddressEntity selected = AddressUtils.getAddress(context);
        if (operation == null) {
            onGetDataSuccess(selected);
            return;
        }
        // A cached address with a null aid, such as a located one per the entity's field note, is
        // not fetched again and falls through to the city list below.
        if (selected != null && selected.getAid() != null) {
            operation.getAddress(selected.getAid(), new NCallback<AddressEntity>(context, AddressEntity.class) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, AddressEntity entity) {
                    // A null body keeps the cached copy, so a selection the server returns nothing
                    // for is still used.
                    onGetDataSuccess(entity != null ? entity : selected);
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                    LogUtil.e(DefaultAddressAgent.class, msg);
                    onGetDataSuccess(selected);
                }
            });
            return;
        }
        operation.getListFilterCity(CityUtils.getCityId(context), new NCallback<List<AddressEntity>>(context,
                new TypeReference<List<AddressEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<AddressEntity> list) {
                AddressEntity result = null;
                // For [A, B(def), C] the result is B; for [A, C] with no def it is A; an empty or
                // null list gives null.
                if (list != null && !list.isEmpty()) {
                    result = list.get(0);
                    for (AddressEntity entity : list) {
                        if (entity.isDef()) {
                            result = entity;
                            break;
                        }
                    }
                }
                onGetDataSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                LogUtil.e(DefaultAddressAgent.class, msg);
                onGetDataSuccess(null);
            }
        });
    }

    /**
     * 取得地址后回调, entity 可能为 null
     */
    protected abstract void onGetDataSuccess(AddressEntity entity);
}

/*
 * Fetches the logged-in account's insured-person list and picks one as current. getData builds the
 * insurance service with the app's base URL and persistent cookies and requests the list. On
 * success, pickAndSave stores the self entry and the chosen person through InsuranceUtils before
 * the choice goes to onGetDataSuccess; failures go straight to onGetDataError.
 */
package com.neusoft.gopaynt.insurance.utils;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 取当前账户的默认参保人：从服务端读取参保人列表，缓存本人与当前选择的参保人，
 * 并把当前参保人（没有参保人时为 null）交给 onGetDataSuccess。
 */
public abstract class DefaultInsuranceAgent {

    private Context context;

    public DefaultInsuranceAgent(Context context) {
        this.context = context;
    }

    public void getData() {
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(context,
                HttpHelper.loadBaseHttpUrl(context), InsuranceNetOperate.class)
                .setCookie(new PersistentCookieStore(context)).create();
        // If the adapter yields no service, getData returns quietly and neither callback is
        // called.
        if (operate == null) {
            return;
        }
        operate.getList(new NCallback<List<PersonInfoEntity>>(context, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> list) {
                onGetDataSuccess(pickAndSave(list));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                onGetDataError(statusCode, headers, errorCode, errorMsg, error);
            }
        });
    }

    /**
     * 本人存为 self；当前选择的参保人仍在列表中则沿用（取最新数据），否则依次取默认参保人、本人、第一个。
     */
    private PersonInfoEntity pickAndSave(List<PersonInfoEntity> list) {
        // An empty or null list saves nothing, so any earlier cached selection stays stored while
        // the callback receives null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // An entry counts as self when its relation string equals the decimal ordinal of
        // PersonRelation.self.
        String selfCode = String.valueOf(PersonRelation.self.ordinal());
        PersonInfoEntity self = null;
        PersonInfoEntity def = null;
        PersonInfoEntity selected = null;
        PersonInfoEntity cached = InsuranceUtils.getInsurance(context);
        for (PersonInfoEntity item : list) {
            if (self == null && selfCode.equals(item.getRelation())) {
                self = item;
            }
            if (def == null && item.isDef()) {
                def = item;
            }
            // Unlike self and def, which keep the first match, selected keeps the last entry whose
            // id equals the cached one.
            if (cached != null && cached.getId() != null && cached.getId().equals(item.getId())) {
                selected = item;
            }
        }
        if (self != null) {
            InsuranceUtils.saveSelf(context, self);
        }
        // Priority trace: for [A self, B default, C with the cached id] the result is C; without
        // the cached id it is B; with neither it is A; with none of the three it is the first
        // entry.
        PersonInfoEntity current = selected != null ? selected : (def != null ? def : (self != null ? self : list.get(0)));
        // Saving the pick lets the next call match it by id and keep it.
        InsuranceUtils.saveInsurance(context, current);
        return current;
    }

    protected abstract void onGetDataSuccess(PersonInfoEntity personInfoEntity);

    protected abstract void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error);
}

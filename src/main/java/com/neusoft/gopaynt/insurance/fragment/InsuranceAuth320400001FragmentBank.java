/*
 * Form for bank card authentication with three inputs: card number, reserved phone and SMS code.
 * Like the personal-number form, it builds and keeps its view once in onCreateView. assertNull
 * checks the fields in a fixed order and reports only the first empty one; setPersonInfo then
 * copies all three trimmed values into the PersonInfoEntity.
 */
package com.neusoft.gopaynt.insurance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

/**
 * 银行卡认证：填写社保卡绑定的银行卡号、预留手机号和短信验证码。
 */
public class InsuranceAuth320400001FragmentBank extends InsuranceAuthFragment {

    private View mView;
    private EditText editTextBankNo;
    private EditText editTextBankPhone;
    private EditText editTextSmsCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_insurance_auth_bank, container, false);
            initView();
            initData();
            initEvent();
        }
        // Detached first because Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    protected void initView() {
        editTextBankNo = (EditText) mView.findViewById(R.id.editTextBankNo);
        editTextBankPhone = (EditText) mView.findViewById(R.id.editTextBankPhone);
        editTextSmsCode = (EditText) mView.findViewById(R.id.editTextSmsCode);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void setFocus(Context mContext) {
        // Only moves focus to the card number; unlike the personal-number form, it does not ask
        // for the soft keyboard.
        if (editTextBankNo != null) {
            editTextBankNo.requestFocus();
        }
    }

    @Override
    public <T> void setData(T data) {
    }

    /**
     * Gives "" for a field that isn't created yet, so checks and copying work without a view.
     */
    private static String text(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    @Override
    public boolean assertNull() {
        // 0 means no error; a nonzero value is the string resource to show.
        int error = 0;
        // The first empty field wins, e.g. card filled and phone blank shows insurance_phone_hint
        // and never checks the SMS code.
        if (StrUtil.isEmpty(text(editTextBankNo))) {
            error = R.string.insurance_auth_bankno_empty;
        } else if (StrUtil.isEmpty(text(editTextBankPhone))) {
            error = R.string.insurance_phone_hint;
        } else if (StrUtil.isEmpty(text(editTextSmsCode))) {
            error = R.string.insurance_data_empty_sms;
        }
        if (error != 0) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void setPersonInfo(PersonInfoEntity personInfo) {
        // Values are trimmed; fields without a view are stored as empty strings, not null.
        personInfo.setBankNo(text(editTextBankNo));
        personInfo.setBankPhone(text(editTextBankPhone));
        personInfo.setSmsVeriCode(text(editTextSmsCode));
    }
}

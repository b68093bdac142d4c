/*
 * Form that gathers the social security personal number for authentication, one of the
 * InsuranceAuthFragment forms. onCreateView builds the view once and keeps it; initData prefills
 * it from the "personInfoEntity" argument and locks it when "isReadOnly" is set. The host calls
 * assertNull to check the field, then setPersonInfo to copy it into the PersonInfoEntity it
 * submits.
 */
package com.neusoft.gopaynt.insurance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

/**
 * 医保信息认证：填写社保个人编号，随参保人提交认证。
 */
public class InsuranceAuth320400001Fragment extends InsuranceAuthFragment {

    /**
     * Kept across onCreateView calls so text already typed survives the fragment's view being
     * recreated.
     */
    private View mView;
    private EditText editTextPersonNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the init steps run only on the first call; later calls return the same
        // view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_insurance_auth_insu, container, false);
            initView();
            initData();
            initEvent();
        }
        // A view that still has a parent can't be attached again, as Android throws on that, so it
        // is detached from its old container first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    protected void initView() {
        editTextPersonNo = (EditText) mView.findViewById(R.id.editTextPersonNo);
    }

    @Override
    protected void initData() {
        // Arguments are optional; a missing bundle, entity or empty personNo leaves the field
        // blank.
        PersonInfoEntity person = getArguments() != null ? (PersonInfoEntity) getArguments().getSerializable("personInfoEntity") : null;
        if (person != null && StrUtil.isNotEmpty(person.getPersonNo())) {
            editTextPersonNo.setText(person.getPersonNo());
        }
        // Defaults to false, so the field stays editable unless the flag is given as true.
        if (getArguments() != null && getArguments().getBoolean("isReadOnly", false)) {
            editTextPersonNo.setEnabled(false);
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void setFocus(Context mContext) {
        if (editTextPersonNo != null) {
            editTextPersonNo.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextPersonNo, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public <T> void setData(T data) {
    }

    @Override
    public boolean assertNull() {
        // Trimmed before the check, so blank spaces count as empty; false means invalid and a
        // toast has been shown.
        if (editTextPersonNo == null || StrUtil.isEmpty(editTextPersonNo.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.insurance_auth_personno_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void setPersonInfo(PersonInfoEntity personInfo) {
        // Expects the view to exist and assertNull to have passed; the trimmed text overwrites any
        // personNo already on the entity.
        personInfo.setPersonNo(editTextPersonNo.getText().toString().trim());
    }
}

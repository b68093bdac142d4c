/*
 * Contract for insurance auth fragments: hosts can set focus, validate input, and hand over the
 * person entity to authenticate.
 */
package com.neusoft.gopaynt.insurance.fragment;

import android.content.Context;

import com.neusoft.gopaynt.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

public abstract class InsuranceAuthFragment extends SiFragment {

    abstract public void setFocus(Context mContext);

    public abstract boolean assertNull();

    public abstract void setPersonInfo(PersonInfoEntity personInfo);
}

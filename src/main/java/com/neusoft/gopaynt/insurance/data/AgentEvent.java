/*
 * Carries the request code, result code and returned Intent of a page result; all three are set
 * only by the constructor and have no setters.
 */
package com.neusoft.gopaynt.insurance.data;

import android.content.Intent;

/**
 * 低版本（API 21 以下）时代替 onActivityResult，经 BusProvider 送回的页面结果。
 */
public class AgentEvent {

    private int requestCode;
    private int resultCode;
    private Intent data;

    public AgentEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}

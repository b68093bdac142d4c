/*
 * Callback through which a location provider reports each fix or failure.
 */
package com.neusoft.gopaynt.base.lbs.base;

import com.neusoft.gopaynt.base.lbs.data.LocationData;

public interface LocationResultListener {
    void onLocationSuccess(LocationData locationData);

    void onLocationFailed();
}

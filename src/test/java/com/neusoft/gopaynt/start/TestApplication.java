package com.neusoft.gopaynt.start;

import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.init.BaseApplication;

/**
 * The app's Application under Robolectric (robolectric.properties): each test starts like a fresh process.
 * LoginModel keeps its Context and the log-in state in static fields, which would otherwise outlive the previous
 * test's Application, so that the start (BaseApplication) would restore that test's log-in and bind its push id
 * without a session.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            // Looked up by name: if the field in LoginModel is renamed, this throws, and every
            // test fails at start.
            java.lang.reflect.Field f = LoginModel.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Cleared before super.onCreate(), because that start is what reads the log-in state.
        super.onCreate();
    }
}

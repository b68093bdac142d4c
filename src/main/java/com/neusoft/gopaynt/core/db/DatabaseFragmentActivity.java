/*
 * FragmentActivity base class that holds an ORMLite open helper between onCreate and onDestroy.
 * The helper is fetched from OpenHelperManager before the superclass's onCreate and released after
 * the superclass's onDestroy. getHelper and getConnectionSource give subclasses access in that
 * window. The created and destroyed flags let getHelper throw a message that explains why no
 * helper is held.
 */
package com.neusoft.gopaynt.core.db;

import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragmentActivity;

public abstract class DatabaseFragmentActivity<T extends OrmLiteSqliteOpenHelper> extends SiFragmentActivity {
    protected volatile T mOrmLiteSqliteOpenHelper = null;

    private volatile boolean created = false;
    private volatile boolean destroyed = false;

    /**
     * A failed acquisition leaves created true and destroyed false, so callers get the third
     * exception rather than a null helper.
     */
    protected T getHelper() {
        if (mOrmLiteSqliteOpenHelper == null) {
            if (!created) {
                throw new IllegalStateException("A call has not been made to onCreate() yet so the helper is null");
            } else if (destroyed) {
                throw new IllegalStateException(
                        "A call to onDestroy has already been made and the helper cannot be used after that point");
            } else {
                throw new IllegalStateException("Helper is null for some unknown reason");
            }
        } else {
            return mOrmLiteSqliteOpenHelper;
        }
    }

    protected ConnectionSource getConnectionSource() {
        return getHelper().getConnectionSource();
    }

    /**
     * Exceptions are logged and turned into a null return; the cast to T is unchecked.
     */
    protected T getDBHelperInternal(Context context) {
        T helper = null;
        try {
            helper = (T) OpenHelperManager.getHelper(context);
        } catch (Exception e) {
            LogUtil.d("DatabaseActivity", e.getMessage());
        }
        return helper;
    }

    /**
     * Ignores its argument; it releases OpenHelperManager's shared reference and clears the field.
     */
    protected void releaseHelper(T helper) {
        OpenHelperManager.releaseHelper();
        mOrmLiteSqliteOpenHelper = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mOrmLiteSqliteOpenHelper == null) {
            mOrmLiteSqliteOpenHelper = getDBHelperInternal(this);
            created = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only when a helper was obtained, so a failed acquisition in onCreate leads to
        // no release call on OpenHelperManager.
        if (mOrmLiteSqliteOpenHelper != null) {
            releaseHelper(mOrmLiteSqliteOpenHelper);
        }
        destroyed = true;
    }

}

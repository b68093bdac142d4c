/*
 * Base ORMLite open helper for one entity class, whose database file lives in a caller-given
 * directory and is named by Crc32Util.Crc32 of the given name. The constructor creates the
 * directory and hands a missing file to initDB. Otherwise it opens the file and compares the
 * stored version with the requested one, calling onUpgrade or a version-error hook, and any
 * exception goes to initError. The database getters are overridden to open that path directly, and
 * one DAO of each kind is cached for the entity class until close.
 */
package com.neusoft.gopaynt.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.neusoft.gopaynt.base.utils.Crc32Util;
import com.neusoft.gopaynt.base.utils.LogUtil;

import java.io.File;
import java.sql.SQLException;

public abstract class DatabaseHelper<T, D> extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private SQLiteDatabase mDatabase = null;
    private Dao<T, D> mDao = null;
    private RuntimeExceptionDao<T, D> mRuntimeExceptionDao = null;
    private Class<T> cls;
    private String databasePath;
    private String databaseName;
    private int databaseVersion;

    public DatabaseHelper(Context context, Class<T> tclass, String databasePath, String databaseName, int databaseVersion) {
        // The same hashed name goes to the superclass and to databaseName, so the parent helper
        // and getDBPath use one file name.
        super(context, Crc32Util.Crc32(databaseName), null, databaseVersion);
        this.cls = tclass;
        this.databasePath = databasePath;
        this.databaseName = Crc32Util.Crc32(databaseName);
        this.databaseVersion = databaseVersion;
        try {
            File file = new File(databasePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // initDB is abstract and runs inside this constructor, before any subclass constructor
            // body, so subclass fields still hold their defaults.
            if (!new File(file, this.databaseName).exists()) {

                initDB(context);
            } else {
                this.mDatabase = getWritableDatabase();
                int oldVersion = this.mDatabase.getVersion();
                // A stored 0 goes to checkVersionError0; a lower version, e.g. stored 2 with
                // requested 3, runs onUpgrade(db, 2, 3) and then writes 3; a higher one goes to
                // checkVersionError; an equal one does nothing.
                if (oldVersion == 0) {
                    checkVersionError0(this.mDatabase, this.mDatabase.getVersion(), databaseVersion);
                } else if (oldVersion < databaseVersion) {
                    this.onUpgrade(this.mDatabase, oldVersion, databaseVersion);
                    this.mDatabase.setVersion(databaseVersion);
                } else if (oldVersion > databaseVersion) {
                    checkVersionError(this.mDatabase, this.mDatabase.getVersion(), databaseVersion);
                }
            }
        } catch (Exception e) {
            // Exceptions from the directory step, opening, the version checks, upgrading or initDB
            // all end here and are not rethrown.
            initError();
        }
    }

    /**
     * 创建数据库
     */
    protected void createDB() {
        // Creates the file if it is missing and stamps the requested version before running the
        // onCreate callback on the same handle.
        mDatabase = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        mDatabase.setVersion(this.databaseVersion);
        LogUtil.d(TAG, "DB FILE CREATE: V" + this.databaseVersion);
        this.onCreate(mDatabase);
    }

    /**
     * databasePath + File.separator + databaseName
     *
     * @return string
     */
    public String getDBPath() {
        return this.databasePath + File.separator + this.databaseName;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The cached handle is reused only while it is open and writable; OPEN_READWRITE does not
        // create a missing file.
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;
        }
        LogUtil.d(TAG, "DB OPEN Writable");
        mDatabase = null;
        mDatabase = SQLiteDatabase.openDatabase(getDBPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        return mDatabase;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // A cached writable handle also serves reads; otherwise a read-only handle replaces the
        // cache, and the next getWritableDatabase call reopens it read-write.
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;
        }
        LogUtil.d(TAG, "DB OPEN Readable");
        mDatabase = null;
        mDatabase = SQLiteDatabase.openDatabase(getDBPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        return mDatabase;
    }

    /**
     * Built once from cls and cached until close clears it.
     */
    public Dao<T, D> getDao() throws SQLException {
        if (mDao == null) {
            mDao = getDao(cls);
        }
        return mDao;
    }

    public RuntimeExceptionDao<T, D> getRuntimeExceptionDao()
            throws SQLException {
        if (mRuntimeExceptionDao == null) {
            mRuntimeExceptionDao = getRuntimeExceptionDao(cls);
        }
        return mRuntimeExceptionDao;
    }

    @Override
    public void close() {
        super.close();
        if (this.mDatabase != null && this.mDatabase.isOpen()) {
            LogUtil.d(TAG, "DB CLOSE");
            this.mDatabase.close();
            this.mDatabase = null;
        }
        // Clearing both caches makes the next DAO request build a fresh DAO.
        this.mDao = null;
        this.mRuntimeExceptionDao = null;
    }


    protected void createTable(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, cls);
    }


    protected void dropTable(ConnectionSource connectionSource) throws SQLException {
        // Passing true makes dropTable ignore errors such as a table that does not exist.
        TableUtils.dropTable(connectionSource, cls, true);
    }


    /**
     * Called from the constructor when the stored version is higher than the requested one.
     */
    protected abstract void checkVersionError(SQLiteDatabase db, int oldVersion,
                                              int newVersion);

    /**
     * Called when the file exists but its stored version is 0.
     */
    protected abstract void checkVersionError0(SQLiteDatabase db, int oldVersion,
                                               int newVersion);

    protected abstract void initDB(Context c);

    protected abstract void initError();
}

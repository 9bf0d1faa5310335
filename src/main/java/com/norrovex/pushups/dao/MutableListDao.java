package com.norrovex.pushups.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Base of the DAOs. greenDAO 2.1 answers a query with no rows with an immutable empty list; the
 * callers add to query results and cast them to ArrayList, so every result is a mutable ArrayList.
 */
abstract class MutableListDao<T, K> extends AbstractDao<T, K> {

    MutableListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected List<T> loadAllFromCursor(Cursor cursor) {
        return cursor.getCount() == 0 ? new ArrayList<T>() : super.loadAllFromCursor(cursor);
    }
}

/*
 * Keeps offline push events in the SQLite table "timreport" and hands them back for reporting.
 * Each query, insert and status update runs on its own new thread against the shared helper's
 * database. Query and insert results come back through mHandler to the thread that built this
 * object, where the pending callbacks are fired and cleared. Events queued through insertEvents
 * but not yet written are remembered in mCacheList, and each query adds them to the stored rows it
 * returns.
 */
package com.tencent.qcloud.tim.push.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;

import java.util.ArrayList;
import java.util.List;

public class TIMPushReportDataBase {
    public static final String TAG = "TIMPushReportDataBase";
    /**
     * Each public entry point checks this for null before starting a worker thread.
     */
    public TIMPushDataBaseHelper mDataBaseHelper;
    public Context mContext;
    /**
     * Holds one pending query callback; a second query started before the first completes replaces
     * it, so only the latest caller is notified.
     */
    public TIMPushCallback mQueryCallback;

    public static final int MSG_QUERY_COMPLETE = 101;
    public static final int MSG_INSERT_COMPLETE = 102;

    public static final int ERROR_CODE_FAILED = -1;
    /**
     * Rows are written with the item's own status and read back only while status is 0;
     * updateDataAfterReportSuccess sets this value so they drop out of later queries.
     */
    public static final int STATUS_REPORTED = 1;
    /**
     * Any other updateKey value makes updateDataAfterReportSuccess match rows by their id column
     * instead.
     */
    public static final int UPDATE_BY_PUSH_ID = 2;

    /**
     * Refers to the caller's queue itself; a successful cache insert clears it in place.
     */
    public List<OfflinePushEventItem> mCacheList;
    public TIMPushCallback mInsertCallback;

    /**
     * Filled on the query worker thread and read on the handler's thread after MSG_QUERY_COMPLETE
     * arrives.
     */
    public List<OfflinePushEventItem> mReportEventItemList = new ArrayList<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread needs a Looper.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_INSERT_COMPLETE:
                case MSG_QUERY_COMPLETE:
                    if (message.what == MSG_QUERY_COMPLETE) {
                        reportQueriedData();
                    }
                    // A query completion also fires and clears whatever insert callback is pending
                    // at that moment.
                    notifyInsertCallback();
                    break;
            }
        }
    };

    public TIMPushReportDataBase(Context context) {
        mContext = context;
        mDataBaseHelper = new TIMPushDataBaseHelper(mContext);
    }

    /**
     * 从数据库中查询所有没有上报的数据
     */
    public void queryAllAndReportData(TIMPushCallback callback) {
        mQueryCallback = callback;
        // The same list object is reused, so results from the previous query are dropped here.
        mReportEventItemList.clear();
        if (mDataBaseHelper == null) {
            // Without a helper the failure is reported at once, on the caller's thread.
            this.notifyQueryFailed(ERROR_CODE_FAILED, "dataBaseHelper is null");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = mDataBaseHelper.getReadableDatabase();
                // Every thread shares the helper's one database; each holds its own reference,
                // which its close releases.
                db.acquireReference();
                Cursor cursor = null;
                try {
                    final String[] columns = {"id", "type", "time", "status", "data"};
                    final String selection = "status = ?";
                    // Selects only rows whose status is still 0, meaning not yet reported.
                    final String[] selectionArgs = {"0"};
                    cursor = db.query("timreport", columns, selection, selectionArgs, null, null, null);
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                        int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                        int time = cursor.getInt(cursor.getColumnIndexOrThrow("time"));
                        String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                        OfflinePushEventItem eventItem = new OfflinePushEventItem();
                        eventItem.setId(id);
                        eventItem.setEventType(type);
                        eventItem.setEventTime(time);
                        // The data column stores the push id, which UPDATE_BY_PUSH_ID later
                        // matches on.
                        eventItem.setPushId(data);
                        eventItem.setStatus(status);
                        mReportEventItemList.add(eventItem);
                    }
                    Message queryCompleteMessage = new Message();
                    queryCompleteMessage.what = MSG_QUERY_COMPLETE;
                    // Posted only after the loop has read every row, so the handler sees the full
                    // list; the cursor is closed after the post.
                    mHandler.sendMessage(queryCompleteMessage);
                    cursor.close();
                } catch (Exception e) {
                    TIMPushLog.e(TAG, "queryAllAndReportData query exception = " + e);
                    // Unlike success, this error reaches the query callback on the worker thread,
                    // not through mHandler.
                    notifyQueryFailed(ERROR_CODE_FAILED, "query exception" + e);
                } finally {
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            TIMPushLog.e(TAG, "finally exception = " + e);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 插入数据
     *
     * @param eventItems 插入的数据
     */
    public void insertToDataBase(final List<OfflinePushEventItem> eventItems, final boolean isCache,
            TIMPushCallback callback) {
        mInsertCallback = callback;
        if (mDataBaseHelper == null) {
            // A missing helper counts as success with no data, and nothing is stored.
            TIMPushCallback.notifySuccess(callback, null);
            mInsertCallback = null;
            return;
        }
        if (eventItems == null || eventItems.isEmpty()) {
            TIMPushLog.e(TAG, "insertToDataBase eventItemList is null");
            // An empty or null list is also reported as success without starting a thread.
            TIMPushCallback.notifySuccess(mInsertCallback, null);
            mInsertCallback = null;
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
                db.acquireReference();
                try {
                    // All rows go into one transaction, so a failing batch leaves none of its rows
                    // behind.
                    db.beginTransaction();
                    for (OfflinePushEventItem eventItemTemp : eventItems) {
                        ContentValues values = new ContentValues();
                        // The item's id is not written; the row id comes from the table.
                        values.put("type", eventItemTemp.getEventType());
                        values.put("time", eventItemTemp.getEventTime());
                        values.put("data", eventItemTemp.getPushId());
                        values.put("status", eventItemTemp.getStatus());
                        db.insert("timreport", null, values);
                    }
                    db.setTransactionSuccessful();
                    // The cache is cleared only once the whole batch has been marked successful,
                    // so a failed insert keeps the queue for the next query to merge.
                    if (isCache) {
                        if (mCacheList != null) {
                            mCacheList.clear();
                        }
                    }
                } catch (SQLException e) {
                    TIMPushLog.e(TAG, "insertToDataBase insert exception = " + e);
                    // Reported on the worker thread; nulling the field keeps the later
                    // MSG_INSERT_COMPLETE from delivering a success to the same callback.
                    TIMPushCallback.notifyError(mInsertCallback, ERROR_CODE_FAILED, "insert exception" + e, null);
                    mInsertCallback = null;
                } finally {
                    // MSG_INSERT_COMPLETE is sent from finally; after a failed insert, whose rows
                    // were rolled back, the callback has already had the error and is cleared.
                    Message insertCompleteMessage = new Message();
                    insertCompleteMessage.what = MSG_INSERT_COMPLETE;
                    mHandler.sendMessage(insertCompleteMessage);
                    if (db != null) {
                        try {
                            // endTransaction commits only if setTransactionSuccessful was reached,
                            // otherwise it rolls the batch back.
                            db.endTransaction();
                            db.close();
                        } catch (Exception e) {
                            TIMPushLog.e(TAG, "finally exception = " + e);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 通知上报成功，更新数据库中记录的状态
     *
     * @param eventItemList 已上报的数据
     * @param updateKey     update标识
     */
    public void updateDataAfterReportSuccess(final List<OfflinePushEventItem> eventItemList,
            int updateKey) {
        // Both early returns, and any failure in the worker, are silent: this method has no
        // callback.
        if (mDataBaseHelper == null) {
            return;
        }
        if (eventItemList == null || eventItemList.isEmpty()) {
            TIMPushLog.e(TAG, "updateDataAfterReportSuccess eventItemList is null");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = mDataBaseHelper.getReadableDatabase();
                db.acquireReference();
                try {
                    final ContentValues values = new ContentValues();
                    values.put("status", STATUS_REPORTED);
                    // Matching by push id marks every row sharing that data value, e.g. two stored
                    // events with the same push id both become reported.
                    if (updateKey == UPDATE_BY_PUSH_ID) {
                        final String whereClause = "data = ?";
                        for (OfflinePushEventItem eventItemTemp : eventItemList) {
                            final String[] pushIdArg = { eventItemTemp.getPushId() };
                            db.update("timreport", values, whereClause, pushIdArg);
                        }
                    } else {
                        // Matching by id touches at most one row per item; items built by the
                        // query carry their row id.
                        final String whereClause = "id = ?";
                        for (OfflinePushEventItem eventItemTemp : eventItemList) {
                            String[] ids = { String.valueOf(eventItemTemp.getId()) };
                            db.update("timreport", values, whereClause, ids);
                        }
                    }
                } catch (SQLException e) {
                    // No transaction wraps these updates, so rows updated before the exception
                    // stay reported.
                    TIMPushLog.e(TAG, "queryAllAndReportData delete exception = " + e);
                } finally {
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            TIMPushLog.e(TAG, "finally exception = " + e);
                        }
                    }
                }
            }
        }).start();
    }

    public void setCacheList(List<OfflinePushEventItem> eventItems) {
        mCacheList = eventItems;
    }

    /**
     * This and the next two methods only forward to the query, update and insert methods with
     * unchanged arguments.
     */
    public void queryOfflineEvents(TIMPushCallback callback) {
        queryAllAndReportData(callback);
    }

    public void updateEventStatus(List<OfflinePushEventItem> eventItemList, int updateKey) {
        updateDataAfterReportSuccess(eventItemList, updateKey);
    }

    public void saveEvents(List<OfflinePushEventItem> eventItems, boolean isCache, TIMPushCallback callback) {
        insertToDataBase(eventItems, isCache, callback);
    }

    /**
     * Stores the queue of events not yet written; the queue itself is cleared once the rows are in.
     * The worker gets a copy, as the caller may add to the queue meanwhile.
     */
    public void insertEvents(List<OfflinePushEventItem> eventItems) {
        setCacheList(eventItems);
        insertToDataBase(new ArrayList<>(eventItems), true, null);
    }

    public final void reportQueriedData() {
        // Merges events still waiting to be written: with 3 unreported rows and 2 cached items,
        // the callback receives 5.
        if (mCacheList != null && mCacheList.size() > 0) {
            mReportEventItemList.addAll(mCacheList);
        }

        if (mReportEventItemList.size() <= 0) {
            // Both paths end in notifyQuerySuccess; an empty result is still a success.
            notifyQuerySuccess();
            return;
        }

        TIMPushLog.d(TAG, "reportEventItemList.size:" + mReportEventItemList.size());
        for (OfflinePushEventItem eventItemTemp : mReportEventItemList) {
            TIMPushLog.d(TAG, "event item form db :" + eventItemTemp.toString());
        }
        notifyQuerySuccess();
    }

    public final void notifyInsertCallback() {
        // Clears the slot after notifying, so each insert callback is told at most once through
        // this path.
        TIMPushCallback.notifySuccess(mInsertCallback, null);
        mInsertCallback = null;
    }

    public final void notifyQuerySuccess() {
        if (mQueryCallback != null) {
            // Passes the field itself, so the next queryAllAndReportData clears the list this
            // callback received; a caller that keeps the items must copy them.
            mQueryCallback.onSuccess(mReportEventItemList);
        } else {
            TIMPushLog.d(TAG, "querySuccessCallBack callback is null");
        }
    }

    public final void notifyQueryFailed(int errCode, String errMsg) {
        if (mQueryCallback != null) {
            // Failures carry no data argument, only the code and message.
            mQueryCallback.onError(errCode, errMsg, null);
        } else {
            TIMPushLog.d(TAG, "queryFailedCallBack callback is null");
        }
    }
}

/*
 * Stores four kinds of local records in one SQLite file: search keywords, call-record logs,
 * app-open logs, and a per-message status table that holds 1 once a message has been listed and 2
 * once it has been opened. Call and app-open rows can be read in full and later deleted one at a
 * time by their _id. AppDatabaseHelper owns the schema for a new file or an upgrade, while the
 * private create methods here rebuild a single table at runtime through the shared database field.
 * Every method except emptySearchHistory catches its SQL errors, so callers get no exception and
 * no error signal.
 */
package com.welvatia.duoxue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvatia.duoxue.message.MessageItem;
import com.welvatia.duoxue.model.ActionLog;
import com.welvatia.duoxue.model.DeviceInfo;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

/**
 * Singleton over the app's SQLite file. Each public method opens the writable database, works
 * inside one transaction and closes the database before returning; one thread at a time, as all
 * share the one database field.
 */
public class AppDatabase {

    /**
     * Column and table names are public so that AppDatabaseHelper builds the same schema as the
     * create methods here; renaming one changes both.
     */
    public static final String KEY_VERSION = "version";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_MARK = "mark";
    public static final String TABLE_NAME_SEARCH_HISTORY = "search_history";
    public static final String TABLE_NAME_CALL_RECORD = "call_record";
    public static final String TABLE_NAME_OPEN_APP_RECORD = "open_app_record";

    private Context context = null;

    /**
     * Built once in the constructor; its version argument decides whether onCreate runs or which
     * onUpgrade steps run on the first open.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * Reassigned by each method from getWritableDatabase and closed before it returns; the private
     * create methods read it, so they only work while a method holds it open inside its
     * transaction.
     */
    private SQLiteDatabase database;

    /**
     * Creates the single instance on the first call; the context passed then is the one kept for
     * the life of the process, and contexts passed later are ignored.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    private AppDatabase(Context context) {
        this.context = context;
        // Version 4 must move together with the oldVersion steps in AppDatabaseHelper.onUpgrade;
        // raising it without adding a step leaves existing files as they are.
        dbHelper = new AppDatabaseHelper(this, context, "yxjx.db", null, 4);
    }

    public final static String KEY_ID = "id";
    public final static String KEY_TYPE = "type";;
    public final static String KEY_DB_ID = "_id";;
    public final static String KEY_WORD = "word";

    public final static String KEY_SID = "sid";

    public final static String KEY_MESSAGE_ID = "message_id";

    public final static String TABLE_VISITED_MESSAGES = "visited_messages";
    /**
     * Holds 1 for a message that has been listed and 2 for one that has been opened; the methods
     * here write no other values.
     */
    public final static String KEY_MESSAGE_VISITED = "has_visted";
    private static AppDatabase instance;

    /**
     * Sets status 2 on the row for this message's id. A message with no row yet is not inserted,
     * so the update changes nothing; insertMessagesToDb must have seen the message first.
     */
    public synchronized void markMessageAsChecked(MessageItem msg) {
        if(msg == null){
            return;
        }
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            //标示已经阅读过
            cv.put(KEY_MESSAGE_VISITED, 2);
            database.update(TABLE_VISITED_MESSAGES, cv, KEY_MESSAGE_ID + " =? ", new String[]{msg.getId() + ""});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            String error = " " + e;
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * Opened messages also drop back to status 1 here, so afterwards queryIfAMessageChecked
     * returns false for them until markMessageAsChecked runs again.
     */
    public synchronized void markAllMessageListVisited(){
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            //所有消息均标示为已经显示过
            cv.put(KEY_MESSAGE_VISITED, 1);
            //MESSAGE ID保留
            database.update(TABLE_VISITED_MESSAGES, cv, "", null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            String error = " " + e;
        } finally {
            database.endTransaction();
        }
        database.close();
    }
    /**
     * 把消息列表插入数据库，已经存在的消息读取其阅读状态，
     * 不存在的消息插入并标示为已显示(1)
     */
    public synchronized boolean  insertMessagesToDb(ArrayList<MessageItem> msgList) {
        // A null or empty list returns false and touches nothing; otherwise the result is true,
        // even when an SQL error rolled the transaction back.
        if(msgList==null || msgList.size()==0){
            return false;
        }
        database = dbHelper.getWritableDatabase();
        try {
            // One transaction spans the whole list, so an SQL error on any message rolls back the
            // inserts made for earlier ones, while the visited flags already set on those items
            // stay set.
            database.beginTransaction();
            for (MessageItem c : msgList) {
                boolean existedId = false;
                // The id is concatenated unquoted while the column is TEXT; SQLite applies the
                // column's text affinity to the number, so id 42 matches the stored "42".
                Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_VISITED_MESSAGES + " WHERE " + KEY_MESSAGE_ID + " = " + c.getId(), null);
                if(cursor.getCount() > 0){
                    existedId = true;
                    // If several rows exist for one id, the last row read decides the flag.
                    while (cursor.moveToNext()) {
                        //1-已经显示过
                        //2-点击已经被阅读过
                        int hasRead = cursor.getInt(cursor.getColumnIndex(KEY_MESSAGE_VISITED));
                        // Only status 2 counts as visited, and status 1 sets the flag to false.
                        // Items with no row keep whatever flag they already had.
                        c.setVisited(hasRead == 2);
                    }
                }
                cursor.close();
                //没有数据的消息插入消息表
                if(!existedId){
                    ContentValues cv = new ContentValues();
                    cv.put(KEY_MESSAGE_ID, c.getId() + "");
                    // New ids start at status 1, so queryIfAMessageChecked reports them unchecked
                    // until markMessageAsChecked sets 2.
                    cv.put(KEY_MESSAGE_VISITED, 1);
                    database.insertOrThrow(TABLE_VISITED_MESSAGES, null, cv);
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            database.endTransaction();
        }
        database.close();
        return true;
    }

    /**
     * Looks only at the first message in the list. It returns true when that id has no row yet. It
     * returns false for a null or empty list, and once the id is stored, whatever its status. The
     * MessageItem objects added below are placeholders that only count rows.
     */
    public synchronized boolean queryHasMessageNoVisited(ArrayList<MessageItem> msgList){
        if(msgList==null || msgList.size()==0){
            return false;
        }

        MessageItem msg = msgList.get(0);
        ArrayList<MessageItem> msgs = new ArrayList<MessageItem>();
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
                int msgId = msg.getId();
                Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_VISITED_MESSAGES + " WHERE " + KEY_MESSAGE_ID + " = " + msgId, null);
                while (cursor.moveToNext()) {
                    msgs.add(new MessageItem());
                }
                cursor.close();
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            database.endTransaction();
        }
        database.close();
        return msgs.size() == 0? true:false;
    }

    /**
     * Returns true only when a row for the message's id holds status 2. Null input, no row, status
     * 1 or an SQL error all give false.
     */
    public synchronized boolean queryIfAMessageChecked(MessageItem msg){
        if(msg == null){
            return false;
        }
        ArrayList<MessageItem> msgs = new ArrayList<MessageItem>();
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            int msgId = msg.getId();
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_VISITED_MESSAGES + " WHERE " + KEY_MESSAGE_ID + " = " + msgId + " and " + KEY_MESSAGE_VISITED + " = 2", null);
            while (cursor.moveToNext()) {
                MessageItem m = new MessageItem();
                m.setId(cursor.getInt(cursor.getColumnIndex(KEY_MESSAGE_ID)));
                msgs.add(m);
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            database.endTransaction();
        }
        database.close();
        return msgs.size() == 0? false:true;
    }

    /**
     * Deleting any earlier row with the same word before inserting gives the keyword a new, higher
     * _id. A repeated search therefore moves to the most recent position instead of appearing
     * twice. The id column is always written as 0.
     */
    public synchronized void insertSearchHistory(String keyword) {
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            database.delete(TABLE_NAME_SEARCH_HISTORY, KEY_WORD + "=?", new String[]{keyword});
            ContentValues cv = new ContentValues();
            cv.put(KEY_WORD, keyword);
            cv.put(KEY_ID, 0);
            database.insertOrThrow(TABLE_NAME_SEARCH_HISTORY, null, cv);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            String error = " " + e;
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * Writes one row per call. The sid column stays NULL when ViewUtils.isEmpty reports the sid as
     * empty, and queryAllCallRecord then reads it back as a null string.
     */
    public synchronized void insertCallRecord(ActionLog actionLog) {
        if(actionLog == null){
            return;
        }
        database = dbHelper.getWritableDatabase();

        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(KEY_ID, actionLog.getId());
            cv.put(KEY_TYPE, actionLog.getType());
            if(!ViewUtils.isEmpty(actionLog.getSid())){
                cv.put(KEY_SID, actionLog.getSid());
            }
            cv.put(KEY_VERSION, actionLog.getVersion());
            cv.put(KEY_DEVICE, actionLog.getDevice());

            // insertOrThrow turns a failed insert into an exception, so the transaction is not
            // marked successful and nothing is stored.
            database.insertOrThrow(TABLE_NAME_CALL_RECORD, null, cv);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        database.close();

    }

    /**
     * Stores only version and device; the mark column is left NULL and queryOpenAppRecord does not
     * read it.
     */
    public synchronized void insertOpenAppRecord(DeviceInfo deviceInfo) {
        if(deviceInfo == null){
            return;
        }
        database = dbHelper.getWritableDatabase();

        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(KEY_VERSION, deviceInfo.getVersion());
            cv.put(KEY_DEVICE, deviceInfo.getDevice());

            database.insertOrThrow(TABLE_NAME_OPEN_APP_RECORD, null, cv);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        database.close();
    }
    /**
     * Returns every call-record row with its _id set, which deleteCallRecord needs in order to
     * remove that row later. On an SQL error the list holds only the rows read before the failure.
     */
    public synchronized ArrayList<ActionLog> queryAllCallRecord(){
        ArrayList<ActionLog> logs = new ArrayList<ActionLog>();
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME_CALL_RECORD, null);
            while (cursor.moveToNext()) {
                ActionLog log = new ActionLog();
                log.setDbId(cursor.getInt(cursor.getColumnIndex(KEY_DB_ID)));
                log.setDevice(cursor.getString(cursor.getColumnIndex(KEY_DEVICE)));
                log.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
                log.setSid(cursor.getString(cursor.getColumnIndex(KEY_SID)));
                log.setType(cursor.getInt(cursor.getColumnIndex(KEY_TYPE)));
                log.setVersion(cursor.getString(cursor.getColumnIndex(KEY_VERSION)));
                logs.add(log);
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // the failing table is made again, empty, and kept
            createCallRecordTable();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
        return logs;
    }

    /**
     * Same pattern as queryAllCallRecord for the app-open table: each DeviceInfo carries its _id
     * for deleteOpenAppRecord, and an SQL error drops the table and recreates it empty.
     */
    public synchronized ArrayList<DeviceInfo> queryOpenAppRecord(){
        ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME_OPEN_APP_RECORD, null);
            while (cursor.moveToNext()) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDevice(cursor.getString(cursor.getColumnIndex(KEY_DEVICE)));
                deviceInfo.setVersion(cursor.getString(cursor.getColumnIndex(KEY_VERSION)));
                deviceInfo.setDbId(cursor.getInt(cursor.getColumnIndex(KEY_DB_ID)));
                deviceInfos.add(deviceInfo);
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            createOpenAppRecordTable();
            // Marking success after the rebuild commits the drop and create instead of rolling
            // them back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
        return deviceInfos;
    }

    /**
     * Deletes by the stored _id, not by the log's own id, so the argument must come from
     * queryAllCallRecord; an _id with no row deletes nothing.
     */
    public synchronized void deleteCallRecord(ActionLog actionLog) {
        if(actionLog == null){
            return;
        }
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            database.execSQL("DELETE FROM "+ TABLE_NAME_CALL_RECORD +" where "+KEY_DB_ID+" = "+actionLog.getDbId(), new Object[0]);
            database.setTransactionSuccessful();
            // This runs after success is marked but before endTransaction commits, so the log line
            // comes before the actual commit.
            CommonUtils.logd("record deleted ok ="+actionLog);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * Mirrors deleteCallRecord for app-open rows, matched on the _id set by queryOpenAppRecord.
     */
    public synchronized void deleteOpenAppRecord(DeviceInfo deviceInfo) {
        if(deviceInfo == null){
            return;
        }
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            database.execSQL("DELETE FROM "+ TABLE_NAME_OPEN_APP_RECORD +" where "+KEY_DB_ID+" = "+deviceInfo.getDbId(), new Object[0]);
            database.setTransactionSuccessful();
            CommonUtils.logd("record deleted ok ="+deviceInfo);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * Empties the history by dropping and recreating the table, which also restarts _id numbering.
     * With no catch, an SQL error ends the transaction with a rollback, reaches the caller and
     * skips close.
     */
    public synchronized void emptySearchHistory() {
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            createSearchHistoryTable();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * Reads keywords in the order the cursor returns them, then reverses the list, so with rows in
     * _id order the most recently inserted keyword comes first. On an SQL error the table is
     * rebuilt empty and the list holds whatever was read before the error.
     */
    public synchronized ArrayList<String> getSearchHistory() {
        ArrayList<String> list = new ArrayList<String>();
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME_SEARCH_HISTORY, null);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(KEY_WORD)));
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            createSearchHistoryTable();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
        ArrayList<String> newlist = new ArrayList<String>();
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                newlist.add(list.get(i));
            }
        }
        return newlist;
    }

    /**
     * Reads the database field, so the caller must already hold it open inside its transaction;
     * the schema must match AppDatabaseHelper.onCreate.
     */
    private void createSearchHistoryTable() {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SEARCH_HISTORY);
        database.execSQL("CREATE TABLE " + TABLE_NAME_SEARCH_HISTORY + " (" + KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_ID + " INTEGER," + KEY_WORD + " TEXT)");
    }

    /**
     * Same contract as createSearchHistoryTable; the columns match the helper's call-record
     * schema, so insertCallRecord keeps working after a rebuild.
     */
    private void createCallRecordTable() {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CALL_RECORD);
        database.execSQL("CREATE TABLE " + TABLE_NAME_CALL_RECORD + " (" + KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_SID + " TEXT, " + KEY_VERSION + " TEXT, " + KEY_DEVICE + " TEXT, " + KEY_ID + " INTEGER, " + KEY_TYPE + " INTEGER)");
    }

    /**
     * Keeps the mark column, so a rebuilt table matches the one the helper creates.
     */
    private void createOpenAppRecordTable() {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_OPEN_APP_RECORD);
        database.execSQL("CREATE TABLE " + TABLE_NAME_OPEN_APP_RECORD + " (" + KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_VERSION + " TEXT, " + KEY_DEVICE + " TEXT, " + KEY_MARK + " TEXT)");
    }

    /**
     * Takes the database as a parameter because AppDatabaseHelper calls it from onCreate and
     * onUpgrade, inside getWritableDatabase, before the field is assigned. The message id column
     * is TEXT, which is why insertMessagesToDb stores ids as strings.
     */
    final void createVisitedMessagesTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISITED_MESSAGES);
        db.execSQL("CREATE TABLE " + TABLE_VISITED_MESSAGES + " (" + KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ KEY_MESSAGE_ID + " TEXT, "+KEY_MESSAGE_VISITED+ " INTEGER)");
    }
}

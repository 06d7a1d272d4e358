/*
 * Creates and migrates the schema of the app's SQLite file for AppDatabase, which passes itself in
 * so that the visited-messages table is built by the same method it uses elsewhere.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below
 * the one AppDatabase passes, each time from inside getWritableDatabase.
 */
package com.welvatia.duoxue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used only for createVisitedMessagesTable; the other tables are built here from AppDatabase's
     * public name constants.
     */
    final AppDatabase owner;

    AppDatabaseHelper(AppDatabase owner,Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.owner = owner;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are keyed on oldVersion, so each runs only when upgrading from a version that
        // predates it, and tables that already exist in their current form keep their rows.
        if(oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS " + AppDatabase.TABLE_NAME_SEARCH_HISTORY);
            db.execSQL("CREATE TABLE " + AppDatabase.TABLE_NAME_SEARCH_HISTORY + " (" + AppDatabase.KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + AppDatabase.KEY_ID + " INTEGER," + AppDatabase.KEY_WORD + " TEXT)");


            db.execSQL("DROP TABLE IF EXISTS " + AppDatabase.TABLE_NAME_CALL_RECORD);
            db.execSQL("CREATE TABLE " + AppDatabase.TABLE_NAME_CALL_RECORD + " (" + AppDatabase.KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + AppDatabase.KEY_SID + " TEXT, " + AppDatabase.KEY_VERSION+ " TEXT, " + AppDatabase.KEY_DEVICE+ " TEXT, " +AppDatabase.KEY_ID + " INTEGER, " +AppDatabase.KEY_TYPE + " INTEGER)");
        }
        // Example: a file at version 2 skips the first step, so its search history and call
        // records survive; this step rebuilds the open-app table and the next one adds the
        // visited-messages table.
        if(oldVersion < 3){
            db.execSQL("DROP TABLE IF EXISTS " + AppDatabase.TABLE_NAME_OPEN_APP_RECORD);
            db.execSQL("CREATE TABLE " + AppDatabase.TABLE_NAME_OPEN_APP_RECORD + " (" + AppDatabase.KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + AppDatabase.KEY_VERSION + " TEXT, " + AppDatabase.KEY_DEVICE+ " TEXT, " +AppDatabase.KEY_MARK + " TEXT" +")");
        }
        if(oldVersion < 4){
            owner.createVisitedMessagesTable(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The drops let onCreate run on a file that already holds these tables. The four schemas
        // must stay equal to the final state that onUpgrade reaches, or new and upgraded installs
        // would differ.
        db.execSQL("DROP TABLE IF EXISTS " + AppDatabase.TABLE_NAME_SEARCH_HISTORY);
        db.execSQL("CREATE TABLE " + AppDatabase.TABLE_NAME_SEARCH_HISTORY + " (" + AppDatabase.KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + AppDatabase.KEY_ID + " INTEGER," + AppDatabase.KEY_WORD + " TEXT)");

        db.execSQL("DROP TABLE IF EXISTS " + AppDatabase.TABLE_NAME_CALL_RECORD);
        db.execSQL("CREATE TABLE " + AppDatabase.TABLE_NAME_CALL_RECORD + " (" + AppDatabase.KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + AppDatabase.KEY_SID + " TEXT, " + AppDatabase.KEY_VERSION+ " TEXT, " + AppDatabase.KEY_DEVICE+ " TEXT, " +AppDatabase.KEY_ID + " INTEGER, " +AppDatabase.KEY_TYPE + " INTEGER)");

        db.execSQL("DROP TABLE IF EXISTS " + AppDatabase.TABLE_NAME_OPEN_APP_RECORD);
        db.execSQL("CREATE TABLE " + AppDatabase.TABLE_NAME_OPEN_APP_RECORD + " (" + AppDatabase.KEY_DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + AppDatabase.KEY_VERSION + " TEXT, " + AppDatabase.KEY_DEVICE+ " TEXT, " +AppDatabase.KEY_MARK + " TEXT" +")");

        owner.createVisitedMessagesTable(db);
    }

}

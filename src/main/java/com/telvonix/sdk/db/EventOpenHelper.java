/*
 * Opens the SDK's SQLite file tpf_sdk.db at schema version 1, holding one tpf_event table that
 * queues event JSON.
 */
package com.telvonix.sdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvonix.sdk.TPFSdk;

public class EventOpenHelper extends SQLiteOpenHelper {
    public EventOpenHelper() {
        super(TPFSdk.getInstance().getApplication(), "tpf_sdk.db", null, 1);
    }
    private void dropTable(SQLiteDatabase db) {
        String dropTable = "DROP TABLE IF EXISTS tpf_event";
        db.execSQL(dropTable);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // gen_time stores epoch milliseconds as text.
        String sql = "CREATE TABLE IF NOT EXISTS tpf_event (_id INTEGER PRIMARY KEY ,content TEXT,gen_time TEXT)";
        db.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the table before recreating it, discarding any queued events.
        dropTable(db);
        onCreate(db);
    }
}

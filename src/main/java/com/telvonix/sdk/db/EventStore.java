/*
 * Stores event JSON in the tpf_event table and hands it to the upload path in batches. One lazily
 * created instance holds a single writable database, and each method locks on that instance, so
 * inserts, queries and deletes never interleave. Rows that an EventSendTask is still sending are
 * tracked as pending ids in EventManager; insertEvent registers them and queryEvents leaves them
 * out, so the same row is not sent by both paths at once.
 */
package com.telvonix.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telvonix.sdk.event.EventManager;
import com.telvonix.sdk.util.TPFLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStore {

    private static volatile EventStore instance;
    private final SQLiteDatabase database;

    private EventStore() {
        EventOpenHelper helper = new EventOpenHelper();
        // getWritableDatabase creates or upgrades the file through EventOpenHelper when needed.
        database = helper.getWritableDatabase();
    }

    public static EventStore getInstance() {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
        return instance;
    }


    public long insertEvent(String content) {
        synchronized (this) {
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("gen_time", String.valueOf(System.currentTimeMillis()));
            long id = database.insert("tpf_event", null, values);
            // Registered while the lock is held, so a concurrent queryEvents can never see the new
            // row before it is marked pending. A failed insert returns -1, and that value is
            // registered too.
            EventManager.instance.addPendingId(id);
            return id;
        }
    }


    public Map<String, Object> queryEvents() {
        synchronized (this) {
            // Pending ids 4 and 9 give NOT IN(4,9); with none pending the list is empty, which
            // SQLite accepts and which excludes no row.
            String exclude = TextUtils.join(",", EventManager.instance.getPendingIds());
            TPFLog.d("TPF.DBHelper", "exclude=" + exclude);
            // LIMIT 100 caps one batch; remaining rows wait for later runs.
            Cursor cursor = database.rawQuery("SELECT * FROM tpf_event WHERE " +
                    "_id NOT IN(" + exclude + ") LIMIT 100", null);
            if (cursor == null) {
                TPFLog.d("TPF.DBHelper", "cursor is null");
                return null;
            }

            Map<String, Object> result = new HashMap<>();
            try {
                JSONArray array = new JSONArray();
                List<Long> ids = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    // A row whose content is not valid JSON throws out of the loop, and the map is
                    // then returned with neither key set.
                    JSONObject object = new JSONObject(content);
                    array.put(object);
                    ids.add(id);
                }
                result.put("array", array);
                result.put("id", ids);
                TPFLog.d("TPF.DBHelper", "cursor result =" + result.toString());
            } catch (JSONException je) {
                je.printStackTrace();
            } finally {
                cursor.close();
            }
            return result;
        }
    }


    public void deleteEvent(long id) {
        synchronized (this) {
            database.execSQL("DELETE FROM tpf_event WHERE _id = " + id);
        }
    }


    public void deleteEvents(List<Long> ids) {
        synchronized (this) {
            String ret = TextUtils.join(",", ids);
            // Ids [3, 7] become IN (3,7).
            database.execSQL("DELETE FROM tpf_event WHERE _id IN (" + ret + ")");
        }
    }
}

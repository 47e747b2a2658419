/*
 * Sends one event right away and keeps a stored copy as a fallback. The row is written before the
 * request, and the pending id that EventStore registers keeps batch uploads away from it while
 * this task runs.
 */
package com.telvonix.sdk.event;

import okhttp3.Response;
import com.telvonix.sdk.db.EventStore;
import com.telvonix.sdk.net.report.EventRequest;
import com.telvonix.sdk.util.OkHttpUtil;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;

import org.json.JSONObject;

public class EventSendTask implements Runnable {

    private final JSONObject obj;

    public EventSendTask(JSONObject o) {
        obj = o;
    }

    @Override
    public void run() {
        String json = obj.toString();
        long id = EventStore.getInstance().insertEvent(json);
        TPFLog.d("TPF.EventTask", "insert id = " + id);
        EventRequest request = new EventRequest(obj);
        try {
            Response resp = OkHttpUtil.getOkHttpClient().newCall(request.buildRequest()).execute();
            try {
                int code = resp.code();
                // Any status not starting with 5 counts as delivered, so 200 and 404 both delete
                // the row while 503 keeps it for UploadTask.
                if (!String.valueOf(code).startsWith("5")) {
                    //clear event
                    if (id != -1) {
                        // An id of -1 means the insert failed, so there is no row to delete.
                        EventStore.getInstance().deleteEvent(id);
                    }
                }
            } finally {
                if (resp != null) {
                    resp.close();
                }
            }
        } catch (IOException e) {
            // After a network failure the row also stays stored.
            TPFLog.e("TPF.EventTask", e.getMessage());
        }
        // Runs after success or failure, so any row left behind becomes visible to the next batch
        // query.
        EventManager.instance.removePendingId(id);
    }
}
